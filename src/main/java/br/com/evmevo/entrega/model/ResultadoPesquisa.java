package br.com.evmevo.entrega.model;

import java.io.Serializable;

/**
 * The answer to a delivery survey: which delivery and which survey code.
 */
public class ResultadoPesquisa implements Serializable {

    private long codigoEntrega;
    private int codigoPesquisa;

    public ResultadoPesquisa(long codigoEntrega, int codigoPesquisa) {
        this.codigoEntrega = codigoEntrega;
        this.codigoPesquisa = codigoPesquisa;
    }

    public long getCodigoEntrega() {
        return codigoEntrega;
    }

    public int getCodigoPesquisa() {
        return codigoPesquisa;
    }
}
