/*
 * Stores a route snapshot as a DBFlow model and exposes it through the RouteSnapshot interface.
 * Instances come from the builder, which checks the required values and passes them to the private
 * constructor, or from fromInternalRouteSnapshot, which copies any other RouteSnapshot through
 * that same builder. The operation ids are kept in two forms: a comma-joined string in
 * operationIds and a set in operationIdCache. setOperations fills both forms together, and
 * getRouteOperationsIds rebuilds the set from the string when only the string is present. Times
 * are stored as java.util.Date and converted to and from Joda DateTime through Clock.
 */
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.android.sdk.internal.Clock;
import io.foxtrot.android.sdk.route.snapshot.RouteSnapshot;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.base.Joiner;
import io.foxtrot.deps.google.guava.base.Preconditions;
import io.foxtrot.deps.google.guava.collect.ImmutableSet;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.joda.time.DateTime;

public class FlowRouteSnapshot extends BaseModel implements RouteSnapshot {

    /**
     * Used both to join the ids in setOperations and to split them in getRouteOperationsIds, so
     * one value governs the round trip.
     */
    private final String DELIMINATOR = ",";

    String id;

    String routeId;

    Date snapTime;

    /**
     * Comma-joined form of the ids; a set holding "op1" and "op2" becomes "op1,op2" in the set's
     * iteration order.
     */
    String operationIds;

    /**
     * Set form of the same ids. It is null until setOperations runs or getRouteOperationsIds first
     * parses operationIds.
     */
    Set<String> operationIdCache;

    /**
     * Nullable, like maxLocationId and foxId; their getters wrap them in Optional, so null reads
     * as absent.
     */
    Long minLocationId;

    Long maxLocationId;

    String authToken;

    Boolean flushNotifyQueued;

    Long foxId;

    @Deprecated
    public FlowRouteSnapshot() {
    }

    private FlowRouteSnapshot(final String id,
                              final String routeId,
                              final DateTime snapTime,
                              final Set<String> operationIds,
                              final Long minLocationId,
                              final Long maxLocationId,
                              final String authToken,
                              final Boolean flushNotifyQueued,
                              final Long foxId) {
        this.id = id;
        this.routeId = routeId;
        // The Joda time is stored as a Date; getSnapshotTime turns it back through
        // Clock.toDateTime.
        this.snapTime = Clock.toDate(snapTime);
        // Fills the string and set forms of the ids in one step.
        setOperations(operationIds);
        this.authToken = authToken;
        this.minLocationId = minLocationId;
        this.maxLocationId = maxLocationId;
        this.flushNotifyQueued = flushNotifyQueued;
        this.foxId = foxId;
    }

    public static RouteSnapshotBuilder builder() {
        return new RouteSnapshotBuilder();
    }

    private static final class RouteSnapshotBuilder {
        String id;
        String routeId;
        DateTime snapTime;
        Set<String> operationIds;
        Long minLocationId;
        Long maxLocationId;
        String authToken;
        Boolean flushNotifyQueued;
        Long foxId;

        public RouteSnapshotBuilder id(final String id) {
            this.id = id;
            return this;
        }

        public RouteSnapshotBuilder setRouteId(final String routeId) {
            this.routeId = routeId;
            return this;
        }

        public RouteSnapshotBuilder setSnapTime(final DateTime snapTime) {
            this.snapTime = snapTime;
            return this;
        }

        public RouteSnapshotBuilder setOperationIds(final Set<String> operationIds) {
            this.operationIds = operationIds;
            return this;
        }

        public RouteSnapshotBuilder setMinLocationId(final Long minLocationId) {
            this.minLocationId = minLocationId;
            return this;
        }

        public RouteSnapshotBuilder setMaxLocationId(final Long maxLocationId) {
            this.maxLocationId = maxLocationId;
            return this;
        }

        public RouteSnapshotBuilder setAuthToken(final String authToken) {
            this.authToken = authToken;
            return this;
        }

        public RouteSnapshotBuilder setFlushNotifyQueued(final Boolean flushNotifyQueued) {
            this.flushNotifyQueued = flushNotifyQueued;
            return this;
        }

        public RouteSnapshotBuilder setFoxId(final Long foxId) {
            this.foxId = foxId;
            return this;
        }

        /**
         * Throws NullPointerException from checkNotNull if id, routeId, snapTime, operationIds,
         * authToken or flushNotifyQueued is unset. minLocationId, maxLocationId and foxId may stay
         * null.
         */
        public FlowRouteSnapshot build() {
            Preconditions.checkNotNull(id, " cannot be null");
            Preconditions.checkNotNull(routeId, "routeId cannot be null");
            Preconditions.checkNotNull(snapTime, "snapTime cannot be null");
            Preconditions.checkNotNull(operationIds, "operationIds cannot be null");
            Preconditions.checkNotNull(authToken, "authToken cannot be null");
            Preconditions.checkNotNull(flushNotifyQueued, "flushNotifyQueued cannot be null");
            return new FlowRouteSnapshot(id,
                                         routeId,
                                         snapTime,
                                         operationIds,
                                         minLocationId,
                                         maxLocationId,
                                         authToken,
                                         flushNotifyQueued,
                                         foxId);
        }
    }

    /**
     * Copies any RouteSnapshot into a storable instance, unwrapping its Optional values to null.
     * build still fails when a required getter returns null.
     */
    public static FlowRouteSnapshot fromInternalRouteSnapshot(final RouteSnapshot snapshot) {
        return FlowRouteSnapshot.builder()
                                .id(snapshot.getId())
                                .setRouteId(snapshot.getRouteId())
                                .setSnapTime(snapshot.getSnapshotTime())
                                .setOperationIds(snapshot.getRouteOperationsIds())
                                .setMinLocationId(snapshot.getMinLocationId().orElse(null))
                                .setMaxLocationId(snapshot.getMaxLocationId().orElse(null))
                                .setAuthToken(snapshot.getAuthToken())
                                .setFlushNotifyQueued(snapshot.isFlushNotifyQueued())
                                .setFoxId(snapshot.getFoxId().orElse(null))
                                .build();
    }

    /**
     * The given set itself becomes the cache, not a copy. Later changes to the caller's set
     * therefore show in getRouteOperationsIds but not in the joined string. An empty set joins to
     * "", which reads back as an empty set.
     */
    private void setOperations(final Set<String> operations) {
        this.operationIdCache = operations;
        this.operationIds = Joiner.on(DELIMINATOR).join(operationIdCache);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getRouteId() {
        return routeId;
    }

    @Override
    public DateTime getSnapshotTime() {
        return Clock.toDateTime(snapTime);
    }

    @Override
    public Set<String> getRouteOperationsIds() {
        // Parses the string only once; every later call returns the same cached set.
        if (operationIdCache == null) {
            if (operationIds == null || operationIds.isEmpty()) {
                // A null or empty string reads as no operations.
                operationIdCache = Collections.emptySet();
            }
            else {
                // Splitting "op1,op2" yields op1 and op2. ImmutableSet drops repeats, so "a,a"
                // reads back as one id.
                operationIdCache = ImmutableSet.copyOf(operationIds.split(DELIMINATOR));
            }
        }
        return operationIdCache;
    }

    @Override
    public Optional<Long> getMinLocationId() {
        return Optional.ofNullable(minLocationId);
    }

    @Override
    public Optional<Long> getMaxLocationId() {
        return Optional.ofNullable(maxLocationId);
    }

    @Override
    public String getAuthToken() {
        return authToken;
    }

    @Override
    public Boolean isFlushNotifyQueued() {
        return flushNotifyQueued;
    }

    @Override
    public Optional<Long> getFoxId() {
        return Optional.ofNullable(foxId);
    }

}
