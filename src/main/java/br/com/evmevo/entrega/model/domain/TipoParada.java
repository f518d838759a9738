/*
 * Stop types, each bundling a title, a description, planned minutes, a numeric code and an Android
 * drawable id from the app's R class. getByCodigo maps a stored code back to its constant.
 */
package br.com.evmevo.entrega.model.domain;

import br.com.evmevo.entrega.R;

public enum TipoParada {

    PARADA_ESPERA("Espera", "Parada para espera", 1, 0,R.drawable.espera_icon),
    PARADA_DESCANSO("Descanso", "Parada para descanso", 30, 1, R.drawable.descanso_icon),
    PARADA_REFEICAO("Refeição", "Parada para refeiçao", 60, 2,R.drawable.almoco_icon),
    PARADA_REPOUSO("Repouso", "Parada para repouso", 660, 3, R.drawable.repouso_icon),
    PARADA_ESTADIA("Estadia", "Estadia", 660,4, R.drawable.ic_estadia),
    PARADA_MANUTENCAO("Manutenção", "Parada para manutenção", 1,5, R.drawable.ic_parada_manutencao)
    ;

    private final String titulo;
    private final String descricao;
    /**
     * Planned duration in minutes, exposed by getPrevisto, e.g. 60 for a meal stop and 660 for
     * rest or stay.
     */
    private final int qtdMinutos;
    /**
     * Codes run from 0 to 5 in declaration order and match the cases in getByCodigo.
     */
    private final long codigoTipoParada;
    private final int paradaIcon;

    TipoParada(String nome, String desc, int qtdMin, long codigo, int paradIcon){
        this.titulo = nome;
        this.descricao = desc;
        this.qtdMinutos = qtdMin;
        this.codigoTipoParada = codigo;
        this.paradaIcon = paradIcon;
    }

    /**
     * Returns the description instead of the title, so converting PARADA_DESCANSO to a string
     * yields "Parada para descanso".
     */
    @Override
    public String toString() {
        return this.descricao;
    }

    public String getTitulo() {
        return this.titulo;
    }
    public String getDescricao() {
        return this.descricao;
    }
    public int getPrevisto() {
        return this.qtdMinutos;
    }

    public long getCodigoTipoParada() {
        return codigoTipoParada;
    }
    public int getParadaIcon(){
        return this.paradaIcon;
    }


    /**
     * Takes an int although codes are held as long. Any code outside 0 to 5, e.g. -1 or 6, falls
     * back to PARADA_ESPERA, the same result as code 0.
     */
    public static TipoParada getByCodigo(final int codigo){
        switch (codigo) {
            case 0:
                return PARADA_ESPERA;
            case 1:
                return PARADA_DESCANSO;
            case 2:
                return PARADA_REFEICAO;
            case 3:
                return PARADA_REPOUSO;
            case 4:
                return PARADA_ESTADIA;
            case 5:
                return PARADA_MANUTENCAO;
            default:
                return PARADA_ESPERA;
        }
    }

}
