package br.com.evmevo.entrega.model;

/*
* Última "etapa" do processo de Início/Entrega/Fim da rota
* */
public enum ControleTelaEnum {

    /**
     * The number comes from getValor, not ordinal(), so the constants can be reordered without
     * changing it.
     */
    NA(0),
    FORM_INICIO(1),
    FORM_FIM(2),
    ENTREGA(3),
    FIM_ROTA(4),
    KPI_INICIO(5);

    private int valorTela;

    ControleTelaEnum(int value) {

        this.valorTela = value;
    }

    public int getValor(){
        return this.valorTela;
    }
}
