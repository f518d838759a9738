// Stand-in for the routing SDK's PeriodicTask (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.google.guava.util.concurrent.ListenableFuture;
import io.foxtrot.deps.google.guava.util.concurrent.MoreExecutors;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs uploadPending() every intervalMillis on the executor, at once again while it reports more pending. */
public abstract class PeriodicTask {
  /** The SDK logger, with debug lines at verbose level. */
  public static final class TaskLogger {
    private final Logger logger;

    TaskLogger(Logger logger) { this.logger = logger; }

    public void debug(String message) { logger.verbose(message); }

    public void debug(String message, Throwable error) { logger.warnWithThrowable(message, error); }

    public void info(String message) { logger.info(message); }

    public void warn(String message) { logger.warn(message); }
  }

  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "foxtrot-periodic");
    t.setDaemon(true);
    return t;
  });

  protected final TaskLogger logger;
  protected final ExceptionHandler exceptionHandler;
  private final String name;
  private final MainExecutor executor;
  private volatile long intervalMillis;
  private ScheduledFuture<?> next;
  private boolean running;

  protected PeriodicTask(String name, MainExecutor executor, ExceptionHandler exceptionHandler, long intervalMillis, Logger logger) {
    this.name = name;
    this.executor = executor;
    this.exceptionHandler = exceptionHandler;
    this.intervalMillis = intervalMillis;
    this.logger = new TaskLogger(logger);
  }

  protected abstract ListenableFuture<Boolean> uploadPending();

  public synchronized void start() {
    running = true;
    schedule(0);
  }

  public synchronized void stop() {
    running = false;
    if (next != null) next.cancel(false);
  }

  public void setIntervalMillis(long intervalMillis) { this.intervalMillis = intervalMillis; }

  public synchronized void scheduleNow() {
    if (next != null) next.cancel(false);
    schedule(0);
  }

  private synchronized void schedule(long delay) {
    next = TIMER.schedule(() -> executor.submit(this::runOnce), delay, TimeUnit.MILLISECONDS);
  }

  private void runOnce() {
    ListenableFuture<Boolean> result = uploadPending();
    result.addListener(() -> {
      boolean more;
      try {
        more = Boolean.TRUE.equals(result.get());
      } catch (Exception e) {
        exceptionHandler.handle(e, false);
        more = false;
      }
      synchronized (this) {
        if (running) schedule(more ? 0 : intervalMillis);
      }
    }, MoreExecutors.directExecutor());
  }

  @Override public String toString() { return name; }
}
