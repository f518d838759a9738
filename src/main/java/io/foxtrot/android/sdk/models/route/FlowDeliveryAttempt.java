/*
 * Records one delivery attempt as a DBFlow model and serves it as a RouteAssignment. Values arrive
 * through FlowDeliveryAttemptBuilder, whose build checks that every setting was supplied. It then
 * passes them to a private constructor that flattens them into storable columns: status as its
 * string, timestamp as a Date, location as latitude and longitude, and delivery code as code and
 * message. The getters rebuild the richer types from those columns. builder() starts with a
 * generated id and the valid flag set, and copy feeds a row back through the builder.
 */
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.android.sdk.internal.Clock;
import io.foxtrot.android.sdk.models.IdGenerator;
import io.foxtrot.common.core.models.Location;
import io.foxtrot.common.core.models.route.DeliveryAttempt;
import io.foxtrot.common.core.models.route.DeliveryCode;
import io.foxtrot.common.core.models.route.DeliveryStatus;
import io.foxtrot.common.core.models.route.RouteAssignment;
import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;
import io.foxtrot.common.core.models.route.version.RouteVersions;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.base.Preconditions;
import io.foxtrot.deps.google.guava.base.Strings;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class FlowDeliveryAttempt extends BaseModel implements RouteAssignment {

  /**
   * Id of the owning delivery; set only through setDeliveryId, never by the builder or copy, and
   * not part of equals or hashCode.
   */
  String delivery;
  String id;
  @Nullable Long foxId;
  String statusValue;
  Date timestamp;
  @Nullable Double latitude;
  @Nullable Double longitude;
  @Nullable String notes;
  /**
   * Cleared by setValid; invalid attempts are filtered out of a delivery's valid and latest views.
   */
  Boolean isValid;
  Integer routeVersion;
  @Nullable String deliveryCode;
  @Nullable String deliveryCodeMessage;
  @Nullable Integer visibleRouteVersion;

  @Override
  @Nullable
  public Long getFoxId() {
    return foxId;
  }

  @Nonnull
  @Override
  public Boolean isValid() {
    return isValid;
  }

  @Nonnull
  @Override
  public Integer routeVersion() {
    return routeVersion;
  }

  public Optional<Integer> getVisibleRouteVersionInt() {
    return Optional.ofNullable(visibleRouteVersion);
  }

  @Nonnull
  @Override
  public Optional<Location> getLocation() {
    // Both coordinates are needed; with only one stored the location counts as absent.
    if (latitude == null || longitude == null) {
      return Optional.empty();
    }
    return Optional.of(Location.create(latitude, longitude));
  }

  @Nonnull
  @Override
  public String getId() {
    return id;
  }

  @Nonnull
  public String getDeliveryId() {
    return delivery;
  }

  @Nonnull
  @Override
  public DeliveryStatus getStatus() {
    return DeliveryStatus.fromString(statusValue).get();
  }

  @Nonnull
  @Override
  public DateTime getTimestamp() {
    return Clock.toDateTime(timestamp);
  }

  @Nullable
  @Override
  public String getNotes() {
    return notes;
  }

  @Nullable
  @Override
  public DeliveryCode getDeliveryCode() {
    // No stored code means no DeliveryCode at all; a stored code without a message comes back with
    // an empty message rather than null.
    if (deliveryCode == null) {
      return null;
    }
    return DeliveryCode.builder()
        .setCode(deliveryCode)
        .setMessage(Strings.nullToEmpty(deliveryCodeMessage))
        .build();
  }

  @Nullable
  @Override
  public OptimizedRouteVersion getVisibleRouteVersion() {
    // Null when no visible version is stored, otherwise converted by RouteVersions.fromInt;
    // getVisibleRouteVersionInt gives the raw int instead.
    return Optional.ofNullable(visibleRouteVersion).map(RouteVersions::fromInt).orElse(null);
  }

  /**
   * Fields wrapped in Optional must still be set, to an empty Optional when there is no value,
   * because build rejects null; only visibleRouteVersion starts empty and may be skipped.
   */
  public static class FlowDeliveryAttemptBuilder {
    private String id;
    private Optional<Long> foxId;
    private DeliveryStatus status;
    private DateTime timestamp;
    private Boolean isValid;
    private Integer routeVersion;
    private Optional<String> notes;
    private Optional<Location> location;
    private Optional<DeliveryCode> deliveryCode;

    private Optional<Integer> visibleRouteVersion = Optional.empty();

    private FlowDeliveryAttemptBuilder() {}

    public FlowDeliveryAttemptBuilder withId(String id) {
      this.id = id;
      return this;
    }

    public FlowDeliveryAttemptBuilder withFoxId(Optional<Long> foxId) {
      this.foxId = foxId;
      return this;
    }

    public FlowDeliveryAttemptBuilder withStatus(DeliveryStatus status) {
      this.status = status;
      return this;
    }

    public FlowDeliveryAttemptBuilder withTimestamp(DateTime timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public FlowDeliveryAttemptBuilder withValid(Boolean isValid) {
      this.isValid = isValid;
      return this;
    }

    public FlowDeliveryAttemptBuilder withRouteVersion(Integer routeVersion) {
      this.routeVersion = routeVersion;
      return this;
    }

    public FlowDeliveryAttemptBuilder withNotes(Optional<String> notes) {
      this.notes = notes;
      return this;
    }

    public FlowDeliveryAttemptBuilder withLocation(Optional<Location> location) {
      this.location = location;
      return this;
    }

    public FlowDeliveryAttemptBuilder withDeliveryCode(Optional<DeliveryCode> deliveryCode) {
      this.deliveryCode = deliveryCode;
      return this;
    }

    public FlowDeliveryAttemptBuilder withVisibleRouteVersion(
        Optional<Integer> visibleRouteVersion) {
      this.visibleRouteVersion = visibleRouteVersion;
      return this;
    }

    public FlowDeliveryAttempt build() {
      // All checks run before the constructor, so the Boolean valid flag is known to be non-null
      // when it is unboxed into the constructor's boolean parameter.
      Preconditions.checkNotNull(id, "id cannot be null");
      Preconditions.checkNotNull(foxId, "foxId cannot be null");
      Preconditions.checkNotNull(status, "status cannot be null");
      Preconditions.checkNotNull(timestamp, "timestamp cannot be null");
      Preconditions.checkNotNull(location, "location cannot be null");
      Preconditions.checkNotNull(notes, "notes cannot be null");
      Preconditions.checkNotNull(isValid, "isValid cannot be null");
      Preconditions.checkNotNull(routeVersion, "routeVersion cannot be null");
      Preconditions.checkNotNull(deliveryCode, "deliveryCode cannot be null");
      Preconditions.checkNotNull(visibleRouteVersion, "visibleRouteVersion cannot be null");

      return new FlowDeliveryAttempt(
          id,
          foxId,
          status,
          timestamp,
          location,
          notes,
          isValid,
          routeVersion,
          deliveryCode,
          visibleRouteVersion);
    }
  }

  public static FlowDeliveryAttemptBuilder builder() {
    // Pre-fills a fresh id and a true valid flag; both can be overridden, as copy does with
    // withId.
    return new FlowDeliveryAttemptBuilder().withId(IdGenerator.generate()).withValid(true);
  }

  /**
   * Fills status, notes and delivery code from the attempt plus the given timestamp and location;
   * fox id and route version must still be set before build succeeds.
   */
  public static FlowDeliveryAttemptBuilder builder(
      DeliveryAttempt attempt, DateTime timestamp, Optional<Location> location) {
    return builder()
        .withStatus(attempt.getStatus())
        .withTimestamp(timestamp)
        .withNotes(Optional.ofNullable(attempt.getNotes()))
        .withLocation(location)
        .withDeliveryCode(Optional.ofNullable(attempt.getDeliveryCode()));
  }

  @Deprecated
  public FlowDeliveryAttempt() {}

  private FlowDeliveryAttempt(
      String id,
      Optional<Long> foxId,
      DeliveryStatus status,
      DateTime timestamp,
      Optional<Location> location,
      Optional<String> notes,
      boolean isValid,
      Integer routeVersion,
      Optional<DeliveryCode> deliveryCode,
      Optional<Integer> visibleRouteVersion) {
    this.id = id;
    // Optional inputs become nullable columns, absence turning into null.
    this.foxId = foxId.orElse(null);
    this.statusValue = status.getStatus();
    this.timestamp = Clock.toDate(timestamp);
    // Without a location both coordinates stay null, which getLocation turns back into an empty
    // Optional.
    if (location.isPresent()) {
      latitude = location.get().getLatitude();
      longitude = location.get().getLongitude();
    }
    this.notes = notes.orElse(null);
    this.isValid = isValid;
    this.routeVersion = routeVersion;
    this.visibleRouteVersion = visibleRouteVersion.orElse(null);
    // With no code both code and message stay null.
    deliveryCode.ifPresent(
        code -> {
          this.deliveryCode = code.getCode();
          this.deliveryCodeMessage = code.getMessage();
        });
  }

  /**
   * Keeps the same id, valid flag and both route versions; the owning delivery id is not carried
   * over and must be set again, as FlowDelivery.create does.
   */
  @Nonnull
  public FlowDeliveryAttempt copy() {
    return builder()
        .withId(id)
        .withFoxId(Optional.ofNullable(getFoxId()))
        .withStatus(getStatus())
        .withTimestamp(getTimestamp())
        .withLocation(getLocation())
        .withNotes(Optional.ofNullable(getNotes()))
        .withValid(isValid)
        .withRouteVersion(routeVersion)
        .withDeliveryCode(Optional.ofNullable(getDeliveryCode()))
        .withVisibleRouteVersion(Optional.ofNullable(visibleRouteVersion))
        .build();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FlowDeliveryAttempt)) return false;
    FlowDeliveryAttempt that = (FlowDeliveryAttempt) o;
    // Leaves out the owning delivery id and the visible route version; hashCode uses the same
    // fields.
    return Objects.equal(this.foxId, that.foxId)
        && Objects.equal(this.id, that.id)
        && Objects.equal(this.statusValue, that.statusValue)
        && Objects.equal(this.timestamp, that.timestamp)
        && Objects.equal(this.isValid, that.isValid)
        && Objects.equal(this.routeVersion, that.routeVersion)
        && Objects.equal(this.latitude, that.latitude)
        && Objects.equal(this.longitude, that.longitude)
        && Objects.equal(this.notes, that.notes)
        && Objects.equal(this.deliveryCode, that.deliveryCode)
        && Objects.equal(this.deliveryCodeMessage, that.deliveryCodeMessage);
  }

  public FlowDeliveryAttempt setFoxId(Optional<Long> foxId) {
    this.foxId = foxId.orElse(null);
    return this;
  }

  public FlowDeliveryAttempt setRouteVersion(Integer routeVersion) {
    this.routeVersion = routeVersion;
    return this;
  }

  public FlowDeliveryAttempt setValid(boolean valid) {
    isValid = valid;
    return this;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(
        foxId,
        id,
        statusValue,
        timestamp,
        isValid,
        routeVersion,
        latitude,
        longitude,
        notes,
        deliveryCode,
        deliveryCodeMessage);
  }

  public void setDeliveryId(String deliveryId) {
    delivery = deliveryId;
  }
}
