/*
 * Turns the server address saved in the default SharedPreferences into a java.net.URL and into the
 * base string that request URLs start with. getFullFrag calls getServerUrl, which hands the raw
 * preference to convertStringToURL. That method splits the string into protocol, host, port and
 * path with separate helpers and then builds the URL. A missing preference or an unparseable port
 * yields null all the way up to getFullFrag. The same preferences also hold a server name under
 * its own key.
 */
package br.com.evmevo.entrega.core.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.evmevo.entrega.EntregaFacilApplication;

import java.net.MalformedURLException;
import java.net.URL;

public class WebServiceConfig {

    private static final String BASE_ENDPOINT = "WS/Servico.svc/MobileWeb";

    private static final String SERVIDOR_SELECIONADO = "SERVIDOR_SELECIONADO";

    private static final String PREF_CHOSEN_SERVER = "pref_chosen_server";

    private WebServiceConfig() { }

    public static String getFullFrag() {
        URL resultado = getServerUrl();

        // The path from convertStringToURL always ends with '/', so the base endpoint follows it
        // directly; a stored path /app gives /app/WS/Servico.svc/MobileWeb.
        return resultado == null ? null : resultado.toString() + BASE_ENDPOINT;
    }

    public static URL getServerUrl() {
        String chosenServer = WebServiceConfig.getChosenServer();
        return chosenServer == null ? null : convertStringToURL(chosenServer);
    }

    public static URL convertStringToURL (String chosenServer) {
        String protocol = getProtocolFromString(chosenServer);
        String host = getHostFromString(chosenServer);
        String path = getPathFromString(chosenServer);
        URL resultado = null;

        try {
            int port = getPortFromString(chosenServer, protocol);
            resultado = new URL(protocol, host, port, path);
        } catch (MalformedURLException | NumberFormatException e) {
            // A malformed URL or port yields null instead of an exception.
            return resultado;
        }

        return resultado;
    }

    private static int getPortFromString(String chosenServer, String protocol) {
        String tempServer = removeProtocol(chosenServer);

        // Takes the text after the last colon, drops any path after it and every non-digit, then
        // parses the rest, so '8080/app' gives 8080; with no digits left, parseInt throws
        // NumberFormatException and convertStringToURL returns null.
        if (tempServer.toLowerCase().lastIndexOf(':') != -1) {
            String porta = tempServer.substring(tempServer.toLowerCase().lastIndexOf(':') + 1);
            // descarta o path que vier depois da porta
            porta = porta.split("/")[0];
            porta = porta.replaceAll("[^0-9]+", "");
            return Integer.parseInt(porta);
        } else if (protocol.equals("http")) {
            return 80;
        } else if (protocol.equals("https")) {
            return 443;
        } else {
            return -1;
        }
    }

    private static String getPathFromString(String chosenServer) {
        StringBuilder path = new StringBuilder(chosenServer);

        if (chosenServer.toLowerCase().lastIndexOf("://") != -1) {
            path = new StringBuilder(removeProtocol(chosenServer));
        }

        // Drops the first segment (host and port) and rejoins the rest with leading and trailing
        // slashes: 'srv:8080/app/v1' gives '/app/v1/', and a value without any slash gives '/'.
        if (!path.toString().contains("/")) {
            return "/";
        } else {
            StringBuilder novoPath = new StringBuilder();
            String[] stPath = path.toString().split("/");

            for (int i = 1; i < stPath.length; i++) {
                novoPath.append("/").append(stPath[i]);
            }

            novoPath.append("/");

            return novoPath.toString();
        }
    }

    private static String getHostFromString(String chosenServer) {
        String host = chosenServer;

        if (host.toLowerCase().lastIndexOf("://") != -1) {
            host = removeProtocol(host);
        }

        // Cuts at the first colon and then at the first slash, so 'srv:8080/app' gives 'srv'.
        if (host.lastIndexOf(':') != -1) {
            host = host.substring(0, host.indexOf(':'));
        }

        if (host.contains("/")) {
            host = host.split("/")[0];
        }

        return host;
    }

    private static String removeProtocol(String chosenServer) {
        return chosenServer.substring(chosenServer.toLowerCase().lastIndexOf("://") + 3);
    }

    private static String getProtocolFromString(String chosenServer) {
        if (chosenServer.toLowerCase().lastIndexOf("https://") != -1) {
            return "https";
        } else {
            return "http";
        }
    }

    public static String getChosenServer() {
        return WebServiceConfig.getChosenServerPreference(EntregaFacilApplication.getContext());
    }

    private static SharedPreferences getSharedPreferences(final Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void saveChosenServerPreference(Context ctx, String chosenServer) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        // apply() writes to disk asynchronously, but later reads in this process already see the
        // new value.
        editor.putString(PREF_CHOSEN_SERVER, chosenServer);
        editor.apply();
    }

    public static String getChosenServerPreference(Context ctx) {
        // Null when no server was ever saved, which makes getServerUrl and getFullFrag return
        // null.
        return getSharedPreferences(ctx).getString(PREF_CHOSEN_SERVER, null);
    }

    public static void setNomeServidorSelecionado(String nomeServidor) {
        SharedPreferences.Editor editor = getSharedPreferences(EntregaFacilApplication.getContext()).edit();
        editor.putString(SERVIDOR_SELECIONADO, nomeServidor);
        editor.apply();
    }

    public static String getNomeServidorSelecionado() {
        return WebServiceConfig.getSharedPreferences(
                EntregaFacilApplication.getContext()).getString(SERVIDOR_SELECIONADO, "");
    }

}
