package br.com.evmevo.entrega.model;

/**
 * A code and its text for spinners and lookup maps; shows as its text.
 */
public class SpinnerItem {

    private final Long codigo;
    private final String descricao;

    public SpinnerItem(Long codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public Long getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
