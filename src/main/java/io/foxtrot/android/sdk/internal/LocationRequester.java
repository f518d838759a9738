package io.foxtrot.android.sdk.internal;

/**
 * Implemented by NativeLocationRequester for Android providers and by PlayLocationRequester for
 * PLAY.
 */
public interface LocationRequester {

    /**
     * Start receiving location updates based on the given configuration.
     */
    void start(LocationConfig config);

    /**
     * Stop receiving location updates.
     */
    void stop();
}
