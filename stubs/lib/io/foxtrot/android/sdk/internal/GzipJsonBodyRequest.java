// Stand-in for the routing SDK's GzipJsonBodyRequest (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.android.volley.Response;
import java.util.Collections;
import java.util.Map;

/** A Volley request with a gzipped JSON body. */
public abstract class GzipJsonBodyRequest<T> extends JsonBodyRequest<T> {
  protected GzipJsonBodyRequest(int method, String url, String json, Response.ErrorListener errorListener) {
    super(method, url, json, errorListener);
  }

  @Override public byte[] getBody() { return getJson() == null ? null : GzipUtils.compress(getJson()); }

  @Override public Map<String, String> getHeaders() { return Collections.singletonMap("Content-Encoding", "gzip"); }
}
