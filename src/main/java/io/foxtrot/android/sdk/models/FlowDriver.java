/*
 * Database model for a driver session, read through FlowDriverView. The Builder checks the
 * required parts and passes them to the private constructor, which stores each Optional as a
 * nullable String column field; getters wrap them back into Optional. FlowDriverAdapter, in the
 * same package, reads and writes the package-private fields directly and uses the no-arg
 * constructor when loading rows.
 */
package io.foxtrot.android.sdk.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.common.core.models.Driver;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.base.MoreObjects;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FlowDriver extends BaseModel implements FlowDriverView {
    /**
     * Collects the parts for a new FlowDriver; obtain one through FlowDriver.builder().
     */
    public static class Builder {
        private Builder() {}

        public Builder setAuthToken(@Nonnull Optional<String> authToken) {
            this.authToken = authToken;
            return this;
        }

        public Builder setPubsubChannel(@Nonnull Optional<String> pubsubChannel) {
            this.pubsubChannel = pubsubChannel;
            return this;
        }

        public Builder setDriver(@Nonnull Driver driver) {
            this.driver = driver;
            return this;
        }
    
        private Driver driver;
        private Optional<String> authToken;
        private Optional<String> pubsubChannel;
        private String uniqueKeyHash;
        /**
         * The Builder has no setter for this or uniqueKeyHash, so a built model stores null in
         * both until the FlowDriver setters change them.
         */
        private Optional<String> dcExtId = Optional.empty();

        /**
         * Throws NullPointerException if driver, authToken or pubsubChannel was never set; an
         * empty Optional passes the check, since only the Optional itself must be non-null.
         */
        public FlowDriver build() {
            Preconditions.checkNotNull(driver, "driver cannot be null");
            Preconditions.checkNotNull(authToken, "authToken cannot be null");
            Preconditions.checkNotNull(pubsubChannel, "pubsubChannel cannot be null");

            return new FlowDriver(driver, authToken, pubsubChannel, dcExtId, uniqueKeyHash);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Leaves every field null; FlowDriverAdapter.newInstance uses it and loadFromCursor then fills
     * the fields from a row.
     */
    @Deprecated
    public FlowDriver() {
    }

    private FlowDriver(
        @Nonnull Driver driver,
        @Nonnull Optional<String> authToken,
        @Nonnull Optional<String> pubsubChannel,
        @Nonnull Optional<String> dcExtId,
        @Nullable String uniqueKeyHash
    ) {
        // Only the driver's id and name are kept, flattened into two columns; getDriver rebuilds a
        // Driver from them.
        this.driverExternalId = driver.getId();
        this.name = driver.getName();
        this.authToken = authToken.orElse(null);
        this.pubsubChannel = pubsubChannel.orElse(null);
        this.dcExtId = dcExtId.orElse(null);
        this.uniqueKeyHash = uniqueKeyHash;
    }

    /**
     * Builds a new Driver on each call from the stored id and name, so changes to the returned
     * object are not written back.
     */
    @Override
    @Nonnull
    public Driver getDriver() {
        return Driver.builder()
            .setId(driverExternalId)
            .setName(name)
            .build();
    }

    /**
     * Primary key column of the FlowDriver table; updates and deletes locate the row by this
     * value.
     */
    String driverExternalId;

    String name;

    @Override
    @Nonnull
    public Optional<String> getAuthToken() {
        return Optional.ofNullable(authToken);
    }

    String authToken;

    /**
     * Optional.empty() stores null, which reads back as empty from getAuthToken.
     */
    public FlowDriver setAuthToken(@Nonnull Optional<String> authToken) {
        this.authToken = authToken.orElse(null);
        return this;
    }

    @Override
    @Nonnull
    public Optional<String> getPubsubChannel() {
        return Optional.ofNullable(pubsubChannel);
    }

    String pubsubChannel;

    public FlowDriver setPubsubChannel(@Nonnull Optional<String> pubsubChannel) {
        this.pubsubChannel = pubsubChannel.orElse(null);
        return this;
    }

    @Override
    public Optional<String> getUniqueKeyHash() {
        return Optional.ofNullable(uniqueKeyHash);
    }

    String uniqueKeyHash;

    /**
     * Takes a plain nullable String, unlike the other setters, which take an Optional.
     */
    public FlowDriver setUniqueKeyHash(String uniqueKeyHash) {
        this.uniqueKeyHash = uniqueKeyHash;
        return this;
    }

    @Override
    public Optional<String> getDcExtId() {
        return Optional.ofNullable(dcExtId);
    }

    String dcExtId;

    public FlowDriver setDcExtId(@Nonnull Optional<String> dcExtId) {
        this.dcExtId = dcExtId.orElse(null);
        return this;
    }

    /**
     * Accepts any FlowDriverView and compares all six values, unwrapping the other side's
     * Optionals to nullable strings, so an empty Optional matches a null field here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FlowDriverView)) return false;
        final FlowDriverView flowDriver = (FlowDriverView) o;

        // Evaluates to false as soon as any field differs and to true only when all six are equal.
        return !Objects.equal(driverExternalId, flowDriver.getDriver().getId())
            || !Objects.equal(name, flowDriver.getDriver().getName())
            || !Objects.equal(authToken, flowDriver.getAuthToken().orElse(null))
            || !Objects.equal(pubsubChannel, flowDriver.getPubsubChannel().orElse(null))
            || !Objects.equal(dcExtId, flowDriver.getDcExtId().orElse(null))
            || !Objects.equal(uniqueKeyHash, flowDriver.getUniqueKeyHash().orElse(null))
            ? false : true;
    }

    /**
     * Uses the same six fields as equals, so equal models hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(driverExternalId, name, authToken, pubsubChannel, dcExtId, uniqueKeyHash);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("driverExternalId", driverExternalId)
            .add("name", name)
            .add("dcExtId", dcExtId)
            .add("authToken", authToken)
            .add("pubsubChannel", pubsubChannel)
            .add("uniqueKeyHash", uniqueKeyHash)
            .toString();
    }

}
