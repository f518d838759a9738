/*
 * Static helpers that query the device and the server: phone line, SIM state and serial, a device
 * identifier, app version, the automatic-time setting, whether this app's process is running, and
 * the locale. validaHoraNoServidor sends the device's current UTC time to the server's time-check
 * endpoint and reads the whole reply through getStringFromInputStream. Many helpers catch
 * failures, log them and return an empty string or false instead of throwing.
 */
package br.com.evmevo.entrega.core.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import br.com.evmevo.entrega.core.communication.WebServiceConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtil {
    /**
     * Connect and read timeout for the time check, in milliseconds (60 seconds each).
     */
    private static final int TIMEOUT = 60000;

    public static String pegaNumeroTelefone(Activity activity) {
        TelephonyManager telephoneManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        // getLine1Number may return null, and that is turned into an empty string so callers need
        // no null check.
        String phoneNumber = telephoneManager.getLine1Number();

        if (phoneNumber == null) {
            phoneNumber = "";
        }

        return phoneNumber;
    }

    public static boolean possuiChip(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        int simState = telephonyManager.getSimState();

        // Treats a SIM as present only when its state is none of: absent, unknown, PIN or PUK
        // locked, or network locked. Any other state, ready included, gives true.
        return (simState != TelephonyManager.SIM_STATE_ABSENT) && (simState != TelephonyManager.SIM_STATE_UNKNOWN) && (simState != TelephonyManager.SIM_STATE_PIN_REQUIRED) && (simState != TelephonyManager.SIM_STATE_PUK_REQUIRED) && (simState != TelephonyManager.SIM_STATE_NETWORK_LOCKED);
    }

    public static String pegaSimSerial(Activity activity) {
        String simSerial = "";

        // Any exception, such as a missing phone-state permission, is logged and leaves simSerial
        // as the empty string.
        try {
            TelephonyManager pManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            simSerial = pManager.getSimSerialNumber();

            if (simSerial == null) {
                simSerial = "";
            }
        } catch (Exception e) {
            LoggerDados.gravaLog( "Erro ao pegar SIM do aparelho Exception: " + e, "Erro: ", activity.getClass());

            ExceptionFormaterUtil.toLog(e);
        }

        return simSerial;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context activity) {
        // From Android 10 the settings ANDROID_ID is returned instead of the telephony device ID,
        // so the value differs in kind from what older devices report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            return android.provider.Settings.Secure.getString(activity.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

        } else {

            // Older releases need READ_PHONE_STATE; without it the method returns an empty string
            // instead of calling the telephony service.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {

                    TelephonyManager telephonyManager = ((TelephonyManager) (activity.getSystemService(Context.TELEPHONY_SERVICE)));

                    return telephonyManager.getDeviceId();
            } else {
                return "";
            }
        }
    }

    public static String pegaVersaoAplicacao(Context activity) {
        String version = "";

        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // If the package lookup fails, the version stays empty.
            version = pInfo.versionName;
        } catch (Exception e) {
            LoggerDados.gravaLog( "Erro ao pegar versão do aparelho Exception: " + e, "Erro: ", activity.getClass());
            ExceptionFormaterUtil.toLog(e);
        }

        return version;
    }

    public static boolean ehDataHoraAutomatica(Context context) {
        int autoTime = 0;

        // AUTO_TIME is read from Settings.Global from API 17 on and from Settings.System before
        // that. Both reads default to 0, so a missing setting counts as manual time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            autoTime = android.provider.Settings.Global.getInt(context.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 0);

        } else {
            autoTime = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.AUTO_TIME, 0);

        }

        return autoTime == 1;
    }

    public static boolean validaHoraNoServidor(Context context) {
            // The query string carries the device clock formatted in UTC with a literal Z suffix.
            String currentDate = "?dataAtualDispositivo=";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            currentDate += sdf.format(new Date());

            boolean dataCorreta = false;

            final String URL_VERIFICA_HORA = WebServiceConfig.getFullFrag() + "/VerificaHora" + currentDate;

            HttpURLConnection urlConnection = null;


            try {
            URL url = new URL(URL_VERIFICA_HORA);

            urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(TIMEOUT);
                urlConnection.setReadTimeout(TIMEOUT);

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            String response = getStringFromInputStream(in);

            // Any reply that does not contain the text false counts as a correct clock. A timeout,
            // an HTTP error status or a failed read leaves the result false.
            if (response != null && !response.contains("false")) {
                    dataCorreta = true;
            }
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
           } finally {
                // Disconnects whenever a connection was opened, even when reading failed.
                if(urlConnection != null) {
                    urlConnection.disconnect();
                }
        }

        return dataCorreta;
    }

    private static String getStringFromInputStream(InputStream in) {

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        String line;

        try {
            br = new BufferedReader(
                    new InputStreamReader(in));
            // Lines are joined with no separator, so line breaks in the reply are dropped.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            ExceptionFormaterUtil.toLog(e);
            // Returns null on a read error, which validaHoraNoServidor treats as an incorrect
            // clock; the finally block still closes the reader.
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }

        return sb.toString();
    }

    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Before KitKat the check is skipped and the method reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

            if (procInfos != null && procInfos.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    // True when any running process lists this app's package name; a null or empty
                    // process list gives false.
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static boolean isIdiomaPortugues() {
        // True only for the exact default locale pt with country BR; plain pt or pt_PT give false.
        return Locale.getDefault().getCountry().equals("BR") &&
                Locale.getDefault().getLanguage().equals("pt");
    }
}
