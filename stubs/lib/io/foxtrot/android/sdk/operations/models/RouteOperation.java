// Stand-in for the routing SDK's RouteOperation (vendor class missing from the first commit).
package io.foxtrot.android.sdk.operations.models;

import io.foxtrot.deps.google.gson.JsonObject;

/** An operation queued for the cloud. */
public interface RouteOperation {
  String getId();

  String getOperation();

  JsonObject getParameters();

  JsonObject getAuthToken();

  int getVersion();

  long getSequence();

  String getQueueGroup();

  int getNumRetry();

  void incNumRetry();

  String minimalToString();
}
