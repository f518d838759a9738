/*
 * Device and app event kinds, each pairing an int code with a name spelled the same as the
 * constant. getByCodigo turns a stored code back into a constant, and toString gives the name.
 */
package br.com.evmevo.entrega.model.domain;

public enum TipoEvento {

    INICIO_AVIAO(1, "INICIO_AVIAO"),
    FIM_AVIAO(2, "FIM_AVIAO"),
    ABRIU_APP(3, "ABRIU_APP"),
    FECHOU_APP(4, "FECHOU_APP"),
    DESLIGOU_APARELHO(5, "DESLIGOU_APARELHO"),
    ATIVOU_GPS(6, "ATIVOU_GPS"),
    DESATIVOU_GPS(7, "DESATIVOU_GPS"),
    DESATIVOU_DADOS_MOVEIS(8, "DESATIVOU_DADOS_MOVEIS"),
    ATIVOU_WIFI(9, "ATIVOU_WIFI"),
    ATIVOU_DADOS_MOVEIS(10, "ATIVOU_DADOS_MOVEIS"),
    AIRWATCH_DESINSTALADO(11, "AIRWATCH_DESINSTALADO"),
    NAO_POSSUI_CHIP(12, "NAO_POSSUI_CHIP"),
    HORA_MUDOU(13, "HORA_MUDOU"),
    LIGOU_APARELHO(14, "LIGOU_APARELHO"),
    DESATIVOU_WIFI(16, "DESATIVOU_WIFI");

    private int valor;
    private String desc;

    TipoEvento(int valor, String nome) {
        this.valor = valor;
        this.desc = nome;
    }

    public int getValor(){
        return this.valor;
    };

    /**
     * Scans values() in order and returns the constant whose code matches. When none matches, e.g.
     * for 0 or 17, it returns null, so callers must check for null.
     */
    public static TipoEvento getByCodigo(int codigo){
        for (TipoEvento temp : TipoEvento.values()){
            if (codigo == temp.getValor())
                return temp;
        }

        return null;
    }

    public String toString(){
        return this.desc;
    }
}
