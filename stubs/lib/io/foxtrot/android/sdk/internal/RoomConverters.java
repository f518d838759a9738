// Stand-in for the routing SDK's RoomConverters (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.logger.models.VerbosityLevel;
import io.foxtrot.deps.google.gson.JsonObject;
import io.foxtrot.deps.google.gson.JsonParser;
import org.joda.time.DateTime;

/** Column conversions of the SDK's log database. */
public final class RoomConverters {
  private RoomConverters() {}

  public static long toMillis(DateTime time) { return time.getMillis(); }

  public static DateTime fromMillis(long millis) { return new DateTime(millis); }

  public static int toLevelValue(VerbosityLevel level) { return level.get(); }

  public static VerbosityLevel fromLevelValue(int value) { return VerbosityLevel.getFromInt(value).orElse(null); }

  public static String toJsonString(JsonObject json) { return json == null ? null : json.toString(); }

  public static JsonObject fromJsonString(String json) { return json == null ? null : new JsonParser().parse(json).getAsJsonObject(); }
}
