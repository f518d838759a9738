// Stand-in for the routing SDK's Timer2 (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import android.util.Pair;
import io.foxtrot.common.core.models.LocationRecord;
import java.util.List;

/** The stored location records, by row id. */
public interface Timer2 {
  List<Pair<Long, LocationRecord>> getBatch(int size);

  long count();

  void delete(List<Long> rowIds);

  void deleteForToken(String authToken);
}
