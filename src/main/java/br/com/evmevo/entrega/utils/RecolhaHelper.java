/*
 * Keeps three strings in one lazily created shared instance, so values set on one screen can be
 * read elsewhere until limparEvidencias resets all three to empty.
 */
package br.com.evmevo.entrega.utils;

public class RecolhaHelper {

  private static RecolhaHelper instance;

  private String assinatura;
  private String fotoDocumentoCliente;
  private String fotoEstabelecimento;

  /**
   * The fields start empty, not null, so the getters return "" until a setter runs.
   */
  private RecolhaHelper() {
    this.assinatura = "";
    this.fotoDocumentoCliente = "";
    this.fotoEstabelecimento = "";
  }

  public static RecolhaHelper getInstance() {
    if (instance == null)
      instance = new RecolhaHelper();
    return instance;
  }

  public String getAssinatura() {
    return assinatura;
  }

  public void setAssinatura(String assinatura) {
    this.assinatura = assinatura;
  }

  public String getFotoDocumentoCliente() {
    return fotoDocumentoCliente;
  }

  public void setFotoDocumentoCliente(String fotoDocumentoCliente) {
    this.fotoDocumentoCliente = fotoDocumentoCliente;
  }

  public String getFotoEstabelecimento() {
    return fotoEstabelecimento;
  }

  public void setFotoEstabelecimento(String fotoEstabelecimento) {
    this.fotoEstabelecimento = fotoEstabelecimento;
  }

  /**
   * Resets all three fields; the instance itself stays the same object.
   */
  public void limparEvidencias() {
    this.fotoEstabelecimento = "";
    this.fotoDocumentoCliente = "";
    this.assinatura = "";
  }
}
