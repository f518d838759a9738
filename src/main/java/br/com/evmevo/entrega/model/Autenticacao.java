/*
 * Carries session and settings data filled from two sources: columns of the AUTENTICACAO table
 * through ORMLite annotations, and keys of a JSON object through Gson names. Many fields carry
 * only one of the two mappings, so they survive only one kind of round trip. JSON-only values are
 * lost when a row is reloaded from the table, and transient columns are dropped by serialization.
 * A separate static pair keeps the recebimento_entrega flag in SharedPreferences, apart from the
 * table.
 */
package br.com.evmevo.entrega.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Autenticacao.TABLE_NAME)
public class Autenticacao extends BaseSerializable<Autenticacao> implements Serializable {

    public static final String TABLE_NAME = "AUTENTICACAO";
    public static final String COLUMN_SESSAO = "SESSAO";
    public static final String COLUMN_STATUS = "STATUS";
    public static final String COLUMN_SESSAO_ATIVA = "ATIVA";
    public static final String COLUMN_UNIDADE_NEGOCIO = "UNIDADE_NEGOCIO";
    public static final String COLUMN_EMPRESA = "EMPRESA";
    public static final String COLUMN_PLACA = "PLACA_VEICULO";
    public static final String COLUMN_ULTIMA_AUTENTICACAO = "ULTIMA_AUTENTICACAO";
    public static final String COLUMN_SENHA = "SENHA";
    public static final String COLUMN_ATIVAR_RECEBIMENTO = "ATIVAR_RECEBIMENTO";
    /**
     * Has no annotations and is not transient, so it is never stored in the table; under Gson's
     * default naming it maps to a JSON key equal to the field name.
     */
    private ConfiguracaoUnidade configuracaoUnidade;

    /**
     * Esta flag indica se o recebimento de entrega está ativado ou desativado.
     */
    @DatabaseField(columnName = COLUMN_ATIVAR_RECEBIMENTO)
    private boolean ativarRecebimentoEntrega;


    /**
     * The fields placaVeiculo, ultimaAutenticacao, senha and sessaoAtiva carry column annotations.
     * The transient modifier drops them from Java serialization and, by Gson's default, from JSON,
     * so a copy rebuilt from either form has them null or zero.
     */
    @DatabaseField(columnName = COLUMN_PLACA)
    private transient String placaVeiculo;

    @DatabaseField(columnName = COLUMN_UNIDADE_NEGOCIO)
    private String codigoUnidadeNegocio;

    /**
     * Boxed Long, so it stays null when nothing was set or read, unlike the primitive fields,
     * which default to zero.
     */
    @DatabaseField(columnName = COLUMN_EMPRESA)
    private Long codigoEmpresa;

    /**
     * sessao, status and codigoUnidadeNegocio have columns but no serialized name, so under Gson's
     * defaults their JSON keys are the field names themselves.
     */
    @DatabaseField(columnName = COLUMN_SESSAO)
    private String sessao;

    @DatabaseField(columnName = COLUMN_STATUS)
    private String status;

    @DatabaseField(columnName = COLUMN_ULTIMA_AUTENTICACAO)
    private transient String ultimaAutenticacao;

    @DatabaseField(columnName = COLUMN_SENHA)
    private transient String senha;
    /**
     * Kept as an int in the ATIVA column rather than a boolean; the setter accepts any int without
     * a range check.
     */
    @DatabaseField(columnName = COLUMN_SESSAO_ATIVA)
    private transient int sessaoAtiva;

    /**
     * From here on, the serialized names match capitalised JSON keys and no column is declared.
     * These values come only from JSON and are not kept when the object is saved and reloaded
     * through ORMLite.
     */
    @SerializedName("DataChamadaMatinal")
    private String dataChamadaMatinal;
    @SerializedName("MensagemFrotaLegal")
    private String mFrotaLegalMensagem;
    @SerializedName("UsarMetodoGps")
    private int usarMetodoGps;
    @SerializedName("HabilitarBloqueioControle")
    private boolean habilitarBloqueioControle;
    @SerializedName("Nps")
    private boolean isHabilitarPesquisaNps;

    public boolean isAtivarRecebimentoEntrega() {
        return ativarRecebimentoEntrega;
    }

    public void setAtivarRecebimentoEntrega(boolean ativarRecebimentoEntrega) {
        this.ativarRecebimentoEntrega = ativarRecebimentoEntrega;
    }

    /**
     * Neither annotated nor transient: it is not stored in the table and, by Gson's default
     * naming, is read from JSON only under the key utilizarEstadia.
     */
    private boolean utilizarEstadia;
    @SerializedName("NomeMotorista")
    private String nomeMotorista;
    @SerializedName("PermitirNovasPosicoes")
    private boolean permitirNovasPosicoes;

    /**
     * The spelling codgio is carried into the getter and setter names, so renaming the field
     * changes the public accessors; the JSON key CodigoVersaoApk does not depend on it.
     */
    @SerializedName("CodigoVersaoApk")
    private long codgioVersaoApk;

    public String getDataChamadaMatinal() {
        return dataChamadaMatinal;
    }

    public void setDataChamadaMatinal(String dataChamadaMatinal) {
        this.dataChamadaMatinal = dataChamadaMatinal;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public String getCodigoUnidadeNegocio() {
        return codigoUnidadeNegocio;
    }

    public void setCodigoUnidadeNegocio(String codigoUnidadeNegocio) {
        this.codigoUnidadeNegocio = codigoUnidadeNegocio;
    }

    public Long getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(Long codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public String getSessao() {
        return sessao;
    }

    public void setSessao(String sessao) {
        this.sessao = sessao;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUltimaAutenticacao() {
        return ultimaAutenticacao;
    }

    public void setUltimaAutenticacao(String ultimaAutenticacao) {
        this.ultimaAutenticacao = ultimaAutenticacao;
    }


    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public int getSessaoAtiva() {
        return sessaoAtiva;
    }

    public void setSessaoAtiva(int sessaoAtiva) {
        this.sessaoAtiva = sessaoAtiva;
    }

    public String getFrotaLegalMensagem() {
        return mFrotaLegalMensagem;
    }

    public void setmFrotaLegalMensagem(String mFrotaLegalMensagem) {
        this.mFrotaLegalMensagem = mFrotaLegalMensagem;
    }

    public boolean isUtilizarEstadia() {
        return utilizarEstadia;
    }

    public void setUtilizarEstadia(boolean utilizarEstadia) {
        this.utilizarEstadia = utilizarEstadia;
    }

    public boolean isHabilitarBloqueioControle() {
        return habilitarBloqueioControle;
    }

    public void setHabilitarBloqueioControle(boolean habilitarBloqueioControle) {
        this.habilitarBloqueioControle = habilitarBloqueioControle;
    }

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        this.nomeMotorista = nomeMotorista;
    }

    public boolean isPermitirNovasPosicoes() {
        return permitirNovasPosicoes;
    }

    public void setPermitirNovasPosicoes(boolean permitirNovasPosicoes) {
        this.permitirNovasPosicoes = permitirNovasPosicoes;
    }

    /**
     * Writes to the app's default SharedPreferences under recebimento_entrega, independent of the
     * ativarRecebimentoEntrega field and its column. apply() updates the in-memory preferences at
     * once and writes to disk asynchronously, so a read that follows sees the new value.
     */
    public static void salvarAtivacaoRecebimentoEntrega(Context context, boolean recebimentoEntrega) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("recebimento_entrega", recebimentoEntrega);
        editor.apply();
    }

    /**
     * Reads the same key and returns false when it was never saved, for example on first run.
     */
    public static boolean obterAtivacaoRecebimentoEntrega(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("recebimento_entrega", false);
    }

    public int getUsarMetodoGps() {
        return usarMetodoGps;
    }

    public void setUsarMetodoGps(int usarMetodoGps) {
        this.usarMetodoGps = usarMetodoGps;
    }

    public ConfiguracaoUnidade getConfiguracaoUnidade() {
        return configuracaoUnidade;
    }

    public void setConfiguracaoUnidade(ConfiguracaoUnidade configuracaoUnidade) {
        this.configuracaoUnidade = configuracaoUnidade;
    }

    public long getCodgioVersaoApk() {
        return codgioVersaoApk;
    }

    public void setCodgioVersaoApk(long codgioVersaoApk) {
        this.codgioVersaoApk = codgioVersaoApk;
    }

    public boolean isHabilitarPesquisaNps() {
        return isHabilitarPesquisaNps;
    }

    public void setHabilitarPesquisaNps(boolean habilitarPesquisaNps) {
        isHabilitarPesquisaNps = habilitarPesquisaNps;
    }

}
