/*
 * Forwards log events, errors and user identity to Mixpanel through one MixpanelAPI instance per
 * tracker. Batched entries and errors both end in trackWithProperties, which converts property
 * maps to JSON first.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.foxtrot.deps.annimon.stream.Stream;

import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

public class MixpanelTracker implements LogSink {
  public static MixpanelTracker create(Context context, String token, boolean peopleEnabled) {
    return new MixpanelTracker(context, token, peopleEnabled);
  }

  private final MixpanelAPI mixpanel;
  private final boolean peopleEnabled;

  private MixpanelTracker(Context context, String token, boolean peopleEnabled) {
    mixpanel = MixpanelAPI.getInstance(context, token);
    this.peopleEnabled = peopleEnabled;
  }

  @Override
  public void identify(String userId) {
    mixpanel.identify(userId);
    // People profile updates happen only when peopleEnabled is set; the user id also becomes the
    // profile's $name.
    if (peopleEnabled) {
      mixpanel.getPeople().identify(userId);
      mixpanel.getPeople().set("$name", userId);
    }
  }

  @Override
  public void track(String event) {
    mixpanel.track(event);
  }

  @Override
  public void trackWithProperties(String event, Map<String, ?> properties) {
    mixpanel.track(event, new JSONObject(JsonMaps.toJsonCompatible(properties)));
  }

  @Override
  public void registerSuperProperties(Map<String, ?> properties) {
    // Unlike trackWithProperties, the map goes to JSONObject without JsonMaps conversion, and
    // people properties are set even when peopleEnabled is false.
    JSONObject jsonObject = new JSONObject(properties);
    mixpanel.registerSuperProperties(jsonObject);
    mixpanel.getPeople().set(jsonObject);
  }

  @Override
  public void trackAll(Collection<LogEntry2> entries) {
    Stream.of(entries).forEach(this::trackEvent);
  }

  private void trackEvent(LogEntry2 entry) {
    PropertyMap<String, Object> properties = new PropertyMap<>();
    properties.putAll(entry.getProperties());
    // The entry's time is added under the key time, after the entry's own properties.
    properties.putValue("time", entry.getTime());
    trackWithProperties(entry.getName(), properties);
  }

  @Override
  public void trackError(Throwable throwable) {
    Map<String, Object> properties = ExceptionProperties.from(throwable);
    // The event name is the exception's fully qualified class name.
    trackWithProperties(throwable.getClass().getName(), properties);
  }
}
