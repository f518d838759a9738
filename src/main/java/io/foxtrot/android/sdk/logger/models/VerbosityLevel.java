/*
 * Ranks log severity on a fixed scale from NOISE (1) to ASSERT (7) and maps raw integers back to a
 * level. The map built at class load gives getFromInt a constant-time reverse lookup.
 */
package io.foxtrot.android.sdk.logger.models;

import io.foxtrot.android.sdk.internal.CollectorUtils;
import io.foxtrot.android.sdk.internal.IdentityFunctions;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.annimon.stream.Stream;

import java.util.EnumSet;
import java.util.Map;

public enum VerbosityLevel {
    NOISE(1),
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    ASSERT(7);

    /**
     * Built once when the class loads, after the enum constants exist, keyed by each level's
     * number; the seven numbers are distinct, so no two levels share a key.
     */
    private static final Map<Integer, VerbosityLevel> LEVELS_BY_VALUE = Stream
        .of(EnumSet.allOf(VerbosityLevel.class))
        .collect(CollectorUtils.toMap(VerbosityLevel::get, IdentityFunctions.identity()));

    /**
     * Returns empty for any number outside 1..7, e.g. 0 or 8, instead of throwing.
     */
    public static Optional<VerbosityLevel> getFromInt(int value) {
        return Optional.ofNullable(LEVELS_BY_VALUE.get(value));
    }

    private final int level;

    VerbosityLevel(int level) {
        this.level = level;
    }

    /**
     * The numeric rank, e.g. WARN gives 5, which also keys LEVELS_BY_VALUE.
     */
    public int get() {
        return level;
    }

    /**
     * Returns the constant name, e.g. "WARN", not the number.
     */
    @Override
    public String toString() {
        return this.name();
    }
}
