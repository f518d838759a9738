/*
 * Maps exceptions to SDK state changes, error reports and tracking. handleError dispatches on the
 * runtime exception type, and handleFuture attaches the same dispatch to a future's failure path
 * while keeping the future failed. Only exceptions that match none of the specific branches can
 * reach the ErrorCallback, and only when notifyCallback is true.
 */
package io.foxtrot.android.sdk.exceptions;

import io.foxtrot.android.sdk.internal.ClientUpdateRequiredException;
import io.foxtrot.android.sdk.internal.SessionManager;
import io.foxtrot.android.sdk.internal.ErrorTracker;
import io.foxtrot.android.sdk.internal.ExceptionWrapper;
import io.foxtrot.android.sdk.internal.LoginRequiredException;
import io.foxtrot.android.sdk.internal.NetworkOfflineException;
import io.foxtrot.android.sdk.internal.ServerException;
import io.foxtrot.android.sdk.internal.TaskExecutor;
import io.foxtrot.android.sdk.state.ErrorState;
import io.foxtrot.android.sdk.state.FoxtrotRoutingWarning;
import io.foxtrot.android.sdk.state.SdkState;
import io.foxtrot.android.sdk.state.WarningState;
import io.foxtrot.deps.google.guava.base.Function;
import io.foxtrot.deps.google.guava.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.EnumSet;

/**
 * Foxtrot-specific handling of specific exceptions
 */
public class DefaultErrorHandler implements io.foxtrot.android.sdk.internal.ErrorHandler {

    private final SdkState stateManager;

    private final ErrorCallback handler;

    private final io.foxtrot.android.sdk.internal.ErrorReporter reporter;

    private final SessionManager sessionLogger;

    private DefaultErrorHandler(SdkState stateManager, ErrorCallback handler, io.foxtrot.android.sdk.internal.ErrorReporter reporter, SessionManager sessionLogger) {
        this.stateManager = stateManager;
        this.handler = handler;
        this.reporter = reporter;
        this.sessionLogger = sessionLogger;
    }

    public static DefaultErrorHandler create(SdkState stateManager, ErrorCallback handler, io.foxtrot.android.sdk.internal.ErrorReporter reporter, SessionManager sessionLogger) {
        return new DefaultErrorHandler(stateManager, handler, reporter, sessionLogger);
    }

    @Override
    public void handleError(Throwable throwable, boolean notifyCallback) {
        try {
            // Rethrowing lets the catch clauses act as a type switch. The first clause whose type
            // matches wins, so the Throwable clause must stay last.
            throw throwable;
        } catch (LoginRequiredException e) {
            // Login errors clear both the session and the stored credentials and set
            // LOGIN_REQUIRED. They are tracked but not sent to the reporter.
            sessionLogger.clearSession();
            sessionLogger.clearCredentials();
            stateManager.setStates(EnumSet.of(ErrorState.LOGIN_REQUIRED));
            ErrorTracker.track(e);
        } catch (ClientUpdateRequiredException e) {
            stateManager.setStates(EnumSet.of(ErrorState.CLIENT_UPDATE_REQUIRED));
            reporter.report(e);
            ErrorTracker.track(e);
        } catch (ServerException e) {
            reporter.report(e);
            ErrorTracker.track(e);
        } catch (NetworkOfflineException e) {
            // Offline errors only add a NETWORK_OFFLINE warning with empty details and are
            // tracked; they are never reported.
            stateManager.addWarning(new FoxtrotRoutingWarning(WarningState.NETWORK_OFFLINE, Collections.emptyMap()));
            ErrorTracker.track(e);
        } catch (Throwable e) {
            reporter.report(e);
            ErrorTracker.track(e);
            handleUnknown(e, notifyCallback);
        }
    }

    @Override
    public <T> ListenableFuture<T> handleFuture(ListenableFuture<T> future, TaskExecutor executor, boolean notifyCallback) {
        // The fallback never produces a value because rethrowOrHandle always throws. The returned
        // future therefore still fails after the error has been handled, and the cast to T never
        // takes effect.
        return executor.catching(future, Throwable.class, (Function<Throwable, T>) e -> (T) rethrowOrHandle(notifyCallback, e));
    }

    private Object rethrowOrHandle(boolean notifyCallback, Throwable e) {
        handleError(e, notifyCallback);
        // Throwing inside the catching fallback makes the resulting future fail with the wrapped
        // error instead of completing with a value.
        throw ExceptionWrapper.wrap(e);
    }

    private void handleUnknown(Throwable throwable, boolean notifyCallback) {
        // By this point, unknown errors have already been reported and tracked by handleError; the
        // flag only decides whether the callback hears of them.
        if (!notifyCallback) {
            return;
        }
        handler.report(throwable);
    }
}
