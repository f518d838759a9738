// Stand-in for the DBFlow-generated FlowVehicle_Table (generated code missing from the first commit): the columns the SDK queries.
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class FlowVehicle_Table {
  private FlowVehicle_Table() {}

  public static final Property<String> route_id = new Property<>(FlowVehicle.class, "route_id");
}
