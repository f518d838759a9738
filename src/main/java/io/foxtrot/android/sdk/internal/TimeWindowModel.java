/*
 * Turns one OptimizedOperatingHours entry into a fixed OptimizedTimeWindow that holds its start
 * and end. Two windows are equal only when both are TimeWindowModel instances with matching
 * bounds, and hashCode uses the same two bounds.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.common.core.models.route.OptimizedOperatingHours;
import io.foxtrot.common.core.models.route.OptimizedTimeWindow;
import io.foxtrot.deps.google.guava.base.MoreObjects;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;

public class TimeWindowModel implements OptimizedTimeWindow {
    private final DateTime start;
    private final DateTime end;

    private TimeWindowModel(final DateTime start, final DateTime end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Copies both bounds as given, with no ordering check, so a window running from 18:00 to 09:00
     * is stored unchanged.
     */
    public static TimeWindowModel from(final OptimizedOperatingHours operatingHours) {
        return new TimeWindowModel(
                operatingHours.getStart(),
                operatingHours.getEnd()
        );
    }

    @Nonnull
    @Override
    public DateTime getStart() {
        return start;
    }

    @Nonnull
    @Override
    public DateTime getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeWindowModel that = (TimeWindowModel) o;
        return Objects.equals(start, that.start) &&
                Objects.equals(end, that.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("start", start)
                .add("end", end)
                .toString();
    }
}
