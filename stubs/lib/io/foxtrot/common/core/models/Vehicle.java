// Stand-in for the routing SDK's Vehicle (vendor class missing from the first commit).
package io.foxtrot.common.core.models;

public interface Vehicle {
  String getPlateNumber();
}
