/*
 * Records device positions in the database. setCurrentLocation turns an Android Location plus a
 * battery level into a PosicaoAtual and persists it, and getCurrentLocation reads one back through
 * the DAO's buscarUltimo. One lazily created instance holds the DAO and a date formatter. Its
 * public methods lock that instance, which also serializes use of SimpleDateFormat. Errors are
 * logged and never thrown to callers.
 */
package br.com.evmevo.entrega.core.common;

import android.location.Location;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.IPosicaoAtualDao;
import br.com.evmevo.entrega.model.PosicaoAtual;

import java.text.SimpleDateFormat;
import java.util.Date;

//Singleton
public class LocationUtil {

    SimpleDateFormat sdf;
    /**
     * volatile lets other threads in the double-checked getInstance see a fully constructed
     * instance.
     */
    private static volatile LocationUtil instance = null;
    private final IPosicaoAtualDao posuicaoAtualDao;

    private LocationUtil() {
        // Formats in the device default time zone, with no offset suffix.
        this.sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The DAO is fetched once, so the application context must exist by the first getInstance
        // call.
        posuicaoAtualDao = DaoFactory.getInstance(EntregaFacilApplication.getContext()).getPosicaoAtualDao();
    }

    public static LocationUtil getInstance() {
        if (instance == null) {
            synchronized (LocationUtil.class) {
                if (instance == null) {
                    instance = new LocationUtil();
                }
            }
        }
        return instance;
    }

    public synchronized PosicaoAtual getCurrentLocation() {
        synchronized (this) {
            // Yields null when the lookup fails.
            return getInstance().getFromDBPosicaoAtual();
        }
    }

    public synchronized void setCurrentLocation(Location location, int battery) {

        try {
            synchronized (this) {
                String dtCriacao = sdf.format(new Date(location.getTime()));

                // m/s para km/h
                float km = location.getSpeed() * 3.6f;

                // The device ID is null if none was saved, and connectivity reflects the moment of
                // saving rather than of the fix.
                PosicaoAtual posicaoAtual = new PosicaoAtual(dtCriacao, DeviceHelper.getDeviceIDPreference(EntregaFacilApplication.getContext()), location.getProvider(),
                        km, location.getLongitude(), location.getLatitude(), battery, ConectividadeUtil.isNetworkAvailable(EntregaFacilApplication.getContext()), location);
                saveOnDBPosicaoAtual(posicaoAtual);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    private void saveOnDBPosicaoAtual(final PosicaoAtual posicaoAtual) {
        try {
            this.getPosuicaoAtualDao().persistir(posicaoAtual);
        } catch (Exception e) {
            LoggerDados.gravaLog("Erro ao salvar a posicao atual no banco saveOnDBPosicaoAtual", "Erro", null);
            ExceptionFormaterUtil.toLog(e);
        }
    }

    private PosicaoAtual getFromDBPosicaoAtual() {
        try {
            return getPosuicaoAtualDao().buscarUltimo();
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        return null;
    }

    private IPosicaoAtualDao getPosuicaoAtualDao() {
        return posuicaoAtualDao;
    }
}
