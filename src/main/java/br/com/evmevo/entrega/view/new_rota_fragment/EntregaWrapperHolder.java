/*
 * Flattens an Entrega into a serializable holder and derives flags from its fiscal notes, point of
 * interest, unloading fee and pickups. transformTo fills a new holder. Later, copyTo writes the
 * editable fields back onto an Entrega, and getSQLUpdateToEntrega renders a similar set of values
 * as an UPDATE keyed by codigoEntrega. compareTo orders holders by the digits of previsaoChegada.
 * isHorarioConveniencia tests a date against up to two delivery windows through DateUtils.
 * possuiNF and codigoNegocioRecolha have private setters, so only transformTo can set them.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.recolha.Recolha;
import br.com.evmevo.entrega.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Comparable is used raw, so compareTo receives an Object and casts it to this class itself; every
 * field type here (primitives, String, boxed numbers, Date) is serializable.
 */
public class EntregaWrapperHolder implements Serializable, Comparable {

    /**
     * Copied from Entrega.getId(); the generated UPDATE keys on codigoEntrega instead, not on this
     * value.
     */
    private long id;

    /**
     * Written as the quoted value in the WHERE clause of getSQLUpdateToEntrega, so it decides
     * which row the statement targets.
     */
    private long codigoEntrega;
    private long codigoClienteNegocio;


    /**
     * Set only from a fiscal note whose type is comodato; when several match, the last one in
     * iteration order wins, and it stays 0 when none match.
     */
    private long codigoNF;
    private String nomeCliente;
    private String enderecoCliente;
    private String valorEntrega;
    private String itemDevolvido;
    private Integer sequenciaPrevista;
    private Short statusDevolucao;
    private String statusEnvioDevolucao;
    /**
     * Boxed, so it may be null; string concatenation then writes the text null into the UPDATE for
     * this column.
     */
    private Long codigoMotivoDevolucao;
    private String instrucao;

    /**
     * Window bounds are kept as strings and only interpreted by DateUtils in
     * isHorarioConveniencia; a null or empty start or end makes that window count as absent.
     */
    private String inicioJanelaEntrega;
    private String fimJanelaEntrega;
    private String inicioSegundaJanelaEntrega;
    private String fimSegundaJanelaEntrega;
    private Long tempoAtendimento;

    private String fotoResponsavel;
    private String assinatura;
    private String tokenInformado;

    private long motivoEstadia;

    private int avaliacaoPDVEntrega;
    private String observacaoAvaliacaoPDVEntrega;

    private double kmPrevisto;

    /**
     * Meaningful only when poiPreenchido is true; without a point of interest they stay 0.
     */
    private float poiLatitude;
    private float poiLongitude;
    private boolean poiPreenchido;

    /**
     * Meaningful only when taxaDescargaPreenchida is true; otherwise idTaxa stays 0.
     */
    private long idTaxa;
    private boolean taxaDescargaPreenchida;

    /**
     * Set together or left null together, because transformTo copies them only when the Entrega
     * has both.
     */
    private Date horarioInicioRetorno;
    private Date horarioFimRetorno;

    private int status;

    /**
     * Free-form forecast text; compareTo strips colons, slashes and spaces from it and parses the
     * rest as a number, and the UPDATE writes it to PREVISAO_ENTREGA.
     */
    private String previsaoChegada;

    /**
     * isExpanded is copied from the Entrega by transformTo, while cardExpandido is never set there
     * and changes only through its setter.
     */
    private boolean isExpanded = false;
    private boolean cardExpandido;

    /**
     * Copied in both directions: transformTo reads it from the Entrega and copyTo writes it back.
     */
    private boolean isNoRaioDeAderencia;
    private int raioAderencia;
    private boolean ativarPesquisaEntrega;

    /**
     * The true default is overwritten by transformTo with the Entrega's own value.
     */
    private boolean possuiTrocaProduto = true;

    private boolean possuiComodato;
    /**
     * Not filled by transformTo; stays false until setHabilitarComodato is called.
     */
    private boolean habilitarComodato;

    /**
     * sinalizarTroca becomes true when at least one fiscal note has payment condition troca;
     * trocaEvidenciada becomes true only when every such note has a non-empty evidence attachment
     * address.
     */
    private boolean sinalizarTroca = false;
    private boolean trocaEvidenciada = false;

    /**
     * Counts only pickups not yet done, not every pickup of the Entrega.
     */
    private int quantidadeRecolha;

    /**
     * 0 means no linked note; transformTo replaces it only with a positive value.
     */
    private long codigoNFVinculado = 0;
    private String cnpj;

    private boolean possuiNF;

    private boolean priorizado = false;

    /**
     * Filled only when exactly one pending pickup exists; with zero or several it stays null.
     */
    private String codigoNegocioRecolha;

    public EntregaWrapperHolder() {
    }

    /**
     * @param entrega Entrega
     * @return Representação reduzida do tipo Entrega.
     */
    public static EntregaWrapperHolder transformTo(Entrega entrega) {
        // A fresh holder starts with the field defaults (possuiTrocaProduto true,
        // codigoNFVinculado 0, other flags false) before anything is copied.
        EntregaWrapperHolder entregaWrapper = new EntregaWrapperHolder();

        entregaWrapper.setId(entrega.getId());
        entregaWrapper.setPrevisaoChegada(entrega.getPrevisaoChegada());
        entregaWrapper.setCodigoEntrega(entrega.getCodigoEntrega());
        entregaWrapper.setCodigoClienteNegocio(entrega.getCodigoClienteNegocio());
        entregaWrapper.setNomeCliente(entrega.getNomeCliente());
        entregaWrapper.setEnderecoCliente(entrega.getEndereco());
        entregaWrapper.setValorEntrega(entrega.getValorEntrega());
        entregaWrapper.setItemDevolvido(entrega.getItemDevolvido());
        entregaWrapper.setSequenciaPrevista(entrega.getSequenciaPrevista());
        entregaWrapper.setStatusDevolucao(entrega.getStatusDevolucao());
        entregaWrapper.setStatusEnvioDevolucao(entrega.statusEnvioDevolucao);
        entregaWrapper.setCodigoMotivoDevolucao(entrega.getCodigoMotivoDevolucao());
        entregaWrapper.setInstrucao(entrega.getInstrucao());
        entregaWrapper.setInicioJanelaEntrega(entrega.inicioJanelaEntrega);
        entregaWrapper.setFimJanelaEntrega(entrega.fimJanelaEntrega);
        entregaWrapper.setInicioSegundaJanelaEntrega(entrega.inicioSegundaJanelaEntrega);
        entregaWrapper.setFimSegundaJanelaEntrega(entrega.fimSegundaJanelaEntrega);
        entregaWrapper.setTempoAtendimento(entrega.getTempoAtendimento());
        entregaWrapper.setFotoResponsavel(entrega.getFotoResponsavel());
        entregaWrapper.setAssinatura(entrega.getAssinatura());
        entregaWrapper.setTokenInformado(entrega.getTokenInformado());
        entregaWrapper.setMotivoEstadia(entrega.getMotivoEstadia());
        entregaWrapper.setAvaliacaoPDVEntrega(entrega.getAvaliacaoPDVEntrega());
        entregaWrapper.setObservacaoAvaliacaoPDVEntrega(entrega.getObservacaoAvaliacaoPDVEntrega());
        entregaWrapper.setAtivarPesquisaEntrega(entrega.isAtivarPesquisaEntrega());
        entregaWrapper.setExpanded(entrega.isExpanded());
        entregaWrapper.setKmPrevisto(entrega.getKmPrevisto());
        entregaWrapper.setNoRaioDeAderencia(entrega.isNoRaioDeAderencia());
        entregaWrapper.setStatus(entrega.getStatus());

        // Reset explicitly and set true only when a point of interest exists, so latitude,
        // longitude and raioAderencia stay 0 without one.
        entregaWrapper.poiPreenchido = false;

        entregaWrapper.setPossuiTrocaProduto(entrega.isPossuiTrocaProduto());
        entregaWrapper.setCnpj(entrega.getCnpj());
        if (entrega.getPontoInteresse() != null) {
            entregaWrapper.poiPreenchido = true;
            entregaWrapper.poiLongitude = entrega.getPontoInteresse().getLongitude();
            entregaWrapper.poiLatitude = entrega.getPontoInteresse().getLatitude();
            entregaWrapper.raioAderencia = entrega.getPontoInteresse().getRaioAderencia();
        }

        // Same pattern as the point of interest: idTaxa is read only when the fee object exists.
        entregaWrapper.taxaDescargaPreenchida = false;

        if (entrega.getTaxaDescarga() != null) {
            entregaWrapper.taxaDescargaPreenchida = true;
            entregaWrapper.idTaxa = entrega.getTaxaDescarga().getId();
        }

        // Return times are taken only as a pair; if either is null, both holder fields stay null.
        if (entrega.getHorarioInicioRetorno() == null || entrega.getHorarioFimRetorno() == null) {
            //Nao faz nada...
        } else {
            entregaWrapper.horarioInicioRetorno = entrega.getHorarioInicioRetorno();
            entregaWrapper.horarioFimRetorno = entrega.getHorarioFimRetorno();
        }

        // A null list skips the whole scan, leaving sinalizarTroca, trocaEvidenciada,
        // possuiComodato and codigoNF at their defaults.
        if (entrega.getNotasFiscais() != null) {
            int totalTrocas = 0;
            int totalTrocasComEvidencia = 0;

            for (NotaFiscal notaFiscal : entrega.getNotasFiscais()) {
                // The type is lowercased before comparing, so COMODATO or Comodato also match.
                if (notaFiscal.getTipoNF().toLowerCase().equals("comodato")) {
                    entregaWrapper.setCodigoNF(notaFiscal.getCodigoNF());

                    if (notaFiscal.getCodigoNFVinculado() > 0)
                        entregaWrapper.setCodigoNFVinculado(notaFiscal.getCodigoNFVinculado());

                    // possuiComodato becomes true if any comodato note carries at least one
                    // document; a later note without documents never turns it back off.
                    if (notaFiscal.getDocumentosComodato() != null && notaFiscal.getDocumentosComodato().size() > 0) {
                        entregaWrapper.setPossuiComodato(true);
                    }
                }
                // A null payment condition is skipped; otherwise it is compared to troca ignoring
                // case.
                if (notaFiscal.getCondicaoPagamento() != null) {
                    if (notaFiscal.getCondicaoPagamento().toLowerCase().equals("troca")) {
                        totalTrocas++;
                        if (notaFiscal.getEnderecoAnexoEvidenciaTroca() != null && !notaFiscal.getEnderecoAnexoEvidenciaTroca().isEmpty()) {
                            totalTrocasComEvidencia++;
                        }
                    }
                }
            }

            if (totalTrocas > 0) {
                entregaWrapper.setSinalizarTroca(true);
                // Example: three troca notes with evidence on two gives sinalizarTroca true and
                // trocaEvidenciada false; evidence on all three sets both. Once totalTrocas is
                // above 0, the equality alone already implies totalTrocasComEvidencia is above 0.
                if (totalTrocasComEvidencia > 0 && totalTrocas == totalTrocasComEvidencia) {
                    entregaWrapper.setTrocaEvidenciada(true);
                }
            }
        }

        // Pending means isRecolhaRealizada is false; each pending pickup overwrites
        // codigoNegocioRecolha, so after the loop it holds the last one found.
        int totalRecolhasPendentes = 0;
        String codigoNegocioRecolha = null;
        if (entrega.getRecolhas() != null) {
            for (Recolha recolha : entrega.getRecolhas()) {
                if (!recolha.isRecolhaRealizada()) {
                    ++totalRecolhasPendentes;
                    codigoNegocioRecolha = recolha.getCodigoNegocioRecolha();
                }
            }
        }

        // Example: one pending pickup publishes its business code; two pending pickups leave the
        // field null while quantidadeRecolha becomes 2.
        if(totalRecolhasPendentes == 1)
            entregaWrapper.setCodigoNegocioRecolha(codigoNegocioRecolha);

        entregaWrapper.setQuantidadeRecolha(totalRecolhasPendentes);

        // True only for a non-null, non-empty list; isApenasRecolha depends on this flag.
        entregaWrapper.setPossuiNF(
                entrega.getNotasFiscais() != null
                &&
                entrega.getNotasFiscais().size() > 0
        );

        return entregaWrapper;
    }

    /**
     * Writes back forecast, return, sequence, status, instruction, photo, signature, token, stay
     * reason, evaluation, km and adherence values. Identity, client, window, point of interest and
     * troca fields of the destination are left as they were, and both objects are logged
     * afterwards.
     */
    public static void copyTo(Entrega entregaDestino, EntregaWrapperHolder entregaWrapperOrigem) {

        entregaDestino.setPrevisaoChegada(entregaWrapperOrigem.getPrevisaoChegada());
        entregaDestino.setItemDevolvido(entregaWrapperOrigem.getItemDevolvido());
        entregaDestino.setSequenciaPrevista(entregaWrapperOrigem.getSequenciaPrevista());
        entregaDestino.setStatusDevolucao(entregaWrapperOrigem.getStatusDevolucao());
        entregaDestino.setStatusEnvioDevolucao(entregaWrapperOrigem.statusEnvioDevolucao);
        entregaDestino.setCodigoMotivoDevolucao(entregaWrapperOrigem.getCodigoMotivoDevolucao());
        entregaDestino.setInstrucao(entregaWrapperOrigem.getInstrucao());
        entregaDestino.setFotoResponsavel(entregaWrapperOrigem.fotoResponsavel);
        entregaDestino.setAssinatura(entregaWrapperOrigem.assinatura);
        entregaDestino.setTokenInformado(entregaWrapperOrigem.tokenInformado);
        entregaDestino.setMotivoEstadia(entregaWrapperOrigem.motivoEstadia);
        entregaDestino.setAvaliacaoPDVEntrega(entregaWrapperOrigem.avaliacaoPDVEntrega);
        entregaDestino.setObservacaoAvaliacaoPDVEntrega(entregaWrapperOrigem.observacaoAvaliacaoPDVEntrega);
        entregaDestino.setKmPrevisto(entregaWrapperOrigem.kmPrevisto);
        entregaDestino.setNoRaioDeAderencia(entregaWrapperOrigem.isNoRaioDeAderencia);
        entregaDestino.setStatus(entregaWrapperOrigem.getStatus());

        LoggerDados.gravaLog("Copy: " + entregaDestino.toString(), "Info", EntregaWrapperHolder.class);
        LoggerDados.gravaLog("Copy: " + entregaWrapperOrigem.toString(), "Info", EntregaWrapperHolder.class);

    }

    public boolean isPossuiComodato() {
        return possuiComodato;
    }

    public void setPossuiComodato(boolean possuiComodato) {
        this.possuiComodato = possuiComodato;
    }

    public boolean isPossuiTrocaProduto() {
        return possuiTrocaProduto;
    }

    public void setPossuiTrocaProduto(boolean possuiTrocaProduto) {
        this.possuiTrocaProduto = possuiTrocaProduto;
    }

    /**
     * Builds the statement by concatenation with every value in single quotes, numbers included.
     * Only the two String fields pass through escapeLiteral; the others are inserted as their
     * string form. Example: status 2 and kmPrevisto 12.5 give STATUS = '2' and KM_PREVISTO =
     * '12.5'.
     */
    public String getSQLUpdateToEntrega() {
        return "UPDATE ENTREGA SET " +

                "COD_MOTIVO_DEVOLUCAO = '" + this.codigoMotivoDevolucao +
                "', SEQUENCIA_PREVISTA = '" + this.sequenciaPrevista +
                "', STATUS = '" + this.status +
                "', STATUS_DEVOLUCAO = '" + this.statusDevolucao +
                "', STATUS_ENVIO_DEVOLUCAO_N = '" + escapeLiteral(this.statusEnvioDevolucao) +
                "', PREVISAO_ENTREGA = '" + escapeLiteral(this.previsaoChegada) +
                "', KM_PREVISTO = '" + this.kmPrevisto +

                "'" + "  WHERE COD_ENTREGA = '" + this.codigoEntrega + "'";


    }

    /**
     * Doubles each single quote so the value stays inside its quoted SQL literal; String.valueOf
     * turns null into the text null instead of throwing.
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPrevisaoChegada() {
        return previsaoChegada;
    }

    public void setPrevisaoChegada(String previsaoChegada) {
        this.previsaoChegada = previsaoChegada;
    }

    public long getCodigoEntrega() {
        return codigoEntrega;
    }

    public void setCodigoEntrega(long codigoEntrega) {
        this.codigoEntrega = codigoEntrega;
    }

    public long getCodigoClienteNegocio() {
        return codigoClienteNegocio;
    }

    public void setCodigoClienteNegocio(long codigoClienteNegocio) {
        this.codigoClienteNegocio = codigoClienteNegocio;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getEnderecoCliente() {
        return enderecoCliente;
    }

    public void setEnderecoCliente(String enderecoCliente) {
        this.enderecoCliente = enderecoCliente;
    }

    public String getValorEntrega() {
        return valorEntrega;
    }

    public void setValorEntrega(String valorEntrega) {
        this.valorEntrega = valorEntrega;
    }

    public String getItemDevolvido() {
        return itemDevolvido;
    }

    public void setItemDevolvido(String itemDevolvido) {
        this.itemDevolvido = itemDevolvido;
    }

    public Integer getSequenciaPrevista() {
        return sequenciaPrevista;
    }

    public void setSequenciaPrevista(Integer sequenciaPrevista) {
        this.sequenciaPrevista = sequenciaPrevista;
    }

    public Short getStatusDevolucao() {
        return statusDevolucao;
    }

    public void setStatusDevolucao(Short statusDevolucao) {
        this.statusDevolucao = statusDevolucao;
    }

    public String getStatusEnvioDevolucao() {
        return statusEnvioDevolucao;
    }

    public void setStatusEnvioDevolucao(String statusEnvioDevolucao) {
        this.statusEnvioDevolucao = statusEnvioDevolucao;
    }

    public Long getCodigoMotivoDevolucao() {
        return codigoMotivoDevolucao;
    }

    public void setCodigoMotivoDevolucao(Long codigoMotivoDevolucao) {
        this.codigoMotivoDevolucao = codigoMotivoDevolucao;
    }

    public String getInstrucao() {
        return instrucao;
    }

    public void setInstrucao(String instrucao) {
        this.instrucao = instrucao;
    }

    public String getInicioJanelaEntrega() {
        return inicioJanelaEntrega;
    }

    public void setInicioJanelaEntrega(String inicioJanelaEntrega) {
        this.inicioJanelaEntrega = inicioJanelaEntrega;
    }

    public String getFimJanelaEntrega() {
        return fimJanelaEntrega;
    }

    public void setFimJanelaEntrega(String fimJanelaEntrega) {
        this.fimJanelaEntrega = fimJanelaEntrega;
    }

    public String getInicioSegundaJanelaEntrega() {
        return inicioSegundaJanelaEntrega;
    }

    public void setInicioSegundaJanelaEntrega(String inicioSegundaJanelaEntrega) {
        this.inicioSegundaJanelaEntrega = inicioSegundaJanelaEntrega;
    }

    public String getFimSegundaJanelaEntrega() {
        return fimSegundaJanelaEntrega;
    }

    public void setFimSegundaJanelaEntrega(String fimSegundaJanelaEntrega) {
        this.fimSegundaJanelaEntrega = fimSegundaJanelaEntrega;
    }

    public Long getTempoAtendimento() {
        return tempoAtendimento;
    }

    public void setTempoAtendimento(Long tempoAtendimento) {
        this.tempoAtendimento = tempoAtendimento;
    }

    public String getFotoResponsavel() {
        return fotoResponsavel;
    }

    public void setFotoResponsavel(String fotoResponsavel) {
        this.fotoResponsavel = fotoResponsavel;
    }

    public String getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = assinatura;
    }

    public String getTokenInformado() {
        return tokenInformado;
    }

    public void setTokenInformado(String tokenInformado) {
        this.tokenInformado = tokenInformado;
    }

    public long getMotivoEstadia() {
        return motivoEstadia;
    }

    public void setMotivoEstadia(long motivoEstadia) {
        this.motivoEstadia = motivoEstadia;
    }

    public int getAvaliacaoPDVEntrega() {
        return avaliacaoPDVEntrega;
    }

    public void setAvaliacaoPDVEntrega(int avaliacaoPDVEntrega) {
        this.avaliacaoPDVEntrega = avaliacaoPDVEntrega;
    }

    public String getObservacaoAvaliacaoPDVEntrega() {
        return observacaoAvaliacaoPDVEntrega;
    }

    public void setObservacaoAvaliacaoPDVEntrega(String observacaoAvaliacaoPDVEntrega) {
        this.observacaoAvaliacaoPDVEntrega = observacaoAvaliacaoPDVEntrega;
    }

    public boolean isAtivarPesquisaEntrega() {
        return ativarPesquisaEntrega;
    }

    public void setAtivarPesquisaEntrega(boolean ativarPesquisaEntrega) {
        this.ativarPesquisaEntrega = ativarPesquisaEntrega;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public double getKmPrevisto() {
        return kmPrevisto;
    }

    public void setKmPrevisto(double kmPrevisto) {
        this.kmPrevisto = kmPrevisto;
    }

    public boolean isNoRaioDeAderencia() {
        return isNoRaioDeAderencia;
    }

    public void setNoRaioDeAderencia(boolean noRaioDeAderencia) {
        isNoRaioDeAderencia = noRaioDeAderencia;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getPoiLatitude() {
        return poiLatitude;
    }

    public void setPoiLatitude(float poiLatitude) {
        this.poiLatitude = poiLatitude;
    }

    public float getPoiLongitude() {
        return poiLongitude;
    }

    public void setPoiLongitude(float poiLongitude) {
        this.poiLongitude = poiLongitude;
    }

    public boolean isPoiPreenchido() {
        return poiPreenchido;
    }

    public void setPoiPreenchido(boolean poiPreenchido) {
        this.poiPreenchido = poiPreenchido;
    }

    public int getRaioAderencia() {
        return raioAderencia;
    }

    public void setRaioAderencia(int raioAderencia) {
        this.raioAderencia = raioAderencia;
    }

    public long getIdTaxa() {
        return idTaxa;
    }

    public void setIdTaxa(long idTaxa) {
        this.idTaxa = idTaxa;
    }

    public boolean isTaxaDescargaPreenchida() {
        return taxaDescargaPreenchida;
    }

    public void setTaxaDescargaPreenchida(boolean taxaDescargaPreenchida) {
        this.taxaDescargaPreenchida = taxaDescargaPreenchida;
    }

    public boolean isSinalizarTroca() {
        return sinalizarTroca;
    }

    public void setSinalizarTroca(boolean sinalizarTroca) {
        this.sinalizarTroca = sinalizarTroca;
    }

    public boolean hasTrocaEvidenciada() {
        return this.trocaEvidenciada;
    }

    public void setTrocaEvidenciada(boolean trocaEvidenciada) {
        this.trocaEvidenciada = trocaEvidenciada;
    }

    public Date getHorarioInicioRetorno() {
        return horarioInicioRetorno;
    }

    public void setHorarioInicioRetorno(Date horarioInicioRetorno) {
        this.horarioInicioRetorno = horarioInicioRetorno;
    }

    public Date getHorarioFimRetorno() {
        return horarioFimRetorno;
    }

    public void setHorarioFimRetorno(Date horarioFimRetorno) {
        this.horarioFimRetorno = horarioFimRetorno;
    }

    public boolean isCardExpandido() {
        return cardExpandido;
    }

    public void setCardExpandido(boolean cardExpandido) {
        this.cardExpandido = cardExpandido;
    }

    public long getCodigoNFVinculado() {
        return codigoNFVinculado;
    }

    public void setCodigoNFVinculado(long codigoNFVinculado) {
        this.codigoNFVinculado = codigoNFVinculado;
    }

    public long getCodigoNF() {
        return codigoNF;
    }

    public void setCodigoNF(long codigoNF) {
        this.codigoNF = codigoNF;
    }

    /**
     * Removes colons, slashes and spaces from both forecasts and compares the remaining digits as
     * longs. Any failure, such as null, other characters, overflow or an argument that is not this
     * class, leaves that side at 0, so it sorts before any positive value. Example: 14:30 becomes
     * 1430 and 09:15 becomes 915, so the 09:15 holder sorts first.
     */
    @Override
    public int compareTo(Object entrega) {
        long previsaoMinEntrega = 0;
        long previsaoMaxEntrega = 0;

        try {
            previsaoMinEntrega = Long.parseLong(this.getPrevisaoChegada().replace(":", "").replace("/", "").replace(" ", ""));
        }catch (Exception e){

        }

        try {
            previsaoMaxEntrega = Long.parseLong(((EntregaWrapperHolder) entrega)
                    .getPrevisaoChegada()
                    .replace(":", "")
                    .replace("/", "")
                    .replace(" ", "")
            );
        }catch (Exception e){

        }

        return Long.compare(previsaoMinEntrega, previsaoMaxEntrega);
    }

    public int getQuantidadeRecolha() {
        return quantidadeRecolha;
    }

    public void setQuantidadeRecolha(int quantidadeRecolha) {
        this.quantidadeRecolha = quantidadeRecolha;
    }

    /**
     * copyTo logs this text; it identifies a holder only by delivery code, client name and client
     * business code.
     */
    @Override
    public String toString() {
        return "[CodigoEntrega: " + this.getCodigoEntrega() + "]" +
                "[NomeCliente: "+ this.getNomeCliente() + "]" +
                "[CodigoClienteNegocio: " + this.getCodigoClienteNegocio() + "]";
    }

    public boolean isPossuiNF() {
        return possuiNF;
    }

    /**
     * Private because the flag is derived once in transformTo from the fiscal note list.
     */
    private void setPossuiNF(boolean possuiNF) {
        this.possuiNF = possuiNF;
    }

    /**
     * Both checks read quantidadeRecolha, which counts pending pickups only.
     */
    public boolean isPossuiRecolha(){
        return this.getQuantidadeRecolha() > 0;
    }

    /**
     * True for a stop with pending pickups and no fiscal notes at all.
     */
    public boolean isApenasRecolha(){
        return this.getQuantidadeRecolha() > 0 && !this.isPossuiNF();
    }

    public String getCodigoNegocioRecolha() {
        return codigoNegocioRecolha;
    }

    /**
     * Private because transformTo sets it only when exactly one pickup is pending.
     */
    private void setCodigoNegocioRecolha(String codigoNegocioRecolha) {
        this.codigoNegocioRecolha = codigoNegocioRecolha;
    }

    public boolean isPriorizado() {
        return priorizado;
    }

    public void setPriorizado(boolean prioritized) {
        this.priorizado = prioritized;
    }

    /**
     * Returns true when dataAtual falls in the first window or, failing that, in the second. A
     * window is tried only when both its start and end are non-null and non-empty, so false is
     * returned when neither window qualifies. The range test itself is done by
     * DateUtils.validaIntervaloDeAtendimento.
     */
    public boolean isHorarioConveniencia(Date dataAtual) {
        DateUtils dateUtils = DateUtils.init();
        boolean isEntregar = false;

        if (this.getInicioJanelaEntrega() != null && !this.getInicioJanelaEntrega().isEmpty() && this.getFimJanelaEntrega() != null && !this.getFimJanelaEntrega().isEmpty()){
            isEntregar = dateUtils.validaIntervaloDeAtendimento(this.getInicioJanelaEntrega(), this.getFimJanelaEntrega(), dataAtual);
        }
        // Só consulta a segunda janela quando a primeira não permite a entrega
        if (!isEntregar && this.getInicioSegundaJanelaEntrega() != null && !this.getInicioSegundaJanelaEntrega().isEmpty() && this.getFimSegundaJanelaEntrega() != null && !this.getFimSegundaJanelaEntrega().isEmpty()) {
            isEntregar = dateUtils.validaIntervaloDeAtendimento(this.getInicioSegundaJanelaEntrega(), this.getFimSegundaJanelaEntrega(), dataAtual);
        }

        return isEntregar;
    }

    public String getCnpj() {
        return this.cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public boolean isHabilitarComodato() {
        return habilitarComodato;
    }

    public void setHabilitarComodato(boolean habilitarComodato) {
        this.habilitarComodato = habilitarComodato;
    }
}
