// Stand-in for the routing SDK's client of the vendor's routing cloud (vendor code missing from the first commit).
// It talks to the cloud's stand-in at the URL of setting "cloud_url" (preferences "foxtrot_sdk"), by default this
// machine's http://127.0.0.1:8089/foxtrot/ (stubs/server): POST login {driverId, token}; GET routes/{id}.
package io.foxtrot.android.sdk;

import android.content.SharedPreferences;

import io.foxtrot.android.sdk.auth.controllers.LoginError;
import io.foxtrot.common.core.models.Location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RoutingCloud {

  static final class NotFound extends Exception {
  }

  private final SharedPreferences settings;

  RoutingCloud(SharedPreferences settings) {
    this.settings = settings;
  }

  private String base() {
    String url = settings.getString("cloud_url", "http://127.0.0.1:8089/foxtrot/");
    return url.endsWith("/") ? url : url + "/";
  }

  /** Null when the cloud accepts the driver's token. */
  LoginError login(String driverId, String token) {
    try {
      JSONObject body = new JSONObject().put("driverId", driverId).put("token", token);
      HttpURLConnection c = open("login", token);
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      try (OutputStream out = c.getOutputStream()) {
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      }
      int code = c.getResponseCode();
      c.disconnect();
      return code == 200 ? null : code == 401 || code == 403 ? LoginError.INVALID_TOKEN : LoginError.SERVER_ERROR;
    } catch (IOException | JSONException e) {
      return LoginError.NETWORK_ERROR;
    }
  }

  LiveRoute loadRoute(String routeId, String token) throws IOException, JSONException, NotFound {
    HttpURLConnection c = open("routes/" + URLEncoder.encode(routeId, "UTF-8"), token);
    if (c.getResponseCode() == 404) throw new NotFound();
    if (c.getResponseCode() != 200) throw new IOException("routing cloud answered " + c.getResponseCode());
    JSONObject r;
    try (InputStream in = c.getInputStream()) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
      r = new JSONObject(bytes.toString("UTF-8"));
    }
    JSONObject depot = r.getJSONObject("warehouse");
    LiveRoute route = new LiveRoute(r.getString("id"), r.getString("name"),
        r.has("startTime") ? DateTime.parse(r.getString("startTime")) : null,
        new LiveRoute.Warehouse(depot.optString("name"), depot.optString("address", null), location(depot)));
    JSONArray stops = r.getJSONArray("waypoints");
    for (int i = 0; i < stops.length(); i++) {
      JSONObject s = stops.getJSONObject(i);
      route.addWaypoint(s.getString("id"), s.getString("customerId"), s.optString("name", s.getString("id")),
          s.optString("address", null), location(s), s.has("serviceTimeInSeconds") ? s.getLong("serviceTimeInSeconds") : null);
    }
    return route;
  }

  private static Location location(JSONObject o) {
    return o.has("latitude") && o.has("longitude") ? Location.create(o.optDouble("latitude"), o.optDouble("longitude")) : null;
  }

  private HttpURLConnection open(String path, String token) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
    c.setConnectTimeout(5000);
    c.setReadTimeout(10000);
    c.setRequestProperty("Content-Type", "application/json");
    if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
    return c;
  }
}
