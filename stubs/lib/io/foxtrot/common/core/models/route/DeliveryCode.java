// Stand-in for the routing SDK's DeliveryCode (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

public final class DeliveryCode {
  private final String code;
  private final String message;

  private DeliveryCode(String code, String message) { this.code = code; this.message = message; }

  public static Builder builder() { return new Builder(); }

  public String getCode() { return code; }
  public String getMessage() { return message; }

  @Override public boolean equals(Object o) {
    return o instanceof DeliveryCode && java.util.Arrays.equals(values(), ((DeliveryCode) o).values());
  }

  @Override public int hashCode() { return java.util.Arrays.hashCode(values()); }

  @Override public String toString() { return "DeliveryCode" + java.util.Arrays.toString(values()); }

  private Object[] values() { return new Object[] {code, message}; }

  public static final class Builder {
    private String code;
    private String message;
    public Builder setCode(String code) { this.code = code; return this; }
    public Builder setMessage(String message) { this.message = message; return this; }
    public DeliveryCode build() { return new DeliveryCode(code, message); }
  }
}
