/*
 * Supplies the ErrorReporter to the dependency graph by calling SdkModule.provideErrorReporter on
 * each get, with no other inputs.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

public final class ErrorReporterFactory implements Factory<io.foxtrot.android.sdk.exceptions.ErrorReporter> {
  /**
   * Fixed at true, so the constructor's null check never throws.
   */
  private static final boolean $assertionsDisabled;
  private final SdkModule module;

  static {
    $assertionsDisabled = true;
  }

  public ErrorReporterFactory(SdkModule module) {
    if (!$assertionsDisabled && module == null) {
      throw new AssertionError();
    } else {
      this.module = module;
    }
  }

  @Override
  public io.foxtrot.android.sdk.exceptions.ErrorReporter get() {
    return this.createErrorReporter();
  }

  public io.foxtrot.android.sdk.exceptions.ErrorReporter createErrorReporter() {
    // A null from the module becomes a NullPointerException with this message, not a null result.
    return Preconditions.checkNotNull(this.module.provideErrorReporter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<io.foxtrot.android.sdk.exceptions.ErrorReporter> create(SdkModule module) {
    return new io.foxtrot.android.sdk.internal.ErrorReporterFactory(module);
  }
}
