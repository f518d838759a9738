// Stand-in for the routing SDK's LocationFix (vendor class missing from the first commit).
package io.foxtrot.common.core.models;

public interface LocationFix {
  String getToken();
}
