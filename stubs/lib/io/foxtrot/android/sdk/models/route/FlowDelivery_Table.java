// Stand-in for the DBFlow-generated FlowDelivery_Table (generated code missing from the first commit): the columns the SDK queries.
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class FlowDelivery_Table {
  private FlowDelivery_Table() {}

  public static final Property<String> waypoint = new Property<>(FlowDelivery.class, "waypoint");
}
