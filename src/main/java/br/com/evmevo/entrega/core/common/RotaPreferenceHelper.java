/*
 * Keeps the current route's and driver's state in Android SharedPreferences through static getters
 * and setters, most of which read or write one key each through the getSharedPreferences inherited
 * from HelperUtils. Most methods fetch the store with EntregaFacilApplication.getContext(); a few
 * take a Context from the caller instead. Writes use apply(), which updates the in-memory map at
 * once and writes to disk in the background. A getter returns its own fixed default when its key
 * is absent. clearRotaPreferences resets a route by removing some keys, so their getters fall back
 * to those defaults, and by writing explicit values for others. Two values are encoded before
 * storage: an int list joined with commas, and a ControleTelaEnum saved as an int and read back as
 * an index into values().
 */
package br.com.evmevo.entrega.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.model.ControleTelaEnum;
import br.com.evmevo.entrega.model.HelperUtils;

import java.util.Date;

/**
 * Has no instance state: every member is static, so all state lives in the preference store that
 * every caller in the process shares.
 */
public class RotaPreferenceHelper extends HelperUtils {

    /**
     * Each constant below is the literal key for one stored value. A getter and its setter pair up
     * only by using the same constant, so changing a string here leaves data already saved under
     * the old key where no method reads it.
     */
    private static final String PREF_USA_FOXTROT = "SHARED_FG_FOXTROT";
    private static final String PREF_FOXTROT_API_KEY = "SHARED_FOXTROT_API_KEY";
    private static final String PREF_ID_ROTA = "SHARED_ID_ROTA";
    private static final String PREF_NM_MOTORISTA = "SHARED_NM_MOTORISTA";
    private static final String PREF_PK_MOTORISTA = "SHARED_PK_MOTORISTA";
    /**
     * Neither removed nor reset by clearRotaPreferences, so the PDV rating flag carries over from
     * one route to the next.
     */
    private static final String PREF_PDV_RATING = "utiliza_avalicao_pdv";
    private static final String PREF_PERMITE_TROCA_PLACA = "PREF_PERMITE_TROCA_PLACA";
    private static final String PREF_FUSED_LOCATION = "PREF_USE_OLD_LOCATION_SERVICE";
    private static final String PREF_CODIGO_MOTORISTA = "PREF_CODIGO_MOTORISTA";
    private static final String PREF_PERMITE_TAXA_DESCARGA = "PREF_PERMITE_TAXA_DESCARGA";
    private static final String PREF_LOCATION_SERVICE_SCHEDULING = "PREF_LOCATION_SERVICE_SCHEDULING";
    private static final String PREF_ID_ROTA_NEGOCIO = "PREF_ID_ROTA_NEGOCIO";
    private static final String PREF_PERMITE_ESTADIA = "PREF_PERMITE_ESTADIA";
    private static final String PREF_SEQUENCIA_ALEATORIA_BLITZ = "SEQUENCIA_ALEATORIA_BLITZ";
    private static final String PREF_PARADA_EM_ANDAMENTO = "PARADA_EM_ANDAMENTO";
    private static final String PREF_ATUALIZOU_ENTREGA = "PREF_ATUALIZOU_ENTREGA";
    private static final String PREF_MOTORISTA_SECUNDARIO = "PREF_MOTORISTA_SECUNDARIO";
    private static final String PREF_DATA_INICIO_ROTA = "PREF_DATA_INICIO_ROTA";
    private static final String PREF_POSSUI_ESTADIA_NAO_ENVIADA = "PREF_POSSUI_ESTADIA_NAO_ENVIADA";
    private static final String PREF_ESTA_EM_FIM_DE_ROTA = "PREF_ESTA_EM_FIM_DE_ROTA";
    private static final String PREF_EH_FECHAMENTO_ROTA_AUTOMATICO = "PREF_EH_FECHAMENTO_ROTA_AUTOMATICO";
    /**
     * Holds the long passed to salvarHoraEntradaRaioAderencia. It is removed with the route, after
     * which obterHoraEntradaRaioAderencia returns 0.
     */
    private static final String PREF_CRONOMETRO_RAIO_ADERENCIA = "CRONOMETRO_RAIO_ADERENCIA";
    private static final String PREF_CODIGO_PROXIMA_ENTREGA_SUGESTAO_FOXTROT = "CODIGO_PROXIMA_ENTREGA_SUGESTAO_FOXTROT";
    private static final String PREF_DATA_ROTEIRIZACAO_ORDEM_MOBILE = "DATA_ROTEIRIZACAO_ORDEM_MOBILE";
    private static final String PREF_TEMPO_DURACAO_ROTA_ENVIADO = "TEMPO_DURACAO_ROTA_ENVIADO";
    private static final String PREF_UTILIZA_TOKEN_NO_BONUS_AS = "UTILIZA_TOKEN_NO_BONUS_AS";
    private static final String PREF_ALERTA_RAIO_ADERENCIA_HABILITADO = "ALERTA_RAIO_ADERENCIA_HABILITADO";
    private static final String PREF_DEVE_INFORMAR_BONUS_AS = "PREF_INFORMAR_BONUS_AS";
    private static final String PREF_PERMITE_DEVOLUCAO_PARC_NF = "PREF_PERMITE_DEVO_PARCIAL_NF";
    /**
     * Holds the comma-joined int list written by setListaIdsTipoParadaHabilitadas.
     * clearRotaPreferences does not touch it, so a list saved on one route stays until a non-empty
     * list replaces it.
     */
    private static final String PREF_LISTA_TIPO_PARADA_HABILITADO = "LISTA_TIPO_PARADA_HABILITADO";
    /**
     * Used only by setDistanciaTotal and getDistanciaTotal, which hold a long that defaults to 0
     * and is removed with the route.
     */
    private static final String PREF_DISTANCIA_TOTAL = "PREF_DISTANCIA_MAIOR";
    private static final String PREF_EH_ROTA = "PREF_EH_ROTA";
    private static final String PREF_EH_SPOT = "PREF_EH_SPOT";
    private static final String PREF_LAT_ANTERIOR = "PREF_LAT_ANTERIOR";
    private static final String PREF_LONG_ANTERIOR = "PREF_LONG_ANTERIOR";
    private static final String PREF_TIPO_FROTA = "PREF_TIPO_FROTA";
    private static final String PREF_PERMITE_PEDAGIO = "PREF_PERMITE_PEDAGIO";
    private static final String PREF_ESTA_EM_PERSEGUICAO = "PREF_ESTA_EM_PERSEGUICAO";
    private static final String PREF_ATUALIZOU_STATUS_DESCARGA = "PREF_ATUALIZOU_STATUS_DESCARGA";
    private static final String PREF_SAIDA_REVENDA_EFETUADA = "PREF_SAIDA_REVENDA_EFETUADA";
    private static final String PREF_AUTORIZA_ENVIO_REORDENACAO_APOS_PRIMEIRA_ENTREGA = "PREF_AUTORIZA_ENVIO_REORDENACAO_APOS_PRIMEIRA_ENTREGA";
    private static final String PREF_PERMITIR_PREVISAO_CHEGADA = "PREF_PERMITIR_PREVISAO_CHEGADA";
    /**
     * The getter defaults to true, and clearRotaPreferences also writes true, so this flag reads
     * false only after an explicit false is saved.
     */
    private static final  String PREF_AGUARDANDO_RESPOSTA_FOXTROT = "PREF_AGUARDANDO_RESPOSTA_FOXTROT";
    private static final String PREF_POSSUI_REPASSE = "PREF_POSSUI_REPASSE";
    private static final String PREF_GERADO_OCORRENCIA_INICIO_REPOUSO = "PREF_GERADO_OCORRENCIA_INICIO_REPOUSO";
    private static final String PREF_HABILITA_PESQUISA_NPS = "PREF_HABILITA_PESQUISA_NPS";
    private static final String PREF_PRIMEIRA_ENTREGA_DEVOLUCAO_REALIZADA = "PREF_PRIMEIRA_ENTREGA_DEVOLUCAO_REALIZADA";
    /**
     * This class has no accessor for this count; clearRotaPreferences writes 0 to it.
     */
    private static final String PREF_QUANTIDADE_PACOTES_PENDETES = "PREF_QUANTIDADE_PACOTES_PENDETES";
    private static final String PREF_ATUALIZAR_TROCA_PRODUTO = "PREF_ATUALIZAR_TROCA_PRODUTO";
    private static final String PREF_DRIVER_LOGIN_TOKEN = "PREF_DRIVER_LOGIN_TOKEN";
    /**
     * The key literal starts with a space. getControleTelaForm and setControleTelaForm both use
     * this constant, so they round-trip, but any code that names the key as text must include that
     * leading space.
     */
    private static final String PREF_CONTROLE_TELA_FORM = " PREF_CONTROLE_TELA_FORM";
    private static final String PREF_MODO_EXIBICAO_ENTREGA = "PREF_MODO_EXIBICAO_ENTREGA";
    private static final String PREF_CODIGO_ENTREGA_ESTOU_A_CAMINHO = "PREF_CODIGO_ENTREGA_ESTOU_A_CAMINHO";
    private static final String PREF_HABILITAR_REODERNACAO_ENTREGA = "PREF_HABILITAR_REODERNACAO_ENTREGA";
    private static final String PREF_SEQUENCIA_ENTREGA_ATUAL = "PREF_SEQUENCIA_ENTREGA_ATUAL";
    private static final String PREF_LIMITE_OCORRENCIAS = "PREF_LIMITE_OCORRENCIAS";
    private static final String PREF_TEMPO_ENVIO_POSICAO = "PREF_TEMPO_ENVIO_POSICAO";
    private static final String PREF_BLOQUEAR_ENVIO_OCORRENCIAS = "PREF_BLOQUEAR_ENVIO_OCORRENCIAS";
    private static final String PREF_HABILITAR_TELA_INTIMIDADE_CLIENTE = "PREF_HABILITAR_TELA_INTIMIDADE_CLIENTE";
    /**
     * Holds the time of the last occurrence send that isPodeEnviarOcorrencia checks.
     * clearRotaPreferences leaves it in place, so the two-minute spacing carries across a route
     * change.
     */
    private static final String PREF_HORARIO_ENVIO_OCORRENCIAS = "PREF_HORARIO_ENVIO_OCORRENCIAS";
    private static final String PREF_BLOQUEAR_MOTORISTA_TEAM_ROOM = "PREF_BLOQUEAR_MOTORISTA_TEAM_ROOM";
    private static final String PREF_CODIGO_MOTORISTA_TEAM_ROOM = "PREF_CODIGO_MOTORISTA_TEAM_ROOM";
    private static final String PREF_ENVIO_UNICO_ANOMALIA = "PREF_ENVIO_UNICO_ANOMALIA";
    /**
     * isFinalizouRotaPosicao defaults to false, but clearRotaPreferences writes true here, so
     * after a clear the flag reads true until setFinalizouRotaNaoDeveEnviarPosicao(false) is
     * called.
     */
    private static final String  PREF_FINALIZOU_ROTA_POSICAO = "PREF_FINALIZOU_ROTA_POSICAO";
    private static final String PREF_ANALISE_ANOMALIA_HABILITADO = "ANALISE_ANOMALIA_HABILITADO";

    /**
     * Separator used both to join the ids in setListaIdsTipoParadaHabilitadas and to split them in
     * getListaIdsTipoParaHabilitadas; the two must stay equal or saved lists no longer parse.
     */
    private static final String DIVISOR_ARRAY = ",";

    /**
     * Resets route state in two ways. Removed keys make their getters return defaults; keys
     * written with values hold those values. Keys it never names survive: the PDV rating flag, the
     * stop-type list, the last occurrence send time and the critical PDV attachment flag.
     */
    public static void clearRotaPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        // Each step opens its own editor and applies it. Every change lands in memory at once and
        // on disk later, so a reader on another thread can see some keys cleared and others not
        // yet.
        sharedPreferences.edit().remove(PREF_USA_FOXTROT).apply();
        sharedPreferences.edit().remove(PREF_FOXTROT_API_KEY).apply();
        sharedPreferences.edit().remove(PREF_ID_ROTA).apply();
        sharedPreferences.edit().remove(PREF_PK_MOTORISTA).apply();
        sharedPreferences.edit().remove(PREF_NM_MOTORISTA).apply();
        sharedPreferences.edit().remove(PREF_PERMITE_TROCA_PLACA).apply();
        sharedPreferences.edit().remove(PREF_FUSED_LOCATION).apply();
        sharedPreferences.edit().remove(PREF_CODIGO_MOTORISTA).apply();
        // The team-room code is removed here and then written as 0 near the end, so after the
        // clear the key holds 0 instead of being absent. getCodigoMotoristaTeamRoom returns 0 in
        // both cases.
        sharedPreferences.edit().remove(PREF_CODIGO_MOTORISTA_TEAM_ROOM).apply();
        sharedPreferences.edit().remove(PREF_PERMITE_TAXA_DESCARGA).apply();
        sharedPreferences.edit().remove(PREF_LOCATION_SERVICE_SCHEDULING).apply();
        sharedPreferences.edit().remove(PREF_ID_ROTA_NEGOCIO).apply();
        sharedPreferences.edit().remove(PREF_PERMITE_ESTADIA).apply();
        sharedPreferences.edit().remove(PREF_SEQUENCIA_ALEATORIA_BLITZ).apply();
        sharedPreferences.edit().remove(PREF_PARADA_EM_ANDAMENTO).apply();
        sharedPreferences.edit().remove(PREF_ATUALIZOU_ENTREGA).apply();
        sharedPreferences.edit().remove(PREF_MOTORISTA_SECUNDARIO).apply();
        sharedPreferences.edit().remove(PREF_DATA_INICIO_ROTA).apply();
        sharedPreferences.edit().remove(PREF_POSSUI_ESTADIA_NAO_ENVIADA).apply();
        sharedPreferences.edit().remove(PREF_ESTA_EM_FIM_DE_ROTA).apply();
        sharedPreferences.edit().remove(PREF_EH_FECHAMENTO_ROTA_AUTOMATICO).apply();
        sharedPreferences.edit().remove(PREF_CRONOMETRO_RAIO_ADERENCIA).apply();
        sharedPreferences.edit().remove(PREF_CODIGO_PROXIMA_ENTREGA_SUGESTAO_FOXTROT).apply();
        sharedPreferences.edit().remove(PREF_DATA_ROTEIRIZACAO_ORDEM_MOBILE).apply();
        sharedPreferences.edit().remove(PREF_TEMPO_DURACAO_ROTA_ENVIADO).apply();
        sharedPreferences.edit().remove(PREF_UTILIZA_TOKEN_NO_BONUS_AS).apply();
        sharedPreferences.edit().remove(PREF_ALERTA_RAIO_ADERENCIA_HABILITADO).apply();
        sharedPreferences.edit().remove(PREF_DEVE_INFORMAR_BONUS_AS).apply();
        sharedPreferences.edit().remove(PREF_PERMITE_DEVOLUCAO_PARC_NF).apply();
        // Removing this key does not change isAnaliseAnomaliaHabilitado, which returns true
        // without reading the store.
        sharedPreferences.edit().remove(PREF_ANALISE_ANOMALIA_HABILITADO).apply();
        sharedPreferences.edit().remove(PREF_EH_ROTA).apply();
        sharedPreferences.edit().remove(PREF_EH_SPOT).apply();
        sharedPreferences.edit().remove(PREF_LAT_ANTERIOR).apply();
        sharedPreferences.edit().remove(PREF_LONG_ANTERIOR).apply();
        sharedPreferences.edit().remove(PREF_DISTANCIA_TOTAL).apply();
        sharedPreferences.edit().remove(PREF_TIPO_FROTA).apply();
        sharedPreferences.edit().remove(PREF_ESTA_EM_PERSEGUICAO).apply();
        sharedPreferences.edit().remove(PREF_PERMITE_PEDAGIO).apply();
        sharedPreferences.edit().remove(PREF_ATUALIZOU_STATUS_DESCARGA).apply();
        sharedPreferences.edit().remove(PREF_ENVIO_UNICO_ANOMALIA).apply();
        // From here on, keys are written rather than removed. This one becomes true even though
        // its getter defaults to false, so a cleared store reports the route as finished for
        // position sending.
        sharedPreferences.edit().putBoolean(PREF_FINALIZOU_ROTA_POSICAO, true).apply();
        sharedPreferences.edit().putBoolean(PREF_SAIDA_REVENDA_EFETUADA, false).apply();
        sharedPreferences.edit().putBoolean(PREF_AUTORIZA_ENVIO_REORDENACAO_APOS_PRIMEIRA_ENTREGA, false).apply();
        sharedPreferences.edit().putBoolean(PREF_PERMITIR_PREVISAO_CHEGADA, false).apply();
        // Writing true matches the default of isAguardandoRespostaFoxtrot, so a fresh route starts
        // in the waiting state, the same as a store that never held the key.
        sharedPreferences.edit().putBoolean(PREF_AGUARDANDO_RESPOSTA_FOXTROT, true).apply();
        sharedPreferences.edit().putBoolean(PREF_POSSUI_REPASSE, false).apply();
        sharedPreferences.edit().putBoolean(PREF_GERADO_OCORRENCIA_INICIO_REPOUSO, false).apply();
        sharedPreferences.edit().putBoolean(PREF_HABILITA_PESQUISA_NPS, false).apply();
        sharedPreferences.edit().putBoolean(PREF_PRIMEIRA_ENTREGA_DEVOLUCAO_REALIZADA, false).apply();
        sharedPreferences.edit().putInt(PREF_QUANTIDADE_PACOTES_PENDETES, 0).apply();
        sharedPreferences.edit().putBoolean(PREF_ATUALIZAR_TROCA_PRODUTO, false).apply();
        // The empty token equals the default of getDriverLoginToken, so callers see the same value
        // as if no token had ever been saved.
        sharedPreferences.edit().putString(PREF_DRIVER_LOGIN_TOKEN, "").apply();
        // Writing 0 makes getControleTelaForm return ControleTelaEnum.values()[0] until another
        // screen state is saved.
        sharedPreferences.edit().putInt(PREF_CONTROLE_TELA_FORM, 0).apply();
        sharedPreferences.edit().putInt(PREF_MODO_EXIBICAO_ENTREGA, 0).apply();
        sharedPreferences.edit().putBoolean(PREF_HABILITAR_REODERNACAO_ENTREGA, false).apply();
        sharedPreferences.edit().putLong(PREF_CODIGO_ENTREGA_ESTOU_A_CAMINHO, 0).apply();
        // The delivery sequence restarts at 0, so the next incrementaSequenciaEntregaAtual call
        // stores 1.
        sharedPreferences.edit().putInt(PREF_SEQUENCIA_ENTREGA_ATUAL, 0).apply();
        // The values 30 here and 120 below equal the defaults of getLimiteOcorrencias and
        // getTempoEnvioPosicao, so a reset store and an empty one read the same.
        sharedPreferences.edit().putLong(PREF_LIMITE_OCORRENCIAS, 30).apply();
        sharedPreferences.edit().putInt(PREF_TEMPO_ENVIO_POSICAO, 120).apply();
        sharedPreferences.edit().putBoolean(PREF_BLOQUEAR_ENVIO_OCORRENCIAS, false).apply();
        sharedPreferences.edit().putBoolean(PREF_HABILITAR_TELA_INTIMIDADE_CLIENTE, false).apply();
        sharedPreferences.edit().putBoolean(PREF_BLOQUEAR_MOTORISTA_TEAM_ROOM, false).apply();
        sharedPreferences.edit().putLong(PREF_CODIGO_MOTORISTA_TEAM_ROOM, 0).apply();
    }

    /**
     * Expects epoch milliseconds, the same clock isPodeEnviarOcorrencia compares against with new
     * Date().getTime().
     */
    public static void setPrefHorarioEnvioOcorrencias(long dataEnvioOcorrencias) {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putLong(PREF_HORARIO_ENVIO_OCORRENCIAS, dataEnvioOcorrencias).apply();
    }

    /**
     * Allows a send when none is on record, or when more than two minutes have passed since the
     * time saved by setPrefHorarioEnvioOcorrencias.
     */
    public static boolean isPodeEnviarOcorrencia() {
        long dataUltimoEnvioOcorrencia = getSharedPreferences(EntregaFacilApplication.getContext()).getLong(PREF_HORARIO_ENVIO_OCORRENCIAS, 0L);

        // 0 is the default when nothing was ever stored, so sending is allowed at once.
        if (dataUltimoEnvioOcorrencia == 0) return true;

        // The window is 2 * 60 * 1000 = 120000 ms. If the last send was at 1000000 and now is
        // 1100000, the gap is 100000, so the result is false; at 1120001 the gap is 120001 and the
        // result is true. A gap of exactly 120000 still gives false. A stored time later than the
        // device clock gives a negative gap, so the result is false.
        return (new Date().getTime() - dataUltimoEnvioOcorrencia) > 2 * 60 * 1000;
    }

    /**
     * Returns the saved key, or a fixed default string when none is stored. clearRotaPreferences
     * removes the key, so right after a clear this returns that default.
     */
    public static String getFoxtrotAPIKey() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getString(PREF_FOXTROT_API_KEY, "FOXTROT_API_KEY_PLACEHOLDER");
    }

    public static void setPrefFoxtrotAPIKey(String FoxTrotApiKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putString(PREF_FOXTROT_API_KEY, FoxTrotApiKey).apply();
    }

    /**
     * Returns a boxed Boolean built from the primitive lookup, so the result is never null. It is
     * false when unset or after a clear.
     */
    public static Boolean isUsaFoxtrot() {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        return sharedPreferences.getBoolean(PREF_USA_FOXTROT, false);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException and
     * nothing is written.
     */
    public static void setUsaFoxtrot(Boolean usa) {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putBoolean(PREF_USA_FOXTROT, usa).apply();
    }

    /**
     * Returns null when no route is stored, including right after clearRotaPreferences, so callers
     * must check before using the id.
     */
    public static String getRotaId() {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        return sharedPreferences.getString(PREF_ID_ROTA, null);
    }

    public static void setRotaId(String rotaId) {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putString(PREF_ID_ROTA, rotaId).apply();
    }

    /**
     * Returns null when no name is saved or after the route is cleared.
     */
    public static String getNomeMotorista() {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        return sharedPreferences.getString(PREF_NM_MOTORISTA, null);
    }

    public static void setNomeMotorista(String s) {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putString(PREF_NM_MOTORISTA, s).apply();
    }

    /**
     * Unlike getRotaId, this defaults to an empty string rather than null when no id is saved.
     */
    public static String getMotoristaId() {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        return sharedPreferences.getString(PREF_PK_MOTORISTA, "");
    }

    public static void setMotoristaId(final String s) {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putString(PREF_PK_MOTORISTA, s).apply();
    }

    /**
     * Reads the PDV rating flag, false when unset. This key outlives clearRotaPreferences.
     */
    public static boolean utilizaAvaliacaoPDV() {

        final SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        return sharedPreferences.getBoolean(PREF_PDV_RATING, false);
    }

    /**
     * Returns true on every call without reading the store, so the value written by
     * setAnaliseAnomaliaHabilitado does not change this result.
     */
    public static boolean isAnaliseAnomaliaHabilitado() {
        return true;
    }

    /**
     * Stores the flag that utilizaAvaliacaoPDV reads back.
     */
    public static void salvarUtilizaAvalicaoPDV(boolean utilizaAvaliacaoPDV) {

        final SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putBoolean(PREF_PDV_RATING, utilizaAvaliacaoPDV).apply();
    }

    /**
     * The Boolean is unboxed for putBoolean, so null throws NullPointerException. The key is
     * removed by clearRotaPreferences.
     */
    public static void setUseFusedLocationService(final Boolean value) {
        final SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putBoolean(PREF_FUSED_LOCATION, value).apply();
    }

    /**
     * Defaults to true, unlike most flags here. With no stored value, including after
     * clearRotaPreferences removes the key, a plate change is allowed.
     */
    public static boolean getPermiteTrocarPlaca() {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        return sharedPreferences.getBoolean(PREF_PERMITE_TROCA_PLACA, true);
    }

    public static void setPermiteTrocarPlaca(boolean permiteTrocaPlaca) {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putBoolean(PREF_PERMITE_TROCA_PLACA, permiteTrocaPlaca).apply();
    }

    /**
     * Stores the rescheduling flag; clearRotaPreferences removes the key.
     */
    public static void setPermiteReagendarLocationService(boolean permiteReagendarLocationService) {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putBoolean(PREF_LOCATION_SERVICE_SCHEDULING, permiteReagendarLocationService).apply();
    }

    /**
     * Holds the Editor in a local instead of chaining, but the effect is the same: one put
     * followed by apply.
     */
    public static void salvarCodigoMotorista(long codigoMotorista) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_CODIGO_MOTORISTA, codigoMotorista);
        editor.apply();
    }

    /**
     * Returns 0 when no code is stored, including after the route is cleared.
     */
    public static long obterCodigoMotorista() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getLong(PREF_CODIGO_MOTORISTA, 0);
    }

    /**
     * False when unset, so the unloading fee stays off after a clear until the setter is called.
     */
    public static boolean getPermiteTaxaDescarga() {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        return sharedPreferences.getBoolean(PREF_PERMITE_TAXA_DESCARGA, false);
    }

    public static void setPermiteTaxaDescarga(boolean permiteTaxaDescarga) {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putBoolean(PREF_PERMITE_TAXA_DESCARGA, permiteTaxaDescarga).apply();
    }

    /**
     * Returns null when unset, like getRotaId, and after a clear.
     */
    public static String getRotaNegocioId() {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        return sharedPreferences.getString(PREF_ID_ROTA_NEGOCIO, null);
    }

    public static void setRotaNegocioId(String rotaNegocioId) {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putString(PREF_ID_ROTA_NEGOCIO, rotaNegocioId).apply();
    }

    /**
     * False when unset or after a clear.
     */
    public static boolean getPermiteEstadia() {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        return sharedPreferences.getBoolean(PREF_PERMITE_ESTADIA, false);
    }

    public static void setPermiteEstadia(boolean permiteEstadia) {
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        sharedPreferences.edit().putBoolean(PREF_PERMITE_ESTADIA, permiteEstadia).apply();
    }

    /**
     * Reads through the Context the caller passes instead of the application context; false when
     * unset.
     */
    public static boolean getSequenciaAleatoriaBlitz(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);

        return preferences.getBoolean(PREF_SEQUENCIA_ALEATORIA_BLITZ, false);
    }

    /**
     * Writes through EntregaFacilApplication.getContext(), while getSequenciaAleatoriaBlitz reads
     * through the caller's Context.
     */
    public static void setSequenciaAleatoriaBlitz(boolean sequenciaAleatoriaBlitz) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        preferences.edit().putBoolean(PREF_SEQUENCIA_ALEATORIA_BLITZ, sequenciaAleatoriaBlitz).apply();
    }

    /**
     * Stores the in-progress stop flag that getParadaEmAndamento reads; it is removed with the
     * route.
     */
    public static void salvarParadaEmAndamento(boolean paradaEmAndamento) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        preferences.edit().putBoolean(PREF_PARADA_EM_ANDAMENTO, paradaEmAndamento).apply();
    }

    /**
     * False when unset, so a cleared store reports no stop in progress.
     */
    public static boolean getParadaEmAndamento() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_PARADA_EM_ANDAMENTO, false);
    }

    /**
     * Stores the flag that isAtualizouStatusEntrega reads; clearRotaPreferences removes it, so it
     * reads false afterward.
     */
    public static void salvarAtualizouStatusEntrega(boolean emAndamento) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_ATUALIZOU_ENTREGA, emAndamento);
        editor.apply();
    }

    public static boolean isAtualizouStatusEntrega() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_ATUALIZOU_ENTREGA, false);
    }

    public static void salvarCPFMotoristaSecundario(String cpfMotoristaSecundario) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        preferences.edit().putString(PREF_MOTORISTA_SECUNDARIO, cpfMotoristaSecundario).apply();
    }

    /**
     * Returns an empty string, not null, when no secondary driver is saved.
     */
    public static String obterCPFMotoristaSecundario() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getString(PREF_MOTORISTA_SECUNDARIO, "");
    }

    /**
     * Keeps the date as the exact string the caller passes; this class neither parses nor checks
     * its format.
     */
    public static void salvarDataInicioRota(String dataInicioRota) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putString(PREF_DATA_INICIO_ROTA, dataInicioRota).apply();
    }

    /**
     * Returns an empty string when unset, while obterDataRoteirizacaoOrdemMobile returns null in
     * the same case.
     */
    public static String obterDataInicioRota() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getString(PREF_DATA_INICIO_ROTA, "");
    }

    /**
     * Stores the flag for stay records not yet sent; it is removed with the route.
     */
    public static void setPossuiEstadiaNaoEnviada(boolean possuiEstadiaNaoEnviada) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_POSSUI_ESTADIA_NAO_ENVIADA, possuiEstadiaNaoEnviada).apply();
    }

    public static boolean getPossuiEstadiaNaoEnviada() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_POSSUI_ESTADIA_NAO_ENVIADA, false);
    }

    /**
     * Uses a literal key rather than a constant, and clearRotaPreferences does not touch it, so
     * the flag outlives a route. getPossuiAnexoPdvCriticoNaoEnviado must use the identical text
     * for the pair to match.
     */
    public static void setPossuiAnexoPdvCriticoNaoEnviado(boolean possuiAnexoPdvCriticoNaoEnviado) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean("POSSUI_ANEXO_PDV_CRITICO_NAO_ENVIADO", possuiAnexoPdvCriticoNaoEnviado).apply();
    }

    public static boolean getPossuiAnexoPdvCriticoNaoEnviado() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean("POSSUI_ANEXO_PDV_CRITICO_NAO_ENVIADO", false);
    }

    /**
     * Stores the end-of-route state that obterEstadoFimDeRota reads; false after a clear.
     */
    public static void salvarEstadoFimDeRota(boolean emFimDeRota) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_ESTA_EM_FIM_DE_ROTA, emFimDeRota).apply();
    }

    public static boolean obterEstadoFimDeRota() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_ESTA_EM_FIM_DE_ROTA, false);
    }

    /**
     * Stores whether the route is being closed automatically; removed with the route, after which
     * the getter reads false.
     */
    public static void salvarEhFechamentoAutomaticoDeRota(boolean ehFechamentoAutomaticoDeRota) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_EH_FECHAMENTO_ROTA_AUTOMATICO, ehFechamentoAutomaticoDeRota).apply();
    }

    public static boolean obterEhFechamentoAutomaticoDeRota() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_EH_FECHAMENTO_ROTA_AUTOMATICO, false);
    }

    /**
     * Stores the long as given; obterHoraEntradaRaioAderencia returns 0 when unset or after a
     * clear.
     */
    public static void salvarHoraEntradaRaioAderencia(long horaEntradaRaioAderencia) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putLong(PREF_CRONOMETRO_RAIO_ADERENCIA, horaEntradaRaioAderencia).apply();
    }

    public static long obterHoraEntradaRaioAderencia() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getLong(PREF_CRONOMETRO_RAIO_ADERENCIA, 0L);
    }

    /**
     * Keeps one delivery code; each call replaces the previous one, and
     * obterSugestaoProximaEntregaFoxtrot returns 0 when none is stored.
     */
    public static void salvarSugestaoProximaEntregaFoxtrot(long cdEntrega) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putLong(PREF_CODIGO_PROXIMA_ENTREGA_SUGESTAO_FOXTROT, cdEntrega).apply();
    }

    public static long obterSugestaoProximaEntregaFoxtrot() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getLong(PREF_CODIGO_PROXIMA_ENTREGA_SUGESTAO_FOXTROT, 0L);
    }

    public static void salvarDataRoteirizacaoOrdemMobile(String data) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putString(PREF_DATA_ROTEIRIZACAO_ORDEM_MOBILE, data).apply();
    }

    /**
     * Returns null when unset, unlike obterDataInicioRota, which returns an empty string.
     */
    public static String obterDataRoteirizacaoOrdemMobile() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getString(PREF_DATA_ROTEIRIZACAO_ORDEM_MOBILE, null);
    }

    /**
     * Records whether the expected duration has been sent; removed with the route, so a new route
     * reads false.
     */
    public static void setIsDuracaoPrevistaFoxtrotEnviado(boolean duracaoPrevistaFoxtrotEnviado) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_TEMPO_DURACAO_ROTA_ENVIADO, duracaoPrevistaFoxtrotEnviado).apply();
    }

    public static boolean isDuracaoPrevistaFoxtrotEnviado() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_TEMPO_DURACAO_ROTA_ENVIADO, false);
    }

    /**
     * Stores the token flag that isUtilizaTokenNoBonusAs reads; it is removed with the route.
     */
    public static void salvarUtilizaTokenNoBonusAs(boolean utilizarTokenNoBonusAS) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_UTILIZA_TOKEN_NO_BONUS_AS, utilizarTokenNoBonusAS).apply();
    }

    public static boolean isUtilizaTokenNoBonusAs() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_UTILIZA_TOKEN_NO_BONUS_AS, false);
    }

    /**
     * Stores the adherence-radius alert flag; false when unset or after a clear.
     */
    public static void setAlertaRaioAderenciaHabilitado(boolean alertaRaioAderenciaHabilitado) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_ALERTA_RAIO_ADERENCIA_HABILITADO, alertaRaioAderenciaHabilitado).apply();
    }

    public static boolean isAlertaRaioAderenciaHabilitado() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_ALERTA_RAIO_ADERENCIA_HABILITADO, false);
    }

    /**
     * Writes PREF_ANALISE_ANOMALIA_HABILITADO, which isAnaliseAnomaliaHabilitado does not read.
     */
    public static void setAnaliseAnomaliaHabilitado(boolean alertaRaioAderenciaHabilitado) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_ANALISE_ANOMALIA_HABILITADO, alertaRaioAderenciaHabilitado).apply();
    }

    /**
     * Chains one editor through put and apply, using the caller's Context instead of the
     * application context.
     */
    public static void salvarEstaEmPerseguicao(Context context, boolean estaEmPerseguicao) {
        getSharedPreferences(context).edit()
                .putBoolean(PREF_ESTA_EM_PERSEGUICAO, estaEmPerseguicao)
                .apply();
    }

    /**
     * False when unset; it reads through the same Context-taking path as salvarEstaEmPerseguicao.
     */
    public static boolean obterEstaEmPerseguicao(Context context) {
        return getSharedPreferences(context).getBoolean(PREF_ESTA_EM_PERSEGUICAO, false);
    }

    /**
     * Joins the ids into one comma-separated string and stores it; for example, {3, 7, 12} becomes
     * "3,7,12".
     */
    public static void setListaIdsTipoParadaHabilitadas(int[] listaIdsTipoParadaHabilitadas) {
        // The store is fetched before the try block, so a failure here is not caught by the
        // handler below.
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        try {
            // An empty array returns without writing, so the list saved before stays in place;
            // this method cannot store an empty list.
            if (listaIdsTipoParadaHabilitadas.length == 0) return;

            // The builder starts with the first element, so separators appear only between
            // elements, never at the start or end.
            StringBuilder listaIdsTipoParadaHabilitadasStringBuilder = new StringBuilder(String.valueOf(listaIdsTipoParadaHabilitadas[0]));

            for (int i = 1; i < listaIdsTipoParadaHabilitadas.length; i++) {
                listaIdsTipoParadaHabilitadasStringBuilder.append(DIVISOR_ARRAY).append(String.valueOf(listaIdsTipoParadaHabilitadas[i]));
            }

            preferences.edit().putString(PREF_LISTA_TIPO_PARADA_HABILITADO, listaIdsTipoParadaHabilitadasStringBuilder.toString()).apply();
        } catch (Exception error) {
            ExceptionFormaterUtil.toLog(error);
        }
    }

    /**
     * Reverses setListaIdsTipoParadaHabilitadas by splitting the saved string on DIVISOR_ARRAY and
     * parsing each piece as an int.
     */
    public static int[] getListaIdsTipoParaHabilitadas() {

        String listaIdsTipoParadaHabilitadas = getSharedPreferences(EntregaFacilApplication.getContext()).getString(PREF_LISTA_TIPO_PARADA_HABILITADO, "");

        // An absent key gives the default empty string, which skips parsing and returns the empty
        // array below.
        if (!"".equals(listaIdsTipoParadaHabilitadas)) {
            // Splitting "3,7,12" on the separator gives {"3", "7", "12"}, which become {3, 7, 12}.
            String[] arrayString = listaIdsTipoParadaHabilitadas.split(DIVISOR_ARRAY);
            int[] resultArray = new int[arrayString.length];

            // Integer.valueOf parses each piece and the result is unboxed into the int array. A
            // piece that is not a valid int throws NumberFormatException, which is not caught
            // here.
            for (int i = 0; i < arrayString.length; i++) resultArray[i] = Integer.valueOf(arrayString[i]);

            return resultArray;
        }

        // Returns a new zero-length array rather than null, so callers can loop over the result
        // without a null check.
        return new int[0];
    }

    /**
     * False when the key is absent, but clearRotaPreferences writes true here, so right after a
     * clear this returns true.
     */
    public static boolean isFinalizouRotaPosicao() {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        return preferences.getBoolean(PREF_FINALIZOU_ROTA_POSICAO, false);
    }

    /**
     * Shares its key with isFinalizouRotaPosicao; true means positions should no longer be sent
     * for the finished route.
     */
    public static void setFinalizouRotaNaoDeveEnviarPosicao(boolean naoDeveEnviarPosicao) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_FINALIZOU_ROTA_POSICAO, naoDeveEnviarPosicao).apply();
    }

    /**
     * Stores the flag that isDeveInformarBonusAS reads; removed with the route.
     */
    public static void setDeveInformarBonusAS(boolean deveInformarBonusAS) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_DEVE_INFORMAR_BONUS_AS, deveInformarBonusAS).apply();
    }

    public static boolean isDeveInformarBonusAS() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_DEVE_INFORMAR_BONUS_AS, false);
    }

    /**
     * The route flag and the spot flag below are stored separately, and nothing here stops both
     * from being true at once.
     */
    public static void setEhRota(boolean ehRota) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_EH_ROTA, ehRota).apply();
    }

    /**
     * False when unset; clearRotaPreferences removes the key.
     */
    public static boolean isRota() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_EH_ROTA, false);
    }

    public static void setEhSpot(boolean ehSpot) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_EH_SPOT, ehSpot).apply();
    }

    /**
     * False when unset or after a clear.
     */
    public static boolean isSpot() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_EH_SPOT, false);
    }

    /**
     * SharedPreferences has no double type, so coordinates are kept as float. For values between
     * 16 and 32 in magnitude, that keeps steps of about 0.0000019 degrees.
     */
    public static void setLatAnterior(float value) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putFloat(PREF_LAT_ANTERIOR, value).apply();
    }

    /**
     * Returns 0 when unset. The pair (0, 0) from both getters is also a valid point, so a missing
     * value cannot be told apart from a stored zero.
     */
    public static float getLatAnterior() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getFloat(PREF_LAT_ANTERIOR, 0);
    }

    public static void setLongAnterior(float value) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putFloat(PREF_LONG_ANTERIOR, value).apply();
    }

    public static float getLongAnterior() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getFloat(PREF_LONG_ANTERIOR, 0);
    }

    /**
     * Keeps the total as a long; the unit is whatever the caller uses.
     */
    public static void setDistanciaTotal(long value) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putLong(PREF_DISTANCIA_TOTAL, value).apply();
    }

    /**
     * Returns 0 when unset or after the route is cleared.
     */
    public static long getDistanciaTotal() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getLong(PREF_DISTANCIA_TOTAL, 0);
    }

    public static void setPermitePedagio(boolean permitePedagio) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_PERMITE_PEDAGIO, permitePedagio).apply();
    }

    /**
     * False when unset; the key is removed with the route.
     */
    public static boolean isPermitePedagio() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_PERMITE_PEDAGIO, false);
    }

    public static void setTipoFrota(String tipoFrota) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putString(PREF_TIPO_FROTA, tipoFrota).apply();
    }

    /**
     * Returns an empty string when no fleet type is stored.
     */
    public static String getTipoFrota() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getString(PREF_TIPO_FROTA, "");
    }

    /**
     * False when unset; clearRotaPreferences removes the key.
     */
    public static boolean isAtualizouStatusTaxaDescarga() {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        return preferences.getBoolean(PREF_ATUALIZOU_STATUS_DESCARGA, false);
    }

    public static void setAtualizouStatusTaxaDescarga(boolean atualizou) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_ATUALIZOU_STATUS_DESCARGA, atualizou).apply();
    }

    /**
     * clearRotaPreferences writes false here rather than removing the key, which gives the same
     * result as the default.
     */
    public static boolean isSaidaRevendaEfetuada() {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        return preferences.getBoolean(PREF_SAIDA_REVENDA_EFETUADA, false);
    }

    public static void setSaidaRevendaEfetuada(boolean saidaRevendaEfetuada) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());

        preferences.edit().putBoolean(PREF_SAIDA_REVENDA_EFETUADA, saidaRevendaEfetuada).apply();
    }

    /**
     * Stores the single-send anomaly flag; the key is removed with the route.
     */
    public static void salvarEnvioUnicoAnomalia(boolean anomalia) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_ENVIO_UNICO_ANOMALIA, anomalia);
        editor.apply();
    }

    /**
     * False when unset, so a new route starts with the anomaly not yet sent.
     */
    public static boolean obterEnvioUnicoAnomalia() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_ENVIO_UNICO_ANOMALIA, false);
    }

    /**
     * Writes the key PREF_AUTORIZA_ENVIO_REORDENACAO_APOS_PRIMEIRA_ENTREGA, which
     * isAoMenosUmaEntregaRealizada reads back; clearRotaPreferences resets it to false.
     */
    public static void salvarAcaoAoMenosUmaEntregaRealizada(boolean realizouPrimeiraEntrega) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_AUTORIZA_ENVIO_REORDENACAO_APOS_PRIMEIRA_ENTREGA, realizouPrimeiraEntrega);
        editor.apply();
    }

    /**
     * False until salvarAcaoAoMenosUmaEntregaRealizada(true) is called for the current route.
     */
    public static boolean isAoMenosUmaEntregaRealizada() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_AUTORIZA_ENVIO_REORDENACAO_APOS_PRIMEIRA_ENTREGA, false);
    }

    /**
     * Stores the arrival-forecast flag; reset to false by clearRotaPreferences.
     */
    public static void setPermitirPrevisaoChegada(boolean addPrevisao) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_PERMITIR_PREVISAO_CHEGADA, addPrevisao);
        editor.apply();
    }

    public static boolean isPermitirPrevisaoChegada() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_PERMITIR_PREVISAO_CHEGADA, false);
    }

    /**
     * Stores the pass-on flag; reset to false by clearRotaPreferences.
     */
    public static void setPossuiRepasse(boolean possuiRepasse) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_POSSUI_REPASSE, possuiRepasse);
        editor.apply();
    }

    public static boolean isPossuiRepasse() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_POSSUI_REPASSE, false);
    }

    /**
     * Only this setter can make the flag false: both the getter's default and clearRotaPreferences
     * give true.
     */
    public static void setAguardandoRespostaFoxtrot(boolean aguardandoRespostaFoxtrot) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_AGUARDANDO_RESPOSTA_FOXTROT, aguardandoRespostaFoxtrot);
        editor.apply();
    }

    /**
     * Defaults to true, so a store that never held the key reports waiting.
     */
    public static boolean isAguardandoRespostaFoxtrot() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_AGUARDANDO_RESPOSTA_FOXTROT, true);
    }

    /**
     * Records that the rest-start occurrence was generated, so isGeradoOcorrenciaInicioRepouso can
     * report it. It is reset to false with the route.
     */
    public static void setGeradoOcorrenciaInicioRepouso(boolean geradoOcorrenciaInicio) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_GERADO_OCORRENCIA_INICIO_REPOUSO, geradoOcorrenciaInicio);
        editor.apply();
    }

    public static boolean isGeradoOcorrenciaInicioRepouso() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_GERADO_OCORRENCIA_INICIO_REPOUSO, false);
    }

    /**
     * Stores the NPS survey flag; reset to false by clearRotaPreferences.
     */
    public static void setHabilitaPesquisaNps(boolean habilitaPesquisaNps) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_HABILITA_PESQUISA_NPS, habilitaPesquisaNps);
        editor.apply();
    }

    public static boolean isHabilitaPesquisaNps() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITA_PESQUISA_NPS, false);
    }

    /**
     * Stores the flag for the first return delivery; reset to false with the route.
     */
    public static void setPrimeiraEntregaDevolucaoRealizada(boolean realizou) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_PRIMEIRA_ENTREGA_DEVOLUCAO_REALIZADA, realizou);
        editor.apply();
    }

    public static boolean isPrimeiraEntregaDevolucaoRealizada() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_PRIMEIRA_ENTREGA_DEVOLUCAO_REALIZADA, false);
    }

    /**
     * Stores the product-exchange update flag; reset to false by clearRotaPreferences.
     */
    public static void setAtualizarTroca(boolean atualizarTroca){
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_ATUALIZAR_TROCA_PRODUTO, atualizarTroca);
        editor.apply();
    }

    public static boolean isAtualizarTroca(){
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_ATUALIZAR_TROCA_PRODUTO, false);
    }

    /**
     * The token is stored as given; clearRotaPreferences overwrites it with an empty string.
     */
    public static void setDriverLoginToken(String token){
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_DRIVER_LOGIN_TOKEN, token);
        editor.apply();
    }

    /**
     * Returns an empty string when no token is saved, the same value clearRotaPreferences writes.
     */
    public static String getDriverLoginToken(){
        return getSharedPreferences(EntregaFacilApplication.getContext()).getString(PREF_DRIVER_LOGIN_TOKEN, "");
    }

    /**
     * Turns the stored int back into an enum by using it as an index into
     * ControleTelaEnum.values(). The round trip with setControleTelaForm works only when each
     * constant's getValor() equals its position in declaration order. A stored number outside that
     * range throws ArrayIndexOutOfBoundsException.
     */
    public static ControleTelaEnum getControleTelaForm(){
        SharedPreferences sharedPreferences = getSharedPreferences(EntregaFacilApplication.getContext());
        return ControleTelaEnum.values()[sharedPreferences.getInt(PREF_CONTROLE_TELA_FORM, 0)];
    }

    /**
     * Stores getValor() rather than ordinal(); a null argument throws NullPointerException before
     * anything is written.
     */
    public static void setControleTelaForm(ControleTelaEnum controleTelaForm){
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_CONTROLE_TELA_FORM, controleTelaForm.getValor());
        editor.apply();
    }

    /**
     * Returns the stored display mode, or 0 when unset or after a clear.
     */
    public static int getModoExibicaoEntrega() {
        return getSharedPreferences(EntregaFacilApplication.getContext())
                .getInt(PREF_MODO_EXIBICAO_ENTREGA, 0);
    }

    public static void setModoExibicaoEntrega(int modoExibicao) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_MODO_EXIBICAO_ENTREGA, modoExibicao);
        editor.apply();
    }

    /**
     * Returns 0 when no delivery is marked; clearRotaPreferences writes 0.
     */
    public static long getCodigoEntregaEstouACaminho() {
        return getSharedPreferences(EntregaFacilApplication.getContext())
                .getLong(PREF_CODIGO_ENTREGA_ESTOU_A_CAMINHO, 0);
    }

    /**
     * Keeps a single delivery code; each call replaces the previous one.
     */
    public static void setCodigoEntregaEstouACaminho(long cdEntrega) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_CODIGO_ENTREGA_ESTOU_A_CAMINHO, cdEntrega);
        editor.apply();
    }

    /**
     * Stores the reordering flag; reset to false with the route.
     */
    public static void setHabilitarReodernacaoEntrega(boolean habilitarReordenacao) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_HABILITAR_REODERNACAO_ENTREGA, habilitarReordenacao);
        editor.apply();
    }

    public static boolean isHabilitarReodernacaoEntrega() {
        return getSharedPreferences(EntregaFacilApplication.getContext())
                .getBoolean(PREF_HABILITAR_REODERNACAO_ENTREGA, false);
    }

    /**
     * Reads, adds one and writes back as separate steps. Starting from 0, the default and the
     * value a clear writes, the first call stores 1 and the next stores 2. At Integer.MAX_VALUE
     * the sum wraps to Integer.MIN_VALUE.
     */
    public static void incrementaSequenciaEntregaAtual() {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        int sequenciaEntrega =  preferences.getInt(PREF_SEQUENCIA_ENTREGA_ATUAL, 0) + 1;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_SEQUENCIA_ENTREGA_ATUAL, sequenciaEntrega);
        editor.apply();
    }

    /**
     * Returns 0 when unset, the same value clearRotaPreferences writes.
     */
    public static int getSequenciaEntregaAtual() {
        return getSharedPreferences(EntregaFacilApplication.getContext())
                .getInt(PREF_SEQUENCIA_ENTREGA_ATUAL, 0);
    }

    /**
     * Stored as a long; clearRotaPreferences writes 30, the getter's default.
     */
    public static void setLimiteOcorrencias(long limiteOcorrencias) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_LIMITE_OCORRENCIAS, limiteOcorrencias);
        editor.apply();
    }

    /**
     * Returns 30 when unset, matching the value written on a route reset.
     */
    public static long getLimiteOcorrencias() {
        return getSharedPreferences(EntregaFacilApplication.getContext())
                .getLong(PREF_LIMITE_OCORRENCIAS, 30);
    }

    /**
     * Stores the position-send interval as an int; the unit is not stated here.
     */
    public static void setTempoEnvioPosicao(int tempoEnvioPosicao) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_TEMPO_ENVIO_POSICAO, tempoEnvioPosicao);
        editor.apply();
    }

    /**
     * Returns 120 when unset, matching the value clearRotaPreferences writes.
     */
    public static int getTempoEnvioPosicao() {
        return getSharedPreferences(EntregaFacilApplication.getContext())
                .getInt(PREF_TEMPO_ENVIO_POSICAO, 120);
    }

    /**
     * Stores the block on sending occurrences; reset to false with the route.
     */
    public static void setBloquearEnvioOcorrencia(boolean bloquearOcorrencia) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_BLOQUEAR_ENVIO_OCORRENCIAS, bloquearOcorrencia);
        editor.apply();
    }

    public static boolean isBloquearEnvioOcorrencia() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_BLOQUEAR_ENVIO_OCORRENCIAS, false);
    }

    /**
     * Stores the flag that isHabilitarTelaIntimidadeCliente reads; clearRotaPreferences writes
     * false.
     */
    public static void setHabilitarTelaIntimidadeCliente(boolean bloquearOcorrencia) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_HABILITAR_TELA_INTIMIDADE_CLIENTE, bloquearOcorrencia);
        editor.apply();
    }

    public static boolean isHabilitarTelaIntimidadeCliente() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_HABILITAR_TELA_INTIMIDADE_CLIENTE, false);
    }

    /**
     * Stores the team-room block flag; reset to false with the route.
     */
    public static void setBloquearMotoristaTeamRoom(boolean bloquearMotoristaTeamRoom) {
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_BLOQUEAR_MOTORISTA_TEAM_ROOM, bloquearMotoristaTeamRoom);
        editor.apply();
    }

    public static boolean isBloquearMotoristaTeamRoom() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getBoolean(PREF_BLOQUEAR_MOTORISTA_TEAM_ROOM, false);
    }

    /**
     * Stores the team-room driver code; clearRotaPreferences removes it and then writes 0.
     */
    public static void setCodigoMotoristaTeamRoom(long codigoMotoristaTeamRoom){
        SharedPreferences preferences = getSharedPreferences(EntregaFacilApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_CODIGO_MOTORISTA_TEAM_ROOM, codigoMotoristaTeamRoom);
        editor.apply();
    }

    /**
     * Returns 0 when unset or after a clear.
     */
    public static long getCodigoMotoristaTeamRoom(){
        return getSharedPreferences(EntregaFacilApplication.getContext()).getLong(PREF_CODIGO_MOTORISTA_TEAM_ROOM, 0L);
    }
}
