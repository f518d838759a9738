/*
 * Records a route version tied to a client id and a millisecond timestamp, persisted through
 * DBFlow's BaseModel. Instances are meant to come from the Builder, which checks that clientId and
 * routeVersion are set and stamps the current time when no timestamp is given; id is left null on
 * that path. Equality and hashing cover all four fields, id included.
 */
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.android.sdk.internal.Clock;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.base.Preconditions;

public class TemporalRouteMeta extends BaseModel {

    Long id;

    Integer routeVersion;

    String clientId;

    Long timestamp;

    @Deprecated
    public TemporalRouteMeta() { }

    /**
     * Sets every field except id.
     */
    private TemporalRouteMeta(String clientId, Integer routeVersion, long timestamp) {
        this.routeVersion = routeVersion;
        this.clientId = clientId;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public Integer getRouteVersion() {
        return routeVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a TemporalRouteMeta.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TemporalRouteMeta that = (TemporalRouteMeta) o;
        return
               Objects.equal(id, that.id) &&
               Objects.equal(routeVersion, that.routeVersion) &&
               Objects.equal(clientId, that.clientId) &&
               Objects.equal(timestamp, that.timestamp);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, routeVersion, clientId, timestamp);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String clientId;
        private Integer routeVersion;
        /**
         * Zero doubles as the "not set" marker, so a caller cannot ask for a timestamp of exactly
         * 0.
         */
        private long timestamp = 0L;

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setRouteVersion(Integer routeVersion) {
            this.routeVersion = routeVersion;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public TemporalRouteMeta build() {
            // Throws NullPointerException with the given message before any object is built.
            Preconditions.checkNotNull(clientId, "clientId cannot be null");
            Preconditions.checkNotNull(routeVersion, "routeVersion cannot be null");
            // An unset timestamp defaults to the current time
            if (timestamp == 0L) {
                // build() writes the stamped time back into the builder, so a second build() call
                // reuses that value instead of reading the clock again.
                timestamp = Clock.now().getMillis();
            }

            return new TemporalRouteMeta(clientId, routeVersion, timestamp);
        }
    }
}
