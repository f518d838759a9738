/*
 * Plain holder for a financial type's title, int type code and int icon. All three are set once by
 * the constructor and read through getters.
 */
package br.com.evmevo.entrega.model.domain;

public class TipoFinanceiro {
    String titulo;
    int tipo;
    int icon;

    public TipoFinanceiro(String titulo, int tipo, int icon) {
        this.titulo = titulo;
        this.tipo = tipo;
        this.icon = icon;
    }



    public String getTitulo() {

        return titulo;
    }

    public int getTipo() {
        return tipo;
    }

    public int getIcon() {
        return icon;
    }
}
