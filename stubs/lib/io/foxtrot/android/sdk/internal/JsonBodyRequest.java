// Stand-in for the routing SDK's JsonBodyRequest (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.android.volley.Request;
import io.foxtrot.deps.android.volley.Response;
import java.nio.charset.StandardCharsets;

/** A Volley request with a JSON body. */
public abstract class JsonBodyRequest<T> extends Request<T> {
  private final String json;

  protected JsonBodyRequest(int method, String url, String json, Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    this.json = json;
  }

  protected String getJson() { return json; }

  @Override public String getBodyContentType() { return "application/json; charset=utf-8"; }

  @Override public byte[] getBody() { return json == null ? null : json.getBytes(StandardCharsets.UTF_8); }
}
