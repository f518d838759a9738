// Stand-in for the DBFlow-generated FlowWaypoint_Table (generated code missing from the first commit): the columns the SDK queries.
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class FlowWaypoint_Table {
  private FlowWaypoint_Table() {}

  public static final Property<String> route_id = new Property<>(FlowWaypoint.class, "route_id");
  public static final Property<Integer> position = new Property<>(FlowWaypoint.class, "position");
}
