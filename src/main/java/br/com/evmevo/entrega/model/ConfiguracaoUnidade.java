/*
 * Holds one unit's settings as a flat set of feature flags, three amounts, one key string and one
 * wait time. Each value comes from the JSON key in its @SerializedName. Gson fills the private
 * fields by reflection, so the annotation string, not the field or accessor name, decides where a
 * value lands. Every accessor reads or writes its own field directly, with no checks, derived
 * values or side effects. Many settings come as a Habilitar/Obrigatorio pair for the same feature.
 * Each pair is stored as two independent booleans, and callers decide how to combine them.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field declared here, including the two deprecated
 * ones. An instance is a plain mutable holder with no synchronization, so threads that share one
 * while setters run need their own coordination.
 */
public class ConfiguracaoUnidade extends BaseSerializable<Autenticacao> implements Serializable {

    /**
     * Plain int with no range check: Gson and the setter accept any value, including zero and
     * negatives. If the key is absent, the field stays 0. A JSON number with a fractional part,
     * such as 1.5, fails to parse into this field instead of being rounded.
     */
    @SerializedName("TempoMaximoEsperaSugestaoFoxtrot")
    private int tempoMaximoEsperaSugestaoFoxtrot;

    /**
     * The explicit false matches the default for boolean. Parsing {} leaves it false, and parsing
     * {"HabilitarTroca": true} sets it true. Removing the initializer would not change either
     * result.
     */
    @SerializedName("HabilitarTroca")
    private boolean habilitarTroca = false;

    @SerializedName("HabilitarIntegracaoFoxtrot")
    private boolean habilitarIntegracaoFoxtrot;

    @SerializedName("HabilitarSugestoesEntrega")
    @Deprecated
    private boolean habilitarSugestoesEntrega;

    @SerializedName("EnviarImagensFimRota")
    private boolean enviarImagensFimRota;

    /**
     * This is the only reference-typed field, so it is null when the key is absent or arrives as
     * JSON null. The getter then returns null, and the setter also accepts null.
     */
    @SerializedName("ChaveCDDFoxtrot")
    private String chaveCddFoxtrot;

    @SerializedName("UtilizarAvaliacaoPDV")
    private boolean utilizarAvaliacaoPdv;

    /**
     * Like HabilitarSugestoesEntrega, this is deprecated, still mapped, and has no accessors. The
     * blitz flag that callers can read is SequenciaAleatoriaBlitz further down.
     */
    @SerializedName("UtilizarBlitz")
    @Deprecated
    private boolean utilizarBlitz;

    @SerializedName("UtilizarBonusAs")
    private boolean utilizarBonusAs;

    @SerializedName("PermiteEstadia")
    private boolean permiteEstadia;

    @SerializedName("PermiteTaxaPedagio")
    private boolean permiteTaxaPedagio;

    @SerializedName("PermiteTaxaDescarga")
    private boolean permiteTaxaDescarga;

    /**
     * The JSON key says Diaria while the field and its accessors say Diario. Searching the code
     * for the key finds only this annotation.
     */
    @SerializedName("ValorDiariaHospedagem")
    private double valorDiarioHospedagem;

    @SerializedName("ValorPernoiteVeiculo")
    private double valorPernoiteVeiculo;

    /**
     * The three amounts are stored exactly as parsed or set. For example, 35.5 stays 35.5, with no
     * rounding and no sign check. Each is 0.0 when its key is absent.
     */
    @SerializedName("ValorRefeicao")
    private double valorRefeicao;

    @SerializedName("ObrigatorioEvidenciaTrocaMercadoria")
    private boolean obrigatorioEvidenciaTrocaMercadoria;

    @SerializedName("ObrigatorioEvidenciaEntrega")
    private boolean obrigatorioEvidenciaEntrega;

    @SerializedName("ObrigatorioAvaliacaoPdv")
    private boolean obrigatorioAvaliacaoPdv;

    @SerializedName("ObrigatorioBonusAs")
    private boolean obrigatorioBonusAs;

    @SerializedName("ObrigatorioJustificativaPnp")
    private boolean obrigatorioJustificativaPnp;

    /**
     * The field name starts with a capital letter, unlike the JSON key convention used by most
     * other fields. Its setter relies on that case difference to tell the field from its
     * parameter.
     */
    @SerializedName("HabilitarTokenBonusAs")
    private boolean HabilitarTokenBonusAs;

    /**
     * The comodato settings form four Habilitar/Obrigatorio pairs (assinatura digital, foto
     * documento cliente, foto estabelecimento, leitura codigo barras), plus the aceite termo pair
     * below. Nothing here stops Obrigatorio being true while the matching Habilitar is false.
     */
    @SerializedName("HabilitarAssinaturaDigitalComodato")
    private boolean habilitarAssinaturaDigitalComodato;
    @SerializedName("HabilitarFotoDocumentoClienteComodato")
    private boolean habilitarFotoDocumentoClienteComodato;
    @SerializedName("HabilitarFotoEstabelecimentoComodato")
    private boolean habilitarFotoEstabelecimentoComodato;
    @SerializedName("HabilitarLeituraCodigoBarrasComodato")
    private boolean habilitarLeituraCodigoBarrasComodato;
    /**
     * The key ends in Comodato, but the field and both of its accessors end in Comodat. Callers
     * must use the Comodat accessor names, while the JSON side keeps the full key.
     */
    @SerializedName("ObrigatorioAssinaturaDigitalComodato")
    private boolean obrigatorioAssinaturaDigitalComodat;
    @SerializedName("ObrigatorioFotoDocumentoClienteComodato")
    private boolean obrigatorioFotoDocumentoClienteComodato;
    @SerializedName("ObrigatorioFotoEstabelecimentoComodato")
    private boolean obrigatorioFotoEstabelecimentoComodato;
    @SerializedName("ObrigatorioLeituraCodigoBarrasComodato")
    private boolean obrigatorioLeituraCodigoBarrasComodato;

    /**
     * Unlike the deprecated UtilizarBlitz, this flag has a getter and setter.
     */
    @SerializedName("SequenciaAleatoriaBlitz")
    private boolean sequenciaAleatoriaBlitz;

    @SerializedName("HabilitarAceitePromissoria")
    private boolean habilitarAceitePromissoria;

    @SerializedName("ObrigatorioAceitePromissoria")
    private boolean obrigatorioAceitePromissoria;

    @SerializedName("HabilitarAceiteTermoComodato")
    private boolean habilitarAceiteTermoComodato;
    @SerializedName("ObrigatorioAceiteTermoComodato")
    private boolean obrigatorioAceiteTermoComodato;

    /**
     * The field itself carries an is prefix, and the JSON key has none. The getter below reuses
     * the exact field identifier, which Java allows because fields and methods have separate
     * namespaces.
     */
    @SerializedName("HabilitarLogReordenacaoFoxtrot")
    private boolean isHabilitaLogReordenacaoFoxtrot;

    @SerializedName("HabilitarEnvioOcorrenciaPrevisaoChegada")
    private boolean habilitarEnvioOcorrenciaPrevisaoChegada;

    @SerializedName("HabilitarEnvioEvidenciaAvaria")
    private boolean habilitarEnvioEvidenciaAvaria;

    @SerializedName("HabilitarEnvioPrevisaoChegadaDepositoFoxtrot")
    private boolean habilitarEnvioPrevisaoChegadaDepositoFoxtrot;

    @SerializedName("ObrigatorioEvidenciaAvaria")
    private boolean obrigatorioEvidenciaAvaria;

    /**
     * Capitalized like HabilitarTokenBonusAs. Its setter likewise assigns through the case
     * difference rather than through this.
     */
    @SerializedName("HabilitarColetaEvidenciaTaxaDescarga")
    private boolean HabilitarColetaEvidenciaTaxaDescarga;

    @SerializedName("ObrigatorioColetaEvidenciaTaxaDescarga")
    private boolean ObrigatorioColetaEvidenciaTaxaDescarga;

    /**
     * For the recolha settings, each key ends in ReciboRecolhaRastreada or
     * AditivoRecolhaRastreada, while the fields drop that suffix. Only the annotation strings tie
     * each field to its key, so each string must stay exact for the value to be read.
     */
    @SerializedName("HabilitarAssinaturaDigitalReciboRecolhaRastreada")
    private boolean habilitarAssinaturaDigitalRecolha;
    @SerializedName("HabilitarFotoDocumentoClienteReciboRecolhaRastreada")
    private boolean habilitarFotoDocumentoClienteRecolha;
    @SerializedName("HabilitarFotoEstabelecimentoReciboRecolhaRastreada")
    private boolean habilitarFotoEstabelecimentoRecolha;
    @SerializedName("HabilitarAceiteTermoReciboRecolhaRastreada")
    private boolean habilitarAceiteReciboRecolha;
    @SerializedName("HabilitarAceiteAditivoRecolhaRastreada")
    private boolean habilitarAceiteAditivoRecolha;

    /**
     * These fields and their accessors use the prefix obrigar, while their keys use Obrigatorio.
     * Each one pairs with the Habilitar field of the same feature above.
     */
    @SerializedName("ObrigatorioAssinaturaDigitalReciboRecolhaRastreada")
    private boolean obrigarAssinaturaDigitalRecolha;
    @SerializedName("ObrigatorioFotoDocumentoClienteReciboRecolhaRastreada")
    private boolean obrigarFotoDocumentoClienteRecolha;
    @SerializedName("ObrigatorioFotoEstabelecimentoReciboRecolhaRastreada")
    private boolean obrigarFotoEstabelecimentoRecolha;
    @SerializedName("ObrigatorioAceiteTermoReciboRecolhaRastreada")
    private boolean obrigarAceiteReciboRecolha;
    @SerializedName("ObrigatorioAceiteAditivoRecolhaRastreada")
    private boolean obrigarAceiteAditivoRecolha;

    @SerializedName("HabilitarKPI")
    private boolean habilitarKpi;

    @SerializedName("HabilitarTelaIntimidadeCliente")
    private boolean habilitarTelaIntimidadeCliente;

    /**
     * Each getter returns its field as last set by Gson or a setter. Nothing is cached or
     * computed, so two calls with no setter in between return the same value.
     */
    public boolean isHabilitarTroca() {
        return habilitarTroca;
    }

    /**
     * The setter only stores the value. Nothing is re-parsed or notified, so code that already
     * read the old value does not see the change.
     */
    public void setHabilitarTroca(boolean habilitarTroca) {
        this.habilitarTroca = habilitarTroca;
    }

    public boolean isHabilitarIntegracaoFoxtrot() {
        return habilitarIntegracaoFoxtrot;
    }

    public void setHabilitarIntegracaoFoxtrot(boolean habilitarIntegracaoFoxtrot) {
        this.habilitarIntegracaoFoxtrot = habilitarIntegracaoFoxtrot;
    }

    /**
     * May return null. See the field note on missing keys.
     */
    public String getChaveCddFoxtrot() {
        return chaveCddFoxtrot;
    }

    public void setChaveCddFoxtrot(String chaveCddFoxtrot) {
        this.chaveCddFoxtrot = chaveCddFoxtrot;
    }

    public boolean isUtilizarAvaliacaoPdv() {
        return utilizarAvaliacaoPdv;
    }

    public void setUtilizarAvaliacaoPdv(boolean utilizarAvaliacaoPdv) {
        this.utilizarAvaliacaoPdv = utilizarAvaliacaoPdv;
    }

    public boolean isUtilizarBonusAs() {
        return utilizarBonusAs;
    }

    public void setUtilizarBonusAs(boolean utilizarBonusAs) {
        this.utilizarBonusAs = utilizarBonusAs;
    }

    public boolean isPermiteTaxaDescarga() {
        return permiteTaxaDescarga;
    }

    public void setPermiteTaxaDescarga(boolean permiteTaxaDescarga) {
        this.permiteTaxaDescarga = permiteTaxaDescarga;
    }

    public boolean isPermiteEstadia() {
        return permiteEstadia;
    }

    public void setPermiteEstadia(boolean permiteEstadia) {
        this.permiteEstadia = permiteEstadia;
    }

    public boolean isSequenciaAleatoriaBlitz() {
        return sequenciaAleatoriaBlitz;
    }

    public void setSequenciaAleatoriaBlitz(boolean sequenciaAleatoriaBlitz) {
        this.sequenciaAleatoriaBlitz = sequenciaAleatoriaBlitz;
    }

    /**
     * The accessor names follow the field spelling Diario, not the key spelling Diaria.
     */
    public double getValorDiarioHospedagem() {
        return valorDiarioHospedagem;
    }

    public void setValorDiarioHospedagem(double valorDiarioHospedagem) {
        this.valorDiarioHospedagem = valorDiarioHospedagem;
    }

    public double getValorPernoiteVeiculo() {
        return valorPernoiteVeiculo;
    }

    public void setValorPernoiteVeiculo(double valorPernoiteVeiculo) {
        this.valorPernoiteVeiculo = valorPernoiteVeiculo;
    }

    public double getValorRefeicao() {
        return valorRefeicao;
    }

    public void setValorRefeicao(double valorRefeicao) {
        this.valorRefeicao = valorRefeicao;
    }

    public boolean isPermiteTaxaPedagio() {
        return permiteTaxaPedagio;
    }

    public void setPermiteTaxaPedagio(boolean permiteTaxaPedagio) {
        this.permiteTaxaPedagio = permiteTaxaPedagio;
    }

    public boolean isObrigatorioAvaliacaoPdv() {
        return obrigatorioAvaliacaoPdv;
    }

    public void setObrigatorioAvaliacaoPdv(boolean obrigatorioAvaliacaoPdv) {
        this.obrigatorioAvaliacaoPdv = obrigatorioAvaliacaoPdv;
    }

    public boolean isObrigatorioBonusAs() {
        return obrigatorioBonusAs;
    }

    public void setObrigatorioBonusAs(boolean obrigatorioBonusAs) {
        this.obrigatorioBonusAs = obrigatorioBonusAs;
    }

    public boolean isObrigatorioEvidenciaEntrega() {
        return obrigatorioEvidenciaEntrega;
    }

    public void setObrigatorioEvidenciaEntrega(boolean obrigatorioEvidenciaEntrega) {
        this.obrigatorioEvidenciaEntrega = obrigatorioEvidenciaEntrega;
    }

    public boolean isObrigatorioEvidenciaTrocaMercadoria() {
        return obrigatorioEvidenciaTrocaMercadoria;
    }

    public void setObrigatorioEvidenciaTrocaMercadoria(boolean obrigatorioEvidenciaTrocaMercadoria) {
        this.obrigatorioEvidenciaTrocaMercadoria = obrigatorioEvidenciaTrocaMercadoria;
    }

    public boolean isObrigatorioJustificativaPnp() {
        return obrigatorioJustificativaPnp;
    }

    public void setObrigatorioJustificativaPnp(boolean obrigatorioJustificativaPnp) {
        this.obrigatorioJustificativaPnp = obrigatorioJustificativaPnp;
    }


    public boolean isHabilitarTokenBonusAs() {
        return HabilitarTokenBonusAs;
    }

    /**
     * The assignment has no this qualifier. It still reaches the field only because the parameter
     * name starts lowercase and the field starts uppercase. If the field were renamed to match the
     * parameter, this line would assign the parameter to itself and the field would never change.
     */
    public void setHabilitarTokenBonusAs(boolean habilitarTokenBonusAs) {
        HabilitarTokenBonusAs = habilitarTokenBonusAs;
    }

    /**
     * Returns 0 when the key was absent, which cannot be told apart from an explicit 0.
     */
    public int getTempoMaximoEsperaSugestaoFoxtrot() {
        return tempoMaximoEsperaSugestaoFoxtrot;
    }

    public void setTempoMaximoEsperaSugestaoFoxtrot(int tempoMaximoEsperaSugestaoFoxtrot) {
        this.tempoMaximoEsperaSugestaoFoxtrot = tempoMaximoEsperaSugestaoFoxtrot;
    }

    public boolean isEnviarImagensFimRota() {
        return enviarImagensFimRota;
    }

    public void setEnviarImagensFimRota(boolean enviarImagensFimRota) {
        this.enviarImagensFimRota = enviarImagensFimRota;
    }

    public boolean isHabilitarAssinaturaDigitalComodato() {
        return habilitarAssinaturaDigitalComodato;
    }

    public void setHabilitarAssinaturaDigitalComodato(boolean habilitarAssinaturaDigitalComodato) {
        this.habilitarAssinaturaDigitalComodato = habilitarAssinaturaDigitalComodato;
    }

    public boolean isHabilitarFotoDocumentoClienteComodato() {
        return habilitarFotoDocumentoClienteComodato;
    }

    public void setHabilitarFotoDocumentoClienteComodato(boolean habilitarFotoDocumentoClienteComodato) {
        this.habilitarFotoDocumentoClienteComodato = habilitarFotoDocumentoClienteComodato;
    }

    public boolean isHabilitarFotoEstabelecimentoComodato() {
        return habilitarFotoEstabelecimentoComodato;
    }

    public void setHabilitarFotoEstabelecimentoComodato(boolean habilitarFotoEstabelecimentoComodato) {
        this.habilitarFotoEstabelecimentoComodato = habilitarFotoEstabelecimentoComodato;
    }

    public boolean isHabilitarLeituraCodigoBarrasComodato() {
        return habilitarLeituraCodigoBarrasComodato;
    }

    public void setHabilitarLeituraCodigoBarrasComodato(boolean habilitarLeituraCodigoBarrasComodato) {
        this.habilitarLeituraCodigoBarrasComodato = habilitarLeituraCodigoBarrasComodato;
    }

    /**
     * This getter and the setter below keep the field's Comodat spelling.
     */
    public boolean isObrigatorioAssinaturaDigitalComodat() {
        return obrigatorioAssinaturaDigitalComodat;
    }

    public void setObrigatorioAssinaturaDigitalComodat(boolean obrigatorioAssinaturaDigitalComodat) {
        this.obrigatorioAssinaturaDigitalComodat = obrigatorioAssinaturaDigitalComodat;
    }

    public boolean isObrigatorioFotoDocumentoClienteComodato() {
        return obrigatorioFotoDocumentoClienteComodato;
    }

    public void setObrigatorioFotoDocumentoClienteComodato(boolean obrigatorioFotoDocumentoClienteComodato) {
        this.obrigatorioFotoDocumentoClienteComodato = obrigatorioFotoDocumentoClienteComodato;
    }

    public boolean isObrigatorioFotoEstabelecimentoComodato() {
        return obrigatorioFotoEstabelecimentoComodato;
    }

    public void setObrigatorioFotoEstabelecimentoComodato(boolean obrigatorioFotoEstabelecimentoComodato) {
        this.obrigatorioFotoEstabelecimentoComodato = obrigatorioFotoEstabelecimentoComodato;
    }

    public boolean isObrigatorioLeituraCodigoBarrasComodato() {
        return obrigatorioLeituraCodigoBarrasComodato;
    }

    public void setObrigatorioLeituraCodigoBarrasComodato(boolean obrigatorioLeituraCodigoBarrasComodato) {
        this.obrigatorioLeituraCodigoBarrasComodato = obrigatorioLeituraCodigoBarrasComodato;
    }

    public boolean isHabilitarAceiteTermoComodato() {
        return habilitarAceiteTermoComodato;
    }

    public void setHabilitarAceiteTermoComodato(boolean habilitarAceiteTermoComodato) {
        this.habilitarAceiteTermoComodato = habilitarAceiteTermoComodato;
    }

    public boolean isObrigatorioAceiteTermoComodato() {
        return obrigatorioAceiteTermoComodato;
    }

    public void setObrigatorioAceiteTermoComodato(boolean obrigatorioAceiteTermoComodato) {
        this.obrigatorioAceiteTermoComodato = obrigatorioAceiteTermoComodato;
    }

    public boolean isHabilitarAceitePromissoria() {
        return habilitarAceitePromissoria;
    }

    public void setHabilitarAceitePromissoria(boolean habilitarAceitePromissoria) {
        this.habilitarAceitePromissoria = habilitarAceitePromissoria;
    }

    public boolean isObrigatorioAceitePromissoria() {
        return obrigatorioAceitePromissoria;
    }

    public void setObrigatorioAceitePromissoria(boolean obrigatorioAceitePromissoria) {
        this.obrigatorioAceitePromissoria = obrigatorioAceitePromissoria;
    }

    /**
     * The method shares its identifier with the field. Inside the body, the bare name refers to
     * the field, so the method returns the stored flag rather than calling itself.
     */
    public boolean isHabilitaLogReordenacaoFoxtrot() {
        return isHabilitaLogReordenacaoFoxtrot;
    }

    /**
     * The setter name drops the is prefix. Under JavaBeans naming, the getter and setter together
     * describe a property habilitaLogReordenacaoFoxtrot, even though the field is named
     * isHabilitaLogReordenacaoFoxtrot. The unqualified assignment reaches the field because its
     * name differs from the parameter.
     */
    public void setHabilitaLogReordenacaoFoxtrot(boolean habilitaLogReordenacaoFoxtrot) {
        isHabilitaLogReordenacaoFoxtrot = habilitaLogReordenacaoFoxtrot;
    }

    public boolean isObrigatorioEvidenciaAvaria() {
        return obrigatorioEvidenciaAvaria;
    }

    public void setObrigatorioEvidenciaAvaria(boolean obrigatorioEvidenciaAvaria) {
        this.obrigatorioEvidenciaAvaria = obrigatorioEvidenciaAvaria;
    }

    public boolean isHabilitarEnvioEvidenciaAvaria() {
        return habilitarEnvioEvidenciaAvaria;
    }

    public void setHabilitarEnvioEvidenciaAvaria(boolean habilitarEnvioEvidenciaAvaria) {
        this.habilitarEnvioEvidenciaAvaria = habilitarEnvioEvidenciaAvaria;
    }

    public boolean isHabilitarEnvioOcorrenciaPrevisaoChegada() {
        return habilitarEnvioOcorrenciaPrevisaoChegada;
    }

    public void setHabilitarEnvioOcorrenciaPrevisaoChegada(boolean habilitarEnvioOcorrenciaPrevisaoChegada) {
        this.habilitarEnvioOcorrenciaPrevisaoChegada = habilitarEnvioOcorrenciaPrevisaoChegada;
    }

    public boolean isHabilitarEnvioPrevisaoChegadaDepositoFoxtrot() {
        return habilitarEnvioPrevisaoChegadaDepositoFoxtrot;
    }

    public void setHabilitarEnvioPrevisaoChegadaDepositoFoxtrot(boolean habilitarEnvioPrevisaoChegadaDepositoFoxtrot) {
        this.habilitarEnvioPrevisaoChegadaDepositoFoxtrot = habilitarEnvioPrevisaoChegadaDepositoFoxtrot;
    }

    public boolean isHabilitarColetaEvidenciaTaxaDescarga() {
        return HabilitarColetaEvidenciaTaxaDescarga;
    }

    /**
     * Same unqualified assignment pattern as the token setter. It depends on the field keeping its
     * capital H.
     */
    public void setHabilitarColetaEvidenciaTaxaDescarga(boolean habilitarColetaEvidenciaTaxaDescarga) {
        HabilitarColetaEvidenciaTaxaDescarga = habilitarColetaEvidenciaTaxaDescarga;
    }

    public boolean isObrigatorioColetaEvidenciaTaxaDescarga() {
        return ObrigatorioColetaEvidenciaTaxaDescarga;
    }

    /**
     * Same case-based assignment, here with a capital O on the field.
     */
    public void setObrigatorioColetaEvidenciaTaxaDescarga(boolean obrigatorioColetaEvidenciaTaxaDescarga) {
        ObrigatorioColetaEvidenciaTaxaDescarga = obrigatorioColetaEvidenciaTaxaDescarga;
    }

    public boolean isHabilitarAssinaturaDigitalRecolha() {
        return habilitarAssinaturaDigitalRecolha;
    }

    public void setHabilitarAssinaturaDigitalRecolha(boolean habilitarAssinaturaDigitalRecolha) {
        this.habilitarAssinaturaDigitalRecolha = habilitarAssinaturaDigitalRecolha;
    }

    public boolean isHabilitarFotoDocumentoClienteRecolha() {
        return habilitarFotoDocumentoClienteRecolha;
    }

    public void setHabilitarFotoDocumentoClienteRecolha(boolean habilitarFotoDocumentoClienteRecolha) {
        this.habilitarFotoDocumentoClienteRecolha = habilitarFotoDocumentoClienteRecolha;
    }

    public boolean isHabilitarFotoEstabelecimentoRecolha() {
        return habilitarFotoEstabelecimentoRecolha;
    }

    public void setHabilitarFotoEstabelecimentoRecolha(boolean habilitarFotoEstabelecimentoRecolha) {
        this.habilitarFotoEstabelecimentoRecolha = habilitarFotoEstabelecimentoRecolha;
    }

    public boolean isHabilitarAceiteReciboRecolha() {
        return habilitarAceiteReciboRecolha;
    }

    public void setHabilitarAceiteReciboRecolha(boolean habilitarAceiteReciboRecolha) {
        this.habilitarAceiteReciboRecolha = habilitarAceiteReciboRecolha;
    }

    public boolean isHabilitarAceiteAditivoRecolha() {
        return habilitarAceiteAditivoRecolha;
    }

    public void setHabilitarAceiteAditivoRecolha(boolean habilitarAceiteAditivoRecolha) {
        this.habilitarAceiteAditivoRecolha = habilitarAceiteAditivoRecolha;
    }

    /**
     * The obrigar getters report the Obrigatorio...RecolhaRastreada keys. Each one is read
     * independently of the Habilitar getter for the same feature.
     */
    public boolean isObrigarAssinaturaDigitalRecolha() {
        return obrigarAssinaturaDigitalRecolha;
    }

    public void setObrigarAssinaturaDigitalRecolha(boolean obrigarAssinaturaDigitalRecolha) {
        this.obrigarAssinaturaDigitalRecolha = obrigarAssinaturaDigitalRecolha;
    }

    public boolean isObrigarFotoDocumentoClienteRecolha() {
        return obrigarFotoDocumentoClienteRecolha;
    }

    public void setObrigarFotoDocumentoClienteRecolha(boolean obrigarFotoDocumentoClienteRecolha) {
        this.obrigarFotoDocumentoClienteRecolha = obrigarFotoDocumentoClienteRecolha;
    }

    public boolean isObrigarFotoEstabelecimentoRecolha() {
        return obrigarFotoEstabelecimentoRecolha;
    }

    public void setObrigarFotoEstabelecimentoRecolha(boolean obrigarFotoEstabelecimentoRecolha) {
        this.obrigarFotoEstabelecimentoRecolha = obrigarFotoEstabelecimentoRecolha;
    }

    public boolean isObrigarAceiteReciboRecolha() {
        return obrigarAceiteReciboRecolha;
    }

    public void setObrigarAceiteReciboRecolha(boolean obrigarAceiteReciboRecolha) {
        this.obrigarAceiteReciboRecolha = obrigarAceiteReciboRecolha;
    }

    public boolean isObrigarAceiteAditivoRecolha() {
        return obrigarAceiteAditivoRecolha;
    }

    public void setObrigarAceiteAditivoRecolha(boolean obrigarAceiteAditivoRecolha) {
        this.obrigarAceiteAditivoRecolha = obrigarAceiteAditivoRecolha;
    }

    /**
     * False unless the HabilitarKPI key was present and true, or the setter was called.
     */
    public boolean isHabilitarKpi() {
        return habilitarKpi;
    }

    public void setHabilitarKpi(boolean habilitarKpi) {
        this.habilitarKpi = habilitarKpi;
    }

    public boolean isHabilitarTelaIntimidadeCliente() {
        return habilitarTelaIntimidadeCliente;
    }

    /**
     * Like every other setter here, it stores the value as given, so any combination of flags can
     * be built for tests without JSON.
     */
    public void setHabilitarTelaIntimidadeCliente(boolean habilitarTelaIntimidadeCliente) {
        this.habilitarTelaIntimidadeCliente = habilitarTelaIntimidadeCliente;
    }
}
