// Stand-in for the DBFlow-generated FlowDeliveryAttempt_Table (generated code missing from the first commit): the columns the SDK queries.
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class FlowDeliveryAttempt_Table {
  private FlowDeliveryAttempt_Table() {}

  public static final Property<String> deliveryIdProperty = FlowDeliveryAttemptAdapter.deliveryIdProperty;
  public static final Property<java.util.Date> timestampProperty = FlowDeliveryAttemptAdapter.timestampProperty;
}
