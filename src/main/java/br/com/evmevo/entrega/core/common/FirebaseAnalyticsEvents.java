/*
 * Defines string constants that name analytics events, such as route loading, delivery, return,
 * route finish and login. The private constructor keeps the class from being instantiated.
 */
package br.com.evmevo.entrega.core.common;

public class FirebaseAnalyticsEvents {

    private FirebaseAnalyticsEvents() { }

    public static final String RETURN_TO_APP_USING_FLOATING_BUTTON = "RETURN_TO_APP_USING_FLOATING_BUTTON";

    public static final String NO_AIRWATCH_INSTALLED = "NO_AIRWATCH_INSTALLED";

    /**
     * Constant names and values differ, e.g. ROTA_CARGA sends "CARGA ROTA", so match reported
     * events by value.
     */
    public static final String ROTA_CARGA = "CARGA ROTA";
    public static final String ROTA_ENTREGA = "ENTREGA";
    public static final String ROTA_DEVOLUCAO = "DEVOLUCAO";

    public static final String ROTA_FIM = "FINALIZAR ROTA";

    public static final String LOGIN = "LOGIN";

    // ===============================================================================
    // FOXTROT
    // ===============================================================================
    public static final String FOXTROT_LOGIN = "FOXTROT LOGIN";
    /**
     * These repeat the login, delivery, return and finish events with the FOXTROT prefix in both
     * name and value.
     */
    public static final String FOXTROT_ENTREGA = "FOXTROT ENTREGA";
    public static final String FOXTROT_DEVOLUCAO = "FOXTROT DEVOLUCAO";
    public static final String FOXTROT_FINALIZAR_ROTA = "FOXTROT FINALIZAR ROTA";
    // ===============================================================================
}
