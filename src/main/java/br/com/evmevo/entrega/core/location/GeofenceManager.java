package br.com.evmevo.entrega.core.location;

import android.app.PendingIntent;
import android.content.Intent;

import br.com.evmevo.entrega.EntregaFacilApplication;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

/**
 * Lazily created singleton. Every geofence added through it is kept in one list and registered
 * with one PendingIntent.
 */
public class GeofenceManager {

    private static GeofenceManager instance;
    private GeofencingClient mGeofencingClient;
    /**
     * Fences accumulate across buildAndPlay calls. Each registration resubmits the whole list, and
     * cancelMonitor empties it.
     */
    private ArrayList<Geofence> mGeofenceList;
    private PendingIntent mGeofencePendingIntent;

    private GeofenceManager() {
        mGeofencingClient = LocationServices.getGeofencingClient(EntregaFacilApplication.getContext());
        mGeofenceList = new ArrayList<>();
    }

    public static GeofenceManager getInstance() {

        if (instance == null) {

            instance = new GeofenceManager();
        }

        return instance;
    }

    /**
     * A raio of zero or less falls back to 100 metres. A later fence with the same geoId replaces
     * the earlier one when registered.
     */
    private void makeGeofence(String geoId, double latitude, double longitude, int raio) {

        // Cria um Geofence object
        mGeofenceList.add(new Geofence.Builder()
                // Informe um ID que não pode ser ALTERADO
                .setRequestId(geoId)
                // Somente a saída da área é monitorada
                .setCircularRegion(
                        latitude,
                        longitude,
                        raio > 0 ? raio : 100 // definindo o raio
                )
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                // Expira em 3 horas (3 hours * 60 minutes * 60 seconds * 1000 milliseconds)
                .setExpirationDuration(10800000)
                        .build()
        );
    }

    private GeofencingRequest getGeofenceRequest() {

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Usa o INITIAL_TRIGGER_ENTER como gatilho inicial
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        // Add the Geofences to be monitored by geofencing service.
        builder.addGeofences(mGeofenceList);
        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * Retorna o  PendingIntent usado para criar o monitoramento
     * Este PendingIntent é implementado para monitorar as
     * mudanças emitidas pela Geofence notification
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reusa o PendingIntent se ele já existe
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // The intent is limited to this app's package, so the broadcast reaches only this app's
        // receiver for "ACTION_RECEIVE_GEOFENCE". Request code 0 with the same intent yields the same
        // PendingIntent, which removeGeofences relies on to match.
        Intent intent = new Intent("ACTION_RECEIVE_GEOFENCE");
        intent.setPackage(EntregaFacilApplication.getContext().getPackageName());
        // Usamos o FLAG_UPDATE_CURRENT para reaproveitar o mesmo pending intent
        mGeofencePendingIntent = PendingIntent.getBroadcast(EntregaFacilApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

    /**
     * The returned Task is not observed, so registration finishes asynchronously and its failures
     * are not reported here.
     */
    private void enableGeofenceMonitor() {
        mGeofencingClient
                .addGeofences(
                        getGeofenceRequest(),
                        getGeofencePendingIntent()
                );
    }

    /**
     * The new fence is added first so that the registration request includes it.
     */
    public void buildAndPlay(String geoId, double latitude, double longitude, int raio) {
        makeGeofence(geoId, latitude, longitude, raio);
        enableGeofenceMonitor();
    }

    /**
     * Removes every fence registered with this PendingIntent. The local list is emptied, so the next
     * buildAndPlay registers only new fences.
     */
    public void cancelMonitor() {
        mGeofencingClient
                .removeGeofences(getGeofencePendingIntent());
        mGeofenceList.clear();
    }

}
