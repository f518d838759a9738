/*
 * Handles geofence broadcasts and records an exit occurrence for each geofence the device has
 * left. Events that carry an error are dropped silently, and only exit transitions are acted on.
 * For an exit, it opens the occurrence controller's database and reports a SAIDA_RAIO occurrence
 * for each triggering geofence, keyed by its request ID. It then stops geofence monitoring, and
 * the database is released whether or not processing succeeded.
 */
package br.com.evmevo.entrega.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.location.GeofenceManager;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceAnomaliaSaida extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            OcorrenciaController controller = null;
            try {
                // Builds the controller on the application context, so it does not depend on the
                // context handed to the receiver.
                controller = new OcorrenciaController(EntregaFacilApplication.getContext(), null);
                controller.openDatabase();
                for (Geofence registro : triggeringGeofences) {
                    controller.processaOcorrencia(TipoOcorrencia.SAIDA_RAIO,
                            Long.parseLong(registro.getRequestId()));
                }
                // Monitoring is cancelled only after every triggering geofence has been recorded.
                GeofenceManager.getInstance().cancelMonitor();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            } finally {
                if (controller != null) {
                    // Release errors are caught on their own, so they cannot replace the outcome
                    // of the processing above.
                    try {
                        controller.releaseDatabase();
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
            }
        }
    }

}
