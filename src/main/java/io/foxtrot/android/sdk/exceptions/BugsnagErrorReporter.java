/*
 * Sends throwables to a Bugsnag Client off the caller's thread. report and reportWithMetadata only
 * queue a task on the TaskExecutor. That task logs the error and merges three things into one map:
 * the caller metadata, the current driver id and any ReportableException metadata. It then
 * attaches every entry to the custom tab of the outgoing report. The driver id is shared mutable
 * state: setDriverId and resetDriverId can change it from any thread, and queued tasks read it
 * when they run, not when they were queued.
 */
package io.foxtrot.android.sdk.exceptions;

import com.bugsnag.android.Client;
import com.bugsnag.android.MetaData;
import com.bugsnag.android.Report;

import io.foxtrot.android.sdk.internal.ErrorReporter;
import io.foxtrot.android.sdk.internal.Logger;
import io.foxtrot.android.sdk.internal.ReportableException;
import io.foxtrot.android.sdk.internal.TaskExecutor;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.collect.Maps;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class BugsnagErrorReporter implements ErrorReporter {

    private final Client client;

    private final TaskExecutor executor;

    /**
     * Starts as a random UUID so reports carry an id before any driver is set. AtomicReference
     * makes writes from callers visible to the executor thread that reads it.
     */
    private final AtomicReference<String> driverId = new AtomicReference<>(UUID.randomUUID().toString());

    private final Logger errorLogger;

    private BugsnagErrorReporter(Client client, TaskExecutor executor, Logger errorLogger) {
        this.client = client;
        this.executor = executor;
        this.errorLogger = errorLogger;
    }

    public static BugsnagErrorReporter create(Client client, TaskExecutor executor, Logger errorLogger) {
        return new BugsnagErrorReporter(client, executor, errorLogger);
    }

    @Override
    public void report(Throwable throwable) {
        reportWithMetadata(throwable, Collections.emptyMap());
    }

    public void reportWithMetadata(Throwable throwable, Map<String, Object> metadata) {
        // Returns at once. The metadata map is only copied later on the executor, so changes the
        // caller makes to it after this call can change what is sent.
        executor.submit(() -> notifyBugsnag(throwable, metadata));
    }

    private void notifyBugsnag(Throwable throwable, Map metadata) {
        try {
            // Logging happens before the silent check, so a silent ReportableException is still
            // logged locally but is never sent and never marked reported.
            errorLogger.errorWithThrowable("Error", throwable);
            Map<String, Object> data = Maps.newHashMap(metadata);
            data.put("driverId", driverId.get());
            if (throwable instanceof ReportableException) {
                ReportableException internalError = (ReportableException) throwable;
                if (internalError.isSilent()) {
                    return;
                }
                // Exception metadata is merged last, so its keys override caller keys, and even
                // driverId, when they clash.
                data.putAll(internalError.getMetadata());
            }
            client.notify(throwable, (report) -> applyMetadata(data, report));
            // The mark is set only after notify returns without throwing; a failure in notify
            // jumps to the catch and leaves the mark unset.
            if (throwable instanceof ReportableException) {
                ((ReportableException) throwable).markReported();
            }
        } catch (Exception e) {
            // Any failure while reporting is logged here instead of propagating out of the
            // executor task.
            errorLogger.errorWithThrowable("Error reporting to bugsnag", e);
        }
    }

    /**
     * Runs as the report callback: it copies each merged entry into the custom tab and then sets
     * the MetaData back on the error.
     */
    private static void applyMetadata(Map<String, Object> data, Report report) {
        com.bugsnag.android.Error error = report.getError();
        MetaData metaData = error.getMetaData();
        Stream.of(data)
                .forEach(entry -> addEntryToTab(metaData, entry));
        error.setMetaData(metaData);
    }

    private static void addEntryToTab(MetaData metaData, Map.Entry<String, Object> entry) {
        metaData.addToTab("custom", entry.getKey(), entry.getValue());
    }

    @Override
    public void setDriverId(String driverId) {
        // A null id is ignored and the previous id is kept.
        if (driverId != null) {
            this.driverId.set(driverId);
        }
    }

    @Override
    public String resetDriverId() {
        final String freshDriverId = UUID.randomUUID().toString();
        this.driverId.set(freshDriverId);
        return freshDriverId;
    }
}
