package br.com.evmevo.entrega.core.communication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's one Gson: models name their server fields with @SerializedName; dates travel as
 * yyyy-MM-dd'T'HH:mm:ss text.
 */
public final class GsonUtils {

    private static Gson gson;

    private GsonUtils() {
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        }
        return gson;
    }

    public static String convertToJSON(Object object) {
        return getGson().toJson(object);
    }
}
