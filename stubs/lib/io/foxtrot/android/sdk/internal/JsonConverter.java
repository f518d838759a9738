// Stand-in for the routing SDK's JsonConverter (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.google.gson.Gson;
import io.foxtrot.deps.google.gson.JsonElement;
import io.foxtrot.deps.google.gson.JsonObject;
import io.foxtrot.deps.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;

/** JSON through the SDK's (shaded) Gson. */
public final class JsonConverter {
  private static final Gson GSON = new Gson();

  private JsonConverter() {}

  public static String toJson(Object o) { return GSON.toJson(o); }

  public static JsonObject fromJson(String json) { return json == null ? null : new JsonParser().parse(json).getAsJsonObject(); }

  public static JsonElement parse(String json) { return new JsonParser().parse(json == null ? "null" : json); }

  @SuppressWarnings("unchecked")
  public static Map<String, Object> toMap(JsonElement json) {
    return json == null || !json.isJsonObject() ? new HashMap<>() : GSON.fromJson(json, Map.class);
  }
}
