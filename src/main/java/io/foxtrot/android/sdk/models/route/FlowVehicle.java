/*
 * Stores a vehicle, with its plate number, nullable fox id and route id, as a DBFlow model and
 * exposes it as a FoxVehicleIdentity. Each create factory ends in the private constructor, which
 * draws a new id from IdGenerator. Further fields are set through chained setters that return the
 * same instance.
 */
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.android.sdk.models.IdGenerator;
import io.foxtrot.common.core.models.Vehicle;
import io.foxtrot.common.core.models.route.FoxVehicleIdentity;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.base.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FlowVehicle extends BaseModel implements FoxVehicleIdentity {

    String id;

    String plateNumber;

    @Nullable
    Long foxId;

    /**
     * Route id, set only through setRoute and read through getRouteId.
     */
    String route;

    public FlowVehicle() {
    }

    private FlowVehicle(final String plateNumber) {
        id = IdGenerator.generate();
        this.plateNumber = plateNumber;
    }

    public static FlowVehicle create(final String plateNumber) {
        return new FlowVehicle(plateNumber);
    }

    public static FlowVehicle create(final Vehicle vehicle) {
        return create(vehicle.getPlateNumber());
    }

    public static FlowVehicle create(final FoxVehicleIdentity identity) {
        // The nullable fox id is wrapped because setFoxId takes an Optional; an empty Optional is
        // unwrapped back to null.
        return create(identity.getPlateNumber()).setFoxId(Optional.ofNullable(identity.getFoxId()));
    }

    /**
     * The copy gets a fresh id and keeps the plate and fox id, but not the route.
     */
    public FlowVehicle copy() {
        return create(plateNumber).setFoxId(Optional.ofNullable(getFoxId()));
    }

    @Nonnull
    @Override
    public String getPlateNumber() {
        return plateNumber;
    }

    @Nullable
    @Override
    public Long getFoxId() {
        return foxId;
    }

    public String getRouteId() {
        return route;
    }

    public FlowVehicle setPlateNumber(final String plateNumber) {
        this.plateNumber = plateNumber;
        return this;
    }

    public FlowVehicle setFoxId(@Nonnull final Optional<Long> foxId) {
        this.foxId = foxId.orElse(null);
        return this;
    }

    public FlowVehicle setRoute(final String route) {
        this.route = route;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FlowVehicle)) {
            return false;
        }
        final FlowVehicle vehicle = (FlowVehicle) o;
        // Compares plate, fox id and route but not id. A copy therefore equals its source only
        // while the source's route is null.
        return !(!Objects.equal(plateNumber, vehicle.plateNumber) ||
                !Objects.equal(foxId, vehicle.foxId) ||
                !Objects.equal(route, vehicle.route));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(plateNumber, foxId, route);
    }

}
