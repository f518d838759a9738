// Stand-in for the routing SDK's LocationUploadClient (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.google.guava.util.concurrent.ListenableFuture;
import io.foxtrot.common.core.models.LocationRecord;
import java.util.EnumSet;
import java.util.List;

public interface LocationUploadClient {
  ListenableFuture<Void> upload(String authToken, List<LocationRecord> locations, EnumSet<LocationRecord.OptionalField> fields);
}
