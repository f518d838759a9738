// Stand-in for the routing SDK's TimeWindow (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

import org.joda.time.DateTime;

public final class TimeWindow {
  private final DateTime start;
  private final DateTime end;

  private TimeWindow(DateTime start, DateTime end) { this.start = start; this.end = end; }

  public static Builder builder() { return new Builder(); }

  public DateTime getStart() { return start; }
  public DateTime getEnd() { return end; }

  @Override public boolean equals(Object o) {
    return o instanceof TimeWindow && java.util.Arrays.equals(values(), ((TimeWindow) o).values());
  }

  @Override public int hashCode() { return java.util.Arrays.hashCode(values()); }

  @Override public String toString() { return "TimeWindow" + java.util.Arrays.toString(values()); }

  private Object[] values() { return new Object[] {start, end}; }

  public static final class Builder {
    private DateTime start;
    private DateTime end;
    public Builder setStart(DateTime start) { this.start = start; return this; }
    public Builder setEnd(DateTime end) { this.end = end; return this; }
    public TimeWindow build() { return new TimeWindow(start, end); }
  }
}
