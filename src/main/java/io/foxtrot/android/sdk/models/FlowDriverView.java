/*
 * Read view of a stored driver session, implemented by FlowDriver; absent values come back as
 * empty Optionals.
 */
package io.foxtrot.android.sdk.models;

import io.foxtrot.common.core.models.Driver;
import io.foxtrot.deps.annimon.stream.Optional;

import javax.annotation.Nonnull;

public interface FlowDriverView {
    @Nonnull
    Driver getDriver();

    @Nonnull
    Optional<String> getAuthToken();

    @Nonnull
    Optional<String> getPubsubChannel();

    Optional<String> getDcExtId();

    @Nonnull
    Optional<String> getUniqueKeyHash();
}
