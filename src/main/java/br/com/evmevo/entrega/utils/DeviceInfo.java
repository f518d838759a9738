/*
 * Static checks of device state read from Android system services and settings: airplane mode,
 * Wi-Fi, mobile data, an installed launcher package, SIM state, location providers and automatic
 * time. Each method takes a Context and queries it afresh on every call, keeping no state.
 * isMobileDataOn and isGPSOn catch exceptions, log them and report false.
 */
package br.com.evmevo.entrega.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;

import java.lang.reflect.Method;
import java.util.List;

public class DeviceInfo {

    public static final String AIR_WATCH_AGENT_PACKAGENAME = "com.airwatch.androidagent";
    public static final String AIR_WATCH_LAUNCHER_PACKAGENAME = "com.airwatch.lockdown.launcher";
    private static final String TAG = "DeviceInfo";

    public static boolean isAirplaneModeOn(Context context) {

        // Reads the airplane-mode key through Settings.System; a missing value defaults to 0,
        // reported as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

    }

    public static boolean isWifiOn(Context context) {

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifi.isWifiEnabled();
    }

    /**
     * Lê o estado dos dados móveis chamando por reflexão o método oculto getMobileDataEnabled do ConnectivityManager.
     */
    public static boolean isMobileDataOn(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean retorno = false;
        try {

            // Uses the runtime class of the service, so getDeclaredMethod sees only methods
            // declared on that exact class, not inherited ones; if the method is absent, the catch
            // leaves the result false.
            Class cmClass = Class.forName(cm.getClass().getName());

            Method m = cmClass.getDeclaredMethod("getMobileDataEnabled");

            m.setAccessible(true);

            retorno = (Boolean) m.invoke(cm);

        } catch (Exception e) {

            ExceptionFormaterUtil.toLog(e);
        }

        return retorno;
    }

    public static boolean isAirWatchAgentInstalado(Context contex) {

        Intent airWatchAgentIntent = new Intent(Intent.ACTION_MAIN, null);

        airWatchAgentIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager manageAgent = contex.getPackageManager();

        // Lists only activities handling MAIN with the LAUNCHER category, so a package without a
        // launcher entry is not found here.
        List listAgent = manageAgent.queryIntentActivities(airWatchAgentIntent, 0);

        for (Object obj : listAgent) {

            ResolveInfo info = (ResolveInfo) obj;

            if (AIR_WATCH_AGENT_PACKAGENAME.equals(info.activityInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    public static boolean possuiChip(Context context) {

        TelephonyManager telephonyManager =
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

        int SIM_STATE = telephonyManager.getSimState();

        // Any state not excluded counts as having a SIM, including READY but also, for example,
        // NOT_READY.
        if (SIM_STATE != TelephonyManager.SIM_STATE_ABSENT &&
                SIM_STATE != TelephonyManager.SIM_STATE_NETWORK_LOCKED &&
                SIM_STATE != TelephonyManager.SIM_STATE_PIN_REQUIRED &&
                SIM_STATE != TelephonyManager.SIM_STATE_PUK_REQUIRED &&
                SIM_STATE != TelephonyManager.SIM_STATE_UNKNOWN) {

            return true;
        }
        return false;
    }

    public static boolean isGPSOn(Context context){

        boolean isGPSEnabled = false;

        try {

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // Obtendo o status do GPS
            boolean isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkGPSEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isFusedLocationProviderEnabled = locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER);

            // Any one of the GPS, network or fused providers being enabled is enough for true.
            if (isGPSProviderEnabled || isNetworkGPSEnabled || isFusedLocationProviderEnabled)
            {
                isGPSEnabled = true;
            }
        }catch (Exception e){

            LoggerDados.gravaLogInfo("Erro ao ler status do GPS");
            ExceptionFormaterUtil.toLog(e);
        }

        return isGPSEnabled;
    }

    public static boolean isHoraManualHabilitado(Context context){

        // AUTO_TIME 0 means automatic network time is off; a missing value also defaults to 0 and
        // is reported as manual.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 0;
    }
}
