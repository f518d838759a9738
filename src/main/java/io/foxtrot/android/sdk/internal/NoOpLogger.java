/*
 * Implements LogSink with methods that ignore every message, property map, error, entry collection
 * and write call they receive. Instances come only from create, which returns a new one on each
 * call.
 */
package io.foxtrot.android.sdk.internal;

import java.util.Collection;
import java.util.Map;

public class NoOpLogger implements LogSink {

  private NoOpLogger() {
  }

  public static NoOpLogger create() {
    return new NoOpLogger();
  }

  @Override
  public void log(String msg) {

  }

  @Override
  public void log(String msg, Map<String, ?> properties) {

  }

  @Override
  public void log(Throwable error) {

  }

  @Override
  public void log(Collection<LogEntry2> entries) {

  }

  @Override
  public void log(Map<String, ?> properties) {

  }

  @Override
  public void write(String msg) {

  }

}
