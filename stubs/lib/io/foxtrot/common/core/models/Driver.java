// Stand-in for the routing SDK's Driver (vendor class missing from the first commit).
package io.foxtrot.common.core.models;

public final class Driver {
  private final String id;
  private final String name;

  private Driver(String id, String name) { this.id = id; this.name = name; }

  public static Builder builder() { return new Builder(); }

  public String getId() { return id; }
  public String getName() { return name; }

  @Override public boolean equals(Object o) {
    return o instanceof Driver && java.util.Arrays.equals(values(), ((Driver) o).values());
  }

  @Override public int hashCode() { return java.util.Arrays.hashCode(values()); }

  @Override public String toString() { return "Driver" + java.util.Arrays.toString(values()); }

  private Object[] values() { return new Object[] {id, name}; }

  public static final class Builder {
    private String id;
    private String name;
    public Builder setId(String id) { this.id = id; return this; }
    public Builder setName(String name) { this.name = name; return this; }
    public Driver build() { return new Driver(id, name); }
  }
}
