package br.com.evmevo.entrega.model;

import java.io.Serializable;

/**
 * The photo taken as evidence of an exchange invoice: the invoice code and the image file path.
 */
public class EvidenciaTrocaNotaFiscalWrapper implements Serializable {

    private final long codigo;
    private final String imagem;

    public EvidenciaTrocaNotaFiscalWrapper(long codigoNF, String enderecoAnexoEvidenciaTroca) {
        this.codigo = codigoNF;
        this.imagem = enderecoAnexoEvidenciaTroca;
    }

    public long getCodigo() {
        return codigo;
    }

    public String getImagem() {
        return imagem;
    }
}
