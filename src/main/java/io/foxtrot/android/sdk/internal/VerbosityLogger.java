/*
 * Filters messages by a numeric verbosity level. Each method formats its message with a thread tag
 * only when the configured level is at or below the VerbosityLevel value for that method.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.logger.models.VerbosityLevel;

public class VerbosityLogger {

    /**
     * Compared with <= against each method's threshold, so a lower value enables more of the
     * methods.
     */
    private final int level;

    private VerbosityLogger(int level) {
        this.level = level;
    }

    public static VerbosityLogger create(int level) {
        return new VerbosityLogger(level);
    }

    private static String format(String message) {
        return StringFormatter.format("%s - %s", threadTag(), message);
    }

    private static String threadTag() {
        // Yields a tag such as [main:1] for a thread named main with id 1. format places it before
        // the message, as "[main:1] - message".
        return StringFormatter.format("[%s:%d]", Thread.currentThread().getName(), Thread.currentThread().getId());
    }

    public void noise(String message) {
        if (level <= VerbosityLevel.NOISE.get()) {
            format(message);
        }
    }

    public void verbose(String message) {
        if (level <= VerbosityLevel.VERBOSE.get()) {
            format(message);
        }
    }

    public void info(String message) {
        if (level <= VerbosityLevel.INFO.get()) {
            format(message);
        }
    }

    public void warn(String message) {
        if (level <= VerbosityLevel.WARN.get()) {
            format(message);
        }
    }

    public void warnWithError(String message, Throwable e) {
        if (level <= VerbosityLevel.WARN.get()) {
            format(message);
        }
    }

    public void error(String message) {
        if (level <= VerbosityLevel.ERROR.get()) {
            format(message);
        }
    }

    public void errorWithThrowable(String message, Throwable throwable) {
        if (level <= VerbosityLevel.ERROR.get()) {
            format(message);
        }
    }
}
