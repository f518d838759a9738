/*
 * Stores login data and a long list of boolean, int, long and string parameters in the app's
 * default SharedPreferences, with one static getter and setter per key. Writes go through an
 * editor and apply(), so a later read in the same process sees the new value at once while the
 * disk write finishes in the background. A missing key never makes a getter fail: each one returns
 * a fixed default. Callers see that default before the first set, and again after
 * clearAuthenticationInfo or clearParameters removes the key. The login accessors and the
 * PERMITE_NOVAS_POSICOES pair take a Context from the caller; every other accessor gets its
 * context from EntregaFacilApplication.getContext().
 */
package br.com.evmevo.entrega.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.evmevo.entrega.EntregaFacilApplication;

/**
 * All members are static and the only fields are key names, so the stored preferences are the only
 * state. Default preferences are named after the app package, so a caller's Context and the one
 * from EntregaFacilApplication.getContext() reach the same preferences.
 */
public class AuthHelper {
    /**
     * These key strings are the names written to storage. Renaming one leaves any earlier stored
     * value under the old name, and the getter then falls back to its default.
     */
    private static final String PREF_AUTH_VERSION = "versao";
    private static final String PREF_AUTH_SESSION = "sessao";
    private static final String PREF_AUTH_PLATE = "placa";
    /**
     * This key holds a long through putLong and getLong. SharedPreferences throws
     * ClassCastException when a stored value is read with a getter of a different type, so every
     * access to this key has to stay long.
     */
    private static final String PREF_AUTH_ROUTE_CODE = "codigo_rota";
    private static final String PREF_AUTH_UNITY_CODE = "codigo_unidade";
    /**
     * Parameter keys start here. clearParameters removes all of them except
     * PREF_TEMPO_MAXIMO_ESPERA_SUGESTAO_FOXTROT and PREF_CODIGO_VERSAO_APK, which it leaves in
     * place.
     */
    private static final String PREF_PERMITE_NOVAS_POSICOES = "PREF_PERMITE_NOVAS_POSICOES";
    private static final String PREF_HABILITA_TOKEN_BONUS_AS = "PREF_HABILITA_TOKEN_BONUS_AS";
    private static final String PREF_OBRIGATORIO_AVALIACAO_PDV = "PREF_OBRIGATORIO_AVALIACAO_PDV";
    private static final String PREF_OBRIGATORIO_BONUS_AS = "PREF_OBRIGATORIO_BONUS_AS";
    private static final String PREF_OBRIGATORIO_EVIDENCIA_ENTREGA = "PREF_OBRIGATORIO_EVIDENCIA_ENTREGA";
    private static final String PREF_OBRIGATORIO_EVIDENCIA_TROCA_MERCADORIA = "PREF_OBRIGATORIO_EVIDENCIA_TROCA_MERCADORIA";
    private static final String PREF_OBRIGATORIO_JUSTIFICATIVA_PNP = "PREF_OBRIGATORIO_JUSTIFICATIVA_PNP";
    private static final String PREF_HABILITA_CONTROLE_ENVIO_IMG = "PREF_HABILITA_CONTROLE_ENVIO_IMG";
    /**
     * Read and written as an int. Its getter returns 10 when nothing is stored.
     */
    private static final String PREF_TEMPO_MAXIMO_ESPERA_SUGESTAO_FOXTROT = "PREF_TEMPO_MAXIMO_ESPERA_SUGESTAO_FOXTROT";
    /**
     * Read and written as a long. Its getter returns 0 when nothing is stored.
     */
    private static final String PREF_CODIGO_VERSAO_APK = "PREF_CODIGO_VERSAO_APK";
    private static final String PREF_HABILITAR_ASSINATURA_DIGITAL_COMODATO = "PREF_HABILITAR_ASSINATURA_DIGITAL_COMODATO";
    private static final String PREF_HABILITAR_FOTO_DOCUMENTO_CLIENTE_COMODATO = "PREF_HABILITAR_FOTO_DOCUMENTO_CLIENTE_COMODATO";
    private static final String PREF_HABILITAR_FOTO_ESTABELECIMENTO_COMODATO = "PREF_HABILITAR_FOTO_ESTABELECIMENTO_COMODATO";
    private static final String PREF_HABILITAR_LEITURA_CODIGO_BARRAS_COMODATO = "PREF_HABILITAR_LEITURA_CODIGO_BARRAS_COMODATO";
    private static final String PREF_OBRIGATORIO_ASSINATURA_DIGITAL_COMODATO = "PREF_OBRIGATORIO_ASSINATURA_DIGITAL_COMODATO";
    private static final String PREF_OBRIGATORIO_FOTO_DOCUMENTO_CLIENTE_COMODATO = "PREF_OBRIGATORIO_FOTO_DOCUMENTO_CLIENTE_COMODATO";
    private static final String PREF_OBRIGATORIO_FOTO_ESTABELECIMENTO_COMODATO = "PREF_OBRIGATORIO_FOTO_ESTABELECIMENTO_COMODATO";
    private static final String PREF_OBRIGATORIO_LEITURA_CODIGO_BARRAS_COMODATO = "PREF_OBRIGATORIO_LEITURA_CODIGO_BARRAS_COMODATO";
    private static final String PREF_HABILITAR_ACEITE_TERMO_COMODATO = "PREF_HABILITAR_ACEITE_TERMO_COMODATO";
    private static final String PREF_HABILITAR_ACEITE_PROMISSORIA = "PREF_HABILITAR_ACEITE_PROMISSORIA";
    private static final String PREF_OBRIGATORIO_ACEITE_TERMO_COMODATO = "PREF_OBRIGATORIO_ACEITE_TERMO_COMODATO";
    private static final String PREF_OBRIGATORIO_ACEITE_PROMISSORIA = "PREF_OBRIGATORIO_ACEITE_PROMISSORIA";
    private static final String PREF_HABILITAR_LOG_REORDENACAO_ROTEIRIZADOR = "PREF_HABILITAR_LOG_REORDENACAO_ROTEIRIZADOR";
    private static final String PREF_OBRIGATORIO_EVIDENCIA_AVARIA = "PREF_OBRIGATORIO_EVIDENCIA_AVARIA";
    private static final String PREF_HABILITAR_ENVIO_EVIDENCIA_AVARIA = "PREF_HABILITAR_ENVIO_EVIDENCIA_AVARIA";
    private static final String PREF_FREQUENCIA_ENVIO_OCORRENCIA_PREVISAO_CHEGADA = "PREF_FREQUENCIA_ENVIO_OCORRENCIA_PREVISAO_CHEGADA";
    private static final String PREF_HABILITAR_ENVIO_OCORRENCIA_PREVISAO_CHEGADA = "PREF_HABILITAR_ENVIO_OCORRENCIA_PREVISAO_CHEGADA";
    private static final String PREF_HABILITAR_ENVIO_PREVISAO_CHEGADA_DEPOSITO_FOXTROT = "PREF_HABILITAR_ENVIO_PREVISAO_CHEGADA_DEPOSITO_FOXTROT";
    private static final String PREF_PRIMEIRO_ENVIO_PREVISAO_CHEGADA = "PREF_PRIMEIRO_ENVIO_PREVISAO_CHEGADA";
    private static final String PREF_HABILITA_EVIDENCIA_TAXA = "PREF_HABILITA_EVIDENCIA_TAXA";
    private static final String PREF_OBRIGATORIO_EVIDENCIA_TAXA = "PREF_OBRIGATORIO_EVIDENCIA_TAXA";
    /**
     * Both TAXA type keys hold an int that was written from a short and is narrowed back to a
     * short on read.
     */
    private static final String PREF_TIPO_AUSENCIA_TAXA = "PREF_TIPO_AUSENCIA_TAXA";
    private static final String PREF_TIPO_DIVERGENCIA_TAXA = "PREF_TIPO_DIVERGENCIA_TAXA";
    private static final String PREF_HABILITAR_ASSINATURA_DIGITAL_RECOLHA = "PREF_HABILITAR_ASSINATURA_DIGITAL_RECOLHA";
    private static final String PREF_HABILITAR_FOTO_DOCUMENTO_CLIENTE_RECOLHA = "PREF_HABILITAR_FOTO_DOCUMENTO_CLIENTE_RECOLHA";
    private static final String PREF_HABILITAR_FOTO_ESTABELECIMENTO_RECOLHA = "PREF_HABILITAR_FOTO_ESTABELECIMENTO_RECOLHA";
    private static final String PREF_HABILITAR_ACEITE_RECIBO_RECOLHA = "PREF_HABILITAR_ACEITE_RECIBO_RECOLHA";
    private static final String PREF_HABILITAR_ACEITE_ADITIVO_RECOLHA = "PREF_HABILITAR_ACEITE_ADITIVO_RECOLHA";
    private static final String PREF_OBRIGATORIO_ASSINATURA_DIGITAL_RECOLHA = "PREF_OBRIGATORIO_ASSINATURA_DIGITAL_RECOLHA";
    private static final String PREF_OBRIGATORIO_FOTO_DOCUMENTO_CLIENTE_RECOLHA = "PREF_OBRIGATORIO_FOTO_DOCUMENTO_CLIENTE_RECOLHA";
    private static final String PREF_OBRIGATORIO_FOTO_ESTABELECIMENTO_RECOLHA = "PREF_OBRIGATORIO_FOTO_ESTABELECIMENTO_RECOLHA";
    private static final String PREF_OBRIGATORIO_ACEITE_RECIBO_RECOLHA = "PREF_OBRIGATORIO_ACEITE_RECIBO_RECOLHA";
    private static final String PREF_OBRIGATORIO_ACEITE_ADITIVO_RECOLHA = "PREF_OBRIGATORIO_ACEITE_ADITIVO_RECOLHA";
    /**
     * The constant is spelled PRF_ rather than PREF_, but only its string value reaches storage.
     * clearParameters and both accessors use this same constant, so they stay consistent.
     */
    private static final String PRF_DATA_ULTIMA_ATUALIZACAO_MOTIVO_NAO_RECOLHA = "PRF_DATA_ULTIMA_ATUALIZACAO_MOTIVO_NAO_RECOLHA";
    private static final String PREF_USA_TROCA = "PREF_USA_TROCA";
    private static final String PREF_HABILITAR_KPI = "PREF_HABILITAR_KPI";
    private static final String PREF_HABILITAR_FORMULARIOS_INICIO_ROTA = "PREF_HABILITAR_FORMULARIOS_INICIO_ROTA";

    /**
     * Every accessor goes through here, so all keys share one preferences file. Changing which
     * preferences this returns moves every stored value at once.
     */
    private static SharedPreferences getSharedPreferences(final Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Removes only the route code, session and plate. Version and unit code stay stored, so
     * getVersaoPreference and getCodigoUnidadePreference still return their last values
     * afterwards. After this call getSessaoPreference and getPlacaPreference return null and
     * getCodigoRotaPreference returns 0.
     */
    public static void clearAuthenticationInfo(Context context)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Each removal opens its own editor and calls apply(). The in-memory values change at
        // once, but the three removals are queued as separate writes rather than one combined
        // commit.
        sharedPreferences.edit().remove(PREF_AUTH_ROUTE_CODE).apply();
        sharedPreferences.edit().remove(PREF_AUTH_SESSION).apply();
        sharedPreferences.edit().remove(PREF_AUTH_PLATE).apply();
    }

    /**
     * Resets the parameter keys so each related getter returns its hard-coded default again. For
     * example, isObrigatorioAvaliacaoPdv goes back to true and isHabilitaEvidenciaTaxa goes back
     * to false, whatever was last set. The FOXTROT wait time and the APK version code are not
     * removed here.
     */
    public static void clearParameters(Context context)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        sharedPreferences.edit().remove(PREF_PERMITE_NOVAS_POSICOES).apply();
        sharedPreferences.edit().remove(PREF_HABILITA_TOKEN_BONUS_AS).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_AVALIACAO_PDV).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_BONUS_AS).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_EVIDENCIA_ENTREGA).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_EVIDENCIA_TROCA_MERCADORIA).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_JUSTIFICATIVA_PNP).apply();
        sharedPreferences.edit().remove(PREF_HABILITA_CONTROLE_ENVIO_IMG).apply();

        // The COMODATO getters all default to true, so once these keys are removed each of them
        // returns true.
        sharedPreferences.edit().remove(PREF_HABILITAR_ASSINATURA_DIGITAL_COMODATO).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_FOTO_DOCUMENTO_CLIENTE_COMODATO).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_FOTO_ESTABELECIMENTO_COMODATO).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_LEITURA_CODIGO_BARRAS_COMODATO).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_ASSINATURA_DIGITAL_COMODATO).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_FOTO_DOCUMENTO_CLIENTE_COMODATO).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_FOTO_ESTABELECIMENTO_COMODATO).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_LEITURA_CODIGO_BARRAS_COMODATO).apply();

        sharedPreferences.edit().remove(PREF_HABILITAR_ACEITE_TERMO_COMODATO).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_ACEITE_PROMISSORIA).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_ACEITE_TERMO_COMODATO).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_ACEITE_PROMISSORIA).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_LOG_REORDENACAO_ROTEIRIZADOR).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_EVIDENCIA_AVARIA).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_ENVIO_EVIDENCIA_AVARIA).apply();
        // After removal getFrequenciaEnvioOcorrenciaPrevisaoChegada returns 5.
        sharedPreferences.edit().remove(PREF_FREQUENCIA_ENVIO_OCORRENCIA_PREVISAO_CHEGADA).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_ENVIO_OCORRENCIA_PREVISAO_CHEGADA).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_ENVIO_PREVISAO_CHEGADA_DEPOSITO_FOXTROT).apply();
        // Removing this key makes isPrimeiroEnvioPrevisaoChegadaDeposito return true again. So a
        // parameter reset also resets that first-send marker.
        sharedPreferences.edit().remove(PREF_PRIMEIRO_ENVIO_PREVISAO_CHEGADA).apply();

        // The two TAXA type keys removed here read back as 0 through their short getters.
        sharedPreferences.edit().remove(PREF_HABILITA_EVIDENCIA_TAXA).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_EVIDENCIA_TAXA).apply();
        sharedPreferences.edit().remove(PREF_TIPO_AUSENCIA_TAXA).apply();
        sharedPreferences.edit().remove(PREF_TIPO_DIVERGENCIA_TAXA).apply();

        // RECOLHA keys read back differently after removal: the HABILITAR getters return true and
        // the OBRIGATORIO getters return false.
        sharedPreferences.edit().remove(PREF_HABILITAR_ASSINATURA_DIGITAL_RECOLHA).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_FOTO_DOCUMENTO_CLIENTE_RECOLHA).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_FOTO_ESTABELECIMENTO_RECOLHA).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_ACEITE_RECIBO_RECOLHA).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_ACEITE_ADITIVO_RECOLHA).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_ASSINATURA_DIGITAL_RECOLHA).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_FOTO_DOCUMENTO_CLIENTE_RECOLHA).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_FOTO_ESTABELECIMENTO_RECOLHA).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_ACEITE_RECIBO_RECOLHA).apply();
        sharedPreferences.edit().remove(PREF_OBRIGATORIO_ACEITE_ADITIVO_RECOLHA).apply();

        // After removal getDataUltimaAtualizacaoMotivoNaoRecolha returns an empty string, not
        // null.
        sharedPreferences.edit().remove(PRF_DATA_ULTIMA_ATUALIZACAO_MOTIVO_NAO_RECOLHA).apply();

        // All three getters for these keys default to false, so removal makes them return false.
        sharedPreferences.edit().remove(PREF_USA_TROCA).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_KPI).apply();
        sharedPreferences.edit().remove(PREF_HABILITAR_FORMULARIOS_INICIO_ROTA).apply();
    }

    /**
     * Método utilizado para armazenar a versão em preferencias do sistema.
     * @param context É o contexto da aplicação android onde está sendo feito a chamada.
     * @param authVersion É a string que representa a versão.
     */
    public static void salvarVersaoPreference(Context context, String authVersion)
    {
        // Opens a fresh editor, stages one string and applies it asynchronously. Passing null
        // stores nothing: SharedPreferences treats putString with null as removing the key.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_AUTH_VERSION, authVersion);
        editor.apply();
    }

    /**
     * Returns null, not an empty string, when no version has been saved, so callers must check for
     * null. clearAuthenticationInfo does not remove this key, so a saved version outlives a
     * logout.
     */
    public static String getVersaoPreference(Context context)
    {
        return getSharedPreferences(context).getString(PREF_AUTH_VERSION, null);
    }

    /**
     * A null authSession removes the key, the same as for the version. getSessaoPreference then
     * returns null.
     */
    public static void salvarSessaoPreference(Context context, String authSession)
    {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_AUTH_SESSION, authSession);
        editor.apply();
    }

    /**
     * Returns null when absent, which includes the state right after clearAuthenticationInfo.
     */
    public static String getSessaoPreference(Context context)
    {
        return getSharedPreferences(context).getString(PREF_AUTH_SESSION, null);
    }

    /**
     * Same single-string write as the session. clearAuthenticationInfo removes this key.
     */
    public static void salvarPlacaPreference(Context context, String authPlate)
    {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_AUTH_PLATE, authPlate);
        editor.apply();
    }

    /**
     * Returns null when no plate is stored.
     */
    public static String getPlacaPreference(Context context)
    {
        return getSharedPreferences(context).getString(PREF_AUTH_PLATE, null);
    }

    /**
     * getCodigoRotaPreference reads this back with getLong, so the types match. Reading this key
     * with getInt anywhere would throw ClassCastException.
     */
    public static void salvarCodigoRotaPreference(Context context, long routeCode)
    {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putLong(PREF_AUTH_ROUTE_CODE, routeCode);
        editor.apply();
    }

    /**
     * The unit code is kept as a String while the route code is a long. clearAuthenticationInfo
     * does not remove it.
     */
    public static void salvarCodigoUnidadePreference(Context context, String unityCode)
    {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_AUTH_UNITY_CODE, unityCode);
        editor.apply();
    }

    /**
     * Defaults to an empty string, while the version, session and plate default to null. Because
     * of this, a caller cannot tell a code that was never saved from a saved empty code.
     */
    public static String getCodigoUnidadePreference(Context context)
    {
        return getSharedPreferences(context).getString(PREF_AUTH_UNITY_CODE, "");
    }

    /**
     * Returns 0 when no route is stored, for example after clearAuthenticationInfo. A saved code
     * of 0 cannot be told apart from no code.
     */
    public static long getCodigoRotaPreference(Context context)
    {
        return getSharedPreferences(context).getLong(PREF_AUTH_ROUTE_CODE, 0);
    }

    /**
     * Takes an explicit Context like the login accessors, and returns false when unset.
     */
    public static boolean getPermiteNovasPosicoes(Context context)
    {
        return getSharedPreferences(context).getBoolean(PREF_PERMITE_NOVAS_POSICOES, false);
    }

    /**
     * The chained edit().putBoolean().apply() is the same single-key asynchronous write as the
     * editor-variable form used above.
     */
    public static void setPermiteNovasPosicoes(Context context, boolean permiteestadia)
    {
        getSharedPreferences(context).edit().putBoolean(PREF_PERMITE_NOVAS_POSICOES, permiteestadia).apply();
    }

    /**
     * From here on the context comes from EntregaFacilApplication.getContext() rather than a
     * parameter, so callers need no Context of their own. This getter returns false when unset.
     */
    public static boolean isHabilitarTokenBonusAs()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITA_TOKEN_BONUS_AS, false);
    }

    public static void setHabilitarTokenBonusAs(boolean statusToken)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITA_TOKEN_BONUS_AS, statusToken).apply();
    }

    /**
     * Returns true when unset, and true again after clearParameters.
     */
    public static boolean isObrigatorioAvaliacaoPdv()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_AVALIACAO_PDV, true);
    }

    public static void setObrigatorioAvaliacaoPdv(boolean obrigatorioAvaliacaoPdv)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_AVALIACAO_PDV, obrigatorioAvaliacaoPdv).apply();
    }

    /**
     * Also returns true when unset; clearParameters removes the key and restores that default.
     */
    public static boolean isObrigatorioBonusAs()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_BONUS_AS, true);
    }

    public static void setObrigatorioBonusAs(boolean obrigatorioBonusAs)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_BONUS_AS, obrigatorioBonusAs).apply();
    }

    /**
     * Returns true when unset, like the other OBRIGATORIO flags in this first group.
     */
    public static boolean isObrigatorioEvidenciaEntrega()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_EVIDENCIA_ENTREGA, true);
    }

    public static void setObrigatorioEvidenciaEntrega(boolean obrigatorioEvidenciaEntrega)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_EVIDENCIA_ENTREGA, obrigatorioEvidenciaEntrega).apply();
    }

    /**
     * Returns true when unset.
     */
    public static boolean isObrigatorioEvidenciaTrocaMercadoria()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_EVIDENCIA_TROCA_MERCADORIA, true);
    }

    public static void setObrigatorioEvidenciaTrocaMercadoria(boolean obrigatorioEvidenciaTrocaMercadoria)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_EVIDENCIA_TROCA_MERCADORIA, obrigatorioEvidenciaTrocaMercadoria).apply();
    }

    /**
     * Returns true when unset; setObrigatorioJustificativaPnp(false) is needed for it to return
     * false.
     */
    public static boolean isObrigatorioJustificativaPnp()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_JUSTIFICATIVA_PNP, true);
    }

    public static void setObrigatorioJustificativaPnp(boolean obrigatorioJustificativaPnp)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_JUSTIFICATIVA_PNP, obrigatorioJustificativaPnp).apply();
    }

    /**
     * Returns 10 when unset. clearParameters does not remove this key, so a value set earlier
     * survives a parameter reset until it is set again.
     */
    public static int getTempoMaximoEsperaSugestaoFoxtrot()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getInt(PREF_TEMPO_MAXIMO_ESPERA_SUGESTAO_FOXTROT, 10);
    }

    /**
     * putInt here has to match getInt in the getter. If this key is stored under any other type,
     * the getter throws ClassCastException.
     */
    public static void setTempoMaximoEsperaSugestaoFoxtrot(int tempoMaximoEsperaSugestaoFoxtrot)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putInt(PREF_TEMPO_MAXIMO_ESPERA_SUGESTAO_FOXTROT, tempoMaximoEsperaSugestaoFoxtrot).apply();
    }

    /**
     * Returns false when unset or after clearParameters.
     */
    public static boolean getHabilitaControleEnvioIMG()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITA_CONTROLE_ENVIO_IMG, false);
    }

    public static void setHabilitaControleEnvioIMG(boolean habilita)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITA_CONTROLE_ENVIO_IMG, habilita).apply();
    }

    /**
     * Returns 0 when unset. Like the FOXTROT wait time, clearParameters leaves this key, so the
     * stored code persists across a parameter reset.
     */
    public static long getCodigoVersaoApk()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getLong(PREF_CODIGO_VERSAO_APK, 0);
    }

    /**
     * Stored with putLong to match getLong in the getter.
     */
    public static void setCodigoVersaoApk(long codigoVersaoApk)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putLong(PREF_CODIGO_VERSAO_APK, codigoVersaoApk).apply();
    }

    /**
     * Every COMODATO getter, for both the HABILITAR and the OBRIGATORIO keys, returns true when
     * unset.
     */
    public static boolean isHabilitarAssinaturaDigitalComodato()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_ASSINATURA_DIGITAL_COMODATO, true);
    }

    public static void setHabilitarAssinaturaDigitalComodato(boolean habilitarAssinaturaDigitalComodato)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_ASSINATURA_DIGITAL_COMODATO, habilitarAssinaturaDigitalComodato).apply();
    }

    public static boolean isHabilitarFotoDocumentoClienteComodato()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_FOTO_DOCUMENTO_CLIENTE_COMODATO, true);
    }

    public static void setHabilitarFotoDocumentoClienteComodato(boolean habilitarFotoDocumentoClienteComodato)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_FOTO_DOCUMENTO_CLIENTE_COMODATO, habilitarFotoDocumentoClienteComodato).apply();
    }

    public static boolean isHabilitarFotoEstabelecimentoComodato()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_FOTO_ESTABELECIMENTO_COMODATO, true);
    }

    public static void setHabilitarFotoEstabelecimentoComodato(boolean habilitarFotoEstabelecimentoComodato)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_FOTO_ESTABELECIMENTO_COMODATO, habilitarFotoEstabelecimentoComodato).apply();
    }

    public static boolean isHabilitarLeituraCodigoBarrasComodato()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_LEITURA_CODIGO_BARRAS_COMODATO, true);
    }

    public static void setHabilitarLeituraCodigoBarrasComodato(boolean habilitarLeituraCodigoBarrasComodato)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_LEITURA_CODIGO_BARRAS_COMODATO, habilitarLeituraCodigoBarrasComodato).apply();
    }

    /**
     * Read separately from the matching HABILITAR key, so nothing here keeps the two consistent.
     * OBRIGATORIO can read true while HABILITAR reads false, and callers decide how to combine
     * them.
     */
    public static boolean isObrigatorioAssinaturaDigitalComodato()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_ASSINATURA_DIGITAL_COMODATO, true);
    }

    public static void setObrigatorioAssinaturaDigitalComodato(boolean obrigatorioAssinaturaDigitalComodato)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_ASSINATURA_DIGITAL_COMODATO, obrigatorioAssinaturaDigitalComodato).apply();
    }

    public static boolean isObrigatorioFotoDocumentoClienteComodato()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_FOTO_DOCUMENTO_CLIENTE_COMODATO, true);
    }

    public static void setObrigatorioFotoDocumentoClienteComodato(boolean obrigatorioFotoDocumentoClienteComodato)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_FOTO_DOCUMENTO_CLIENTE_COMODATO, obrigatorioFotoDocumentoClienteComodato).apply();
    }

    public static boolean isObrigatorioFotoEstabelecimentoComodato()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_FOTO_ESTABELECIMENTO_COMODATO, true);
    }

    public static void setObrigatorioFotoEstabelecimentoComodato(boolean obrigatorioFotoEstabelecimentoComodato)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_FOTO_ESTABELECIMENTO_COMODATO, obrigatorioFotoEstabelecimentoComodato).apply();
    }

    public static boolean isObrigatorioLeituraCodigoBarrasComodato()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_LEITURA_CODIGO_BARRAS_COMODATO, true);
    }

    public static void setObrigatorioLeituraCodigoBarrasComodato(boolean obrigatorioLeituraCodigoBarrasComodato)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_LEITURA_CODIGO_BARRAS_COMODATO, obrigatorioLeituraCodigoBarrasComodato).apply();
    }

    /**
     * The ACEITE_TERMO_COMODATO pair also returns true when unset and is removed by
     * clearParameters.
     */
    public static boolean isHabilitarAceiteTermoComodato()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_ACEITE_TERMO_COMODATO, true);
    }

    public static void setHabilitarAceiteTermoComodato(boolean habilitarAceiteTermoComodato)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_ACEITE_TERMO_COMODATO, habilitarAceiteTermoComodato).apply();
    }

    /**
     * PROMISSORIA keys have no COMODATO suffix, but they are cleared in the same group and also
     * return true when unset.
     */
    public static boolean isHabilitarAceitePromissoria()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_ACEITE_PROMISSORIA, true);
    }

    public static void setHabilitarAceitePromissoria(boolean habilitarAceitePromissoria)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_ACEITE_PROMISSORIA, habilitarAceitePromissoria).apply();
    }

    public static boolean isObrigatorioAceiteTermoComodato()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_ACEITE_TERMO_COMODATO, true);
    }

    public static void setObrigatorioAceiteTermoComodato(boolean obrigatorioAceiteTermoComodato)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_ACEITE_TERMO_COMODATO, obrigatorioAceiteTermoComodato).apply();
    }

    public static boolean isObrigatorioAceitePromissoria()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_ACEITE_PROMISSORIA, true);
    }

    public static void setObrigatorioAceitePromissoria(boolean obrigatorioAceitePromissoria)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_ACEITE_PROMISSORIA, obrigatorioAceitePromissoria).apply();
    }

    /**
     * Returns false when unset.
     */
    public static boolean isHabilitaLogReordenacaoRoteirizador()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_LOG_REORDENACAO_ROTEIRIZADOR, false);
    }

    public static void setHabilitaLogReordenacaoRoteirizador(boolean habilitaLogReordenacao)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_LOG_REORDENACAO_ROTEIRIZADOR, habilitaLogReordenacao).apply();
    }

    // Evidencia avaria
    public static boolean isObrigatorioEvidenciaAvaria()
    {
        // Returns true when unset, while isHabilitaEnvioEvidenciaAvaria returns false when unset.
        // So with nothing stored, this getter returns true and that one returns false.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_EVIDENCIA_AVARIA, true);
    }

    public static void setObrigatorioEvidenciaAvaria(boolean obrigatorioEvidenciaAvaria)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_EVIDENCIA_AVARIA, obrigatorioEvidenciaAvaria).apply();
    }

    public static boolean isHabilitaEnvioEvidenciaAvaria()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_ENVIO_EVIDENCIA_AVARIA, false);
    }

    public static void setHabilitaEnvioEvidenciaAvaria(boolean habilitaEnvioEvidenciaAvaria)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_ENVIO_EVIDENCIA_AVARIA, habilitaEnvioEvidenciaAvaria).apply();
    }

    /**
     * Returns 5 when unset or after clearParameters. No range is checked on write, so zero or
     * negative values are stored as given.
     */
    public static int getFrequenciaEnvioOcorrenciaPrevisaoChegada()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getInt(PREF_FREQUENCIA_ENVIO_OCORRENCIA_PREVISAO_CHEGADA, 5);
    }

    public static void setFrequenciaEnvioOcorrenciaPrevisaoChegada(int frequenciaEnvioOcorrenciaPrevisaoChegada)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putInt(PREF_FREQUENCIA_ENVIO_OCORRENCIA_PREVISAO_CHEGADA, frequenciaEnvioOcorrenciaPrevisaoChegada).apply();
    }

    /**
     * Returns false when unset.
     */
    public static boolean isHabilitarEnvioOcorrenciaPrevisaoChegada()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_ENVIO_OCORRENCIA_PREVISAO_CHEGADA, false);
    }

    public static void setHabilitarEnvioOcorrenciaPrevisaoChegada(boolean habilitarEnvioOcorrenciaPrevisaoChegada)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_ENVIO_OCORRENCIA_PREVISAO_CHEGADA, habilitarEnvioOcorrenciaPrevisaoChegada).apply();
    }

    /**
     * Returns false when unset.
     */
    public static boolean isHabilitarEnvioPrevisaoChegadaDepositoFoxtrot()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_ENVIO_PREVISAO_CHEGADA_DEPOSITO_FOXTROT, false);
    }

    public static void setHabilitarEnvioPrevisaoChegadaDepositoFoxtrot(boolean habilitarEnvioPrevisaoChegadaDepositoFoxtrot)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_ENVIO_PREVISAO_CHEGADA_DEPOSITO_FOXTROT, habilitarEnvioPrevisaoChegadaDepositoFoxtrot).apply();
    }

    /**
     * Returns true when unset, and clearParameters resets it to true. Once set to false through
     * setPrimeiroEnvioPrevisaoChegadaDeposito, it stays false until the next reset or an explicit
     * set.
     */
    public static boolean isPrimeiroEnvioPrevisaoChegadaDeposito()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_PRIMEIRO_ENVIO_PREVISAO_CHEGADA, true);
    }

    public static void setPrimeiroEnvioPrevisaoChegadaDeposito(boolean primeiroEnvioPrevisaoChegadaDeposito)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_PRIMEIRO_ENVIO_PREVISAO_CHEGADA, primeiroEnvioPrevisaoChegadaDeposito).apply();
    }

    /**
     * Returns false when unset. This TAXA HABILITA flag and the OBRIGATORIO flag below both
     * default to false.
     */
    public static boolean isHabilitaEvidenciaTaxa()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITA_EVIDENCIA_TAXA, false);
    }

    public static void setHabilitaEvidenciaTaxa(boolean habilitaEvidenciaTaxa)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITA_EVIDENCIA_TAXA, habilitaEvidenciaTaxa).apply();
    }

    /**
     * Returns false when unset, unlike most other OBRIGATORIO getters outside the RECOLHA block.
     */
    public static boolean isObrigatorioEvidenciaTaxa()
    {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_EVIDENCIA_TAXA, false);
    }

    public static void setObrigatorioEvidenciaTaxa(boolean obrigatorioEvidenciaTaxa)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_EVIDENCIA_TAXA, obrigatorioEvidenciaTaxa).apply();
    }

    /**
     * Stored as an int and narrowed here. Because the setter widens a short, a round trip is
     * exact: set (short) 3, putInt stores 3, getInt returns 3, and the cast gives (short) 3.
     * Returns 0 when unset.
     */
    public static short getTipoAusenciaTaxaDescarga()
    {
        return (short) getSharedPreferences(EntregaFacilApplication.getContext()).getInt(PREF_TIPO_AUSENCIA_TAXA, 0);
    }

    /**
     * Widening a short to an int loses nothing, so any short value, including a negative one, is
     * stored exactly.
     */
    public static void setTipoAusenciaTaxaDescarga(short tipoAusenciaTaxaDescarga)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putInt(PREF_TIPO_AUSENCIA_TAXA, tipoAusenciaTaxaDescarga).apply();
    }

    public static short getTipoDivergenciaTaxaDescarga()
    {
        // Same int storage and narrowing as getTipoAusenciaTaxaDescarga. Returns 0 when unset.
        return (short) getSharedPreferences(EntregaFacilApplication.getContext()).getInt(PREF_TIPO_DIVERGENCIA_TAXA, 0);
    }

    public static void setTipoDivergenciaTaxaDescarga(short tipoDivergenciaTaxaDescarga)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putInt(PREF_TIPO_DIVERGENCIA_TAXA, tipoDivergenciaTaxaDescarga).apply();
    }

    /**
     * In the RECOLHA block each setter comes before its getter, and both use the same key
     * constant.
     */
    public static void setHabilitarAssinaturaDigitalRecolha(boolean habilitarAssinaturaDigitalRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_ASSINATURA_DIGITAL_RECOLHA, habilitarAssinaturaDigitalRecolha).apply();
    }

    public static boolean isHabilitarAssinaturaDigitalRecolha()
    {
        // Returns true when unset.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_ASSINATURA_DIGITAL_RECOLHA, true);
    }

    public static void setHabilitarFotoDocumentoClienteRecolha(boolean habilitarFotoDocumentoClienteRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_FOTO_DOCUMENTO_CLIENTE_RECOLHA, habilitarFotoDocumentoClienteRecolha).apply();
    }

    public static boolean isHabilitarFotoDocumentoClienteRecolha()
    {
        // Returns true when unset.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_FOTO_DOCUMENTO_CLIENTE_RECOLHA, true);
    }

    public static void setHabilitarFotoEstabelecimentoRecolha(boolean habilitarFotoEstabelecimentoRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_FOTO_ESTABELECIMENTO_RECOLHA, habilitarFotoEstabelecimentoRecolha).apply();
    }

    public static boolean isHabilitarFotoEstabelecimentoRecolha()
    {
        // Returns true when unset.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_FOTO_ESTABELECIMENTO_RECOLHA, true);
    }

    public static void setHabilitarAceiteReciboRecolha(boolean habilitarAceiteReciboRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_ACEITE_RECIBO_RECOLHA, habilitarAceiteReciboRecolha).apply();
    }

    public static boolean isHabilitarAceiteReciboRecolha()
    {
        // Returns true when unset.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_ACEITE_RECIBO_RECOLHA, true);
    }

    public static void setHabilitarAceiteAditivoRecolha(boolean habilitarAceiteAditivoRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_ACEITE_ADITIVO_RECOLHA, habilitarAceiteAditivoRecolha).apply();
    }

    public static boolean isHabilitarAceiteAditivoRecolha()
    {
        // Returns true when unset.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_ACEITE_ADITIVO_RECOLHA, true);
    }

    public static void setObrigatorioAssinaturaDigitalRecolha(boolean obrigatorioAssinaturaDigitalRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_ASSINATURA_DIGITAL_RECOLHA, obrigatorioAssinaturaDigitalRecolha).apply();
    }

    public static boolean isObrigatorioAssinaturaDigitalRecolha()
    {
        // RECOLHA OBRIGATORIO getters return false when unset, unlike the COMODATO ones. With
        // nothing stored, these return false while the matching RECOLHA HABILITAR getters return
        // true.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_ASSINATURA_DIGITAL_RECOLHA, false);
    }

    public static void setObrigatorioFotoDocumentoClienteRecolha(boolean obrigatorioFotoDocumentoClienteRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_FOTO_DOCUMENTO_CLIENTE_RECOLHA, obrigatorioFotoDocumentoClienteRecolha).apply();
    }

    public static boolean isObrigatorioFotoDocumentoClienteRecolha()
    {
        // Returns false when unset.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_FOTO_DOCUMENTO_CLIENTE_RECOLHA, false);
    }

    public static void setObrigatorioFotoEstabelecimentoRecolha(boolean obrigatorioFotoEstabelecimentoRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_FOTO_ESTABELECIMENTO_RECOLHA, obrigatorioFotoEstabelecimentoRecolha).apply();
    }

    public static boolean isObrigatorioFotoEstabelecimentoRecolha()
    {
        // Returns false when unset.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_FOTO_ESTABELECIMENTO_RECOLHA, false);
    }

    public static void setObrigatorioAceiteReciboRecolha(boolean obrigatorioAceiteReciboRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_ACEITE_RECIBO_RECOLHA, obrigatorioAceiteReciboRecolha).apply();
    }

    public static boolean isObrigatorioAceiteReciboRecolha()
    {
        // Returns false when unset.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_ACEITE_RECIBO_RECOLHA, false);
    }

    public static void setObrigatorioAceiteAditivoRecolha(boolean obrigatorioAceiteAditivoRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_OBRIGATORIO_ACEITE_ADITIVO_RECOLHA, obrigatorioAceiteAditivoRecolha).apply();
    }

    public static boolean isObrigatorioAceiteAditivoRecolha()
    {
        // Returns false when unset.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_OBRIGATORIO_ACEITE_ADITIVO_RECOLHA, false);
    }

    /**
     * Stored as a plain String with no format check. A null argument removes the key, and the
     * getter then returns an empty string.
     */
    public static void setDataUltimaAtualizacaoMotivoNaoRecolha(String dataUltimaAtualizacaoMotivoNaoRecolha)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putString(PRF_DATA_ULTIMA_ATUALIZACAO_MOTIVO_NAO_RECOLHA, dataUltimaAtualizacaoMotivoNaoRecolha).apply();
    }

    public static String getDataUltimaAtualizacaoMotivoNaoRecolha()
    {
        // Returns an empty string rather than null when unset or after clearParameters.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getString(PRF_DATA_ULTIMA_ATUALIZACAO_MOTIVO_NAO_RECOLHA, "");
    }

    public static void setHabilitarTroca(boolean habilitarTroca)
    {
        // Writes PREF_USA_TROCA, whose name differs from the method name. It is the same key that
        // isHabilitarTroca reads.
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_USA_TROCA, habilitarTroca).apply();
    }

    public static boolean isHabilitarTroca()
    {
        // Returns false when unset.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_USA_TROCA, false);
    }

    public static void setHabilitarKpi(boolean habilitarKpi)
    {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_KPI, habilitarKpi).apply();
    }

    public static boolean isHabilitarKpi()
    {
        // Returns false when unset, and false again after clearParameters.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_KPI, false);
    }

    public static void setHabilitarFormulariosInicioRota(boolean habilitarFormulariosInicioRota) {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putBoolean(PREF_HABILITAR_FORMULARIOS_INICIO_ROTA, habilitarFormulariosInicioRota).apply();
    }

    public static boolean isHabilitarFormulariosInicioRota() {
        // Returns false when unset. clearParameters removes this key too, so a reset turns it back
        // to false.
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_FORMULARIOS_INICIO_ROTA, false);
    }
}
