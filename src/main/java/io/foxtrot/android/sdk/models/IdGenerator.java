/*
 * Produces string ids, taking them from an optional custom supplier when one is present.
 */
package io.foxtrot.android.sdk.models;

import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.annimon.stream.function.Supplier;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public final class IdGenerator {
    /**
     * Held in an AtomicReference so each generate call reads whichever supplier was set most
     * recently, from any thread.
     */
    private static final AtomicReference<Optional<Supplier<String>>> customSupplier =
        new AtomicReference<>(Optional.empty());

    // Falls back to a random UUID when no custom supplier is set.
    public static String generate() {
        return customSupplier.get()
            .map(Supplier::get)
            .orElseGet(IdGenerator::randomUuid);
    }

    private static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
