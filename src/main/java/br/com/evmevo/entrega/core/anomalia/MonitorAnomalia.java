/*
 * Holds one lazily created instance of each anomaly monitor type in a static map keyed by the
 * class's simple name, and offers a typed getter for each type. iniciar first sets every listed
 * monitor's default state through calibrarMonitores, then starts the watchdog helper, and finally
 * runs the SIM card and AirWatch checks. The defaults are therefore in place before those two
 * checks run.
 */
package br.com.evmevo.entrega.core.anomalia;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoAirWatch;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoCelularLigado;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoDadosMoveis;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoEntregaFacilAberto;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoGPS;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoHoraMudou;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoModoAviao;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoMonitorado;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoSIMCard;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoWiFi;
import br.com.evmevo.entrega.core.anomalia.watchdogs.WatchDogAnomaliasHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;

import java.util.HashMap;

public class MonitorAnomalia {

    /**
     * The only reads and writes of this non-thread-safe HashMap happen inside the synchronized
     * getInstance.
     */
    private static HashMap<String, RecursoMonitorado> sMonitoresMap = new HashMap<>();

    //*******************************************************************************************//
    //                                  Common Operations
    //*******************************************************************************************//

    private synchronized static <D extends RecursoMonitorado, T> D getInstance(Class<T> type)  {
        // The key is the simple class name, e.g. RecursoGPS.class is stored under "RecursoGPS".
        String key = type.getSimpleName();

        D returnInstance = null;
        if (sMonitoresMap.containsKey(key)) {
            // This unchecked cast holds because each entry was created from the class whose name
            // is its key.
            returnInstance = (D) sMonitoresMap.get(key);
        } else {
            // Reflection needs an accessible no-argument constructor. If creation fails, the
            // exception is logged, nothing is cached and null is returned, so the next call tries
            // again.
            try {
                returnInstance = (D) type.newInstance();
                sMonitoresMap.put(key, returnInstance);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }

        return returnInstance;
    }

    public static RecursoCelularLigado getMonitorCelularLigado() {
        return getInstance(RecursoCelularLigado.class);
    }

    public static RecursoEntregaFacilAberto getMonitorEntregaFacilAberto() {
        return getInstance(RecursoEntregaFacilAberto.class);
    }

    public static RecursoDadosMoveis getMonitorDadosMoveis() {
        return getInstance(RecursoDadosMoveis.class);
    }

    public static RecursoWiFi getMonitorWifi() {
        return getInstance(RecursoWiFi.class);
    }

    public static RecursoAirWatch getMonitorAirWatch() {
        return getInstance(RecursoAirWatch.class);
    }

    public static RecursoHoraMudou getMonitorHora() {
        return getInstance(RecursoHoraMudou.class);
    }

    public static RecursoGPS getMonitorGps() {
        return getInstance(RecursoGPS.class);
    }

    public static RecursoModoAviao getMonitorModoAviao() {
        return getInstance(RecursoModoAviao.class);
    }

    public static RecursoSIMCard getMonitorSimCard() {
        return getInstance(RecursoSIMCard.class);
    }

    /**
     * Inicia ou calibra os monitores das anomalias.
     */
    public static void iniciar(){
        Context context = EntregaFacilApplication.getContext();
        // Calibration runs before the watchdog starts and before the checks below, so they start
        // from the default states.
        calibrarMonitores(context);

        WatchDogAnomaliasHelper.startWatching(EntregaFacilApplication.getContext());

        // Only the SIM card and AirWatch monitors get an immediate check here.
        getMonitorSimCard().verificarRecurso(context);
        getMonitorAirWatch().verificarRecurso(context);
    }

    /**
     * Sets the expected baseline states. AirWatch, SIM card, Wi-Fi, mobile data, app open and GPS
     * are expected on; airplane mode and phone-on are expected off. The hour monitor gets no
     * default here.
     */
    private static void calibrarMonitores(Context contex) {
        getMonitorAirWatch().definirEstadoPadrao(contex, RecursoAirWatch.ESTADO_LIGADO);
        getMonitorSimCard().definirEstadoPadrao(contex, RecursoSIMCard.ESTADO_LIGADO);
        getMonitorWifi().definirEstadoPadrao(contex, RecursoWiFi.ESTADO_LIGADO);
        getMonitorDadosMoveis().definirEstadoPadrao(contex, RecursoDadosMoveis.ESTADO_LIGADO);
        getMonitorModoAviao().definirEstadoPadrao(contex, RecursoModoAviao.ESTADO_DESLIGADO);

        getMonitorEntregaFacilAberto().definirEstadoPadrao(contex, RecursoEntregaFacilAberto.ESTADO_LIGADO);
        getMonitorGps().definirEstadoPadrao(contex, RecursoGPS.ESTADO_LIGADO);

        getMonitorCelularLigado().definirEstadoPadrao(contex, RecursoCelularLigado.ESTADO_DESLIGADO);
    }
}
