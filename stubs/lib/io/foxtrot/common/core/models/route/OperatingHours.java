// Stand-in for the routing SDK's OperatingHours (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

import org.joda.time.DateTime;

public final class OperatingHours {
  private final DateTime start;
  private final DateTime end;

  private OperatingHours(DateTime start, DateTime end) { this.start = start; this.end = end; }

  public static Builder builder() { return new Builder(); }

  public DateTime getStart() { return start; }
  public DateTime getEnd() { return end; }

  @Override public boolean equals(Object o) {
    return o instanceof OperatingHours && java.util.Arrays.equals(values(), ((OperatingHours) o).values());
  }

  @Override public int hashCode() { return java.util.Arrays.hashCode(values()); }

  @Override public String toString() { return "OperatingHours" + java.util.Arrays.toString(values()); }

  private Object[] values() { return new Object[] {start, end}; }

  public static final class Builder {
    private DateTime start;
    private DateTime end;
    public Builder setStart(DateTime start) { this.start = start; return this; }
    public Builder setEnd(DateTime end) { this.end = end; return this; }
    public OperatingHours build() { return new OperatingHours(start, end); }
  }
}
