/*
 * Builds the crash-reporting Client for the dependency graph by taking a Context and a
 * ConfigSource from their providers and passing both to SdkModule.provideBugsnagClient. The
 * constructor and the static create method only store references. Nothing is built until get is
 * called, and each get repeats the whole module call.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import com.bugsnag.android.Client;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BugsnagClientFactory implements Factory<Client> {
  /**
   * This flag is fixed at true, so the null checks in the constructor never throw and each
   * argument is stored as given.
   */
  private static final boolean $assertionsDisabled;
  private final SdkModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ConfigSource> configProvider;

  static {
    $assertionsDisabled = true;
  }

  public BugsnagClientFactory(SdkModule module, Provider<Context> contextProvider, Provider<ConfigSource> configProvider) {
    if (!$assertionsDisabled && module == null) {
      throw new AssertionError();
    } else {
      this.module = module;
      if (!$assertionsDisabled && contextProvider == null) {
        throw new AssertionError();
      } else {
        this.contextProvider = contextProvider;
        if (!$assertionsDisabled && configProvider == null) {
          throw new AssertionError();
        } else {
          this.configProvider = configProvider;
        }
      }
    }
  }

  @Override
  public Client get() {
    return this.createClient();
  }

  public Client createClient() {
    // The context provider is read before the config provider, matching the module's parameter
    // order. If the module returns null, checkNotNull throws a NullPointerException carrying this
    // message instead of handing null to the caller.
    return Preconditions.checkNotNull(this.module.provideBugsnagClient(this.contextProvider.get(), this.configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Client> create(SdkModule module, Provider<Context> contextProvider, Provider<ConfigSource> configProvider) {
    return new BugsnagClientFactory(module, contextProvider, configProvider);
  }
}
