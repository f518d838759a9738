// Stand-in for the routing SDK's HandlerProvider (vendor class missing from the first commit).
package io.foxtrot.android.sdk;

import android.os.Handler;

public interface HandlerProvider {
  Handler get();
}
