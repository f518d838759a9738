/*
 * Produces the DeviceInfo2 by taking a Hardware value from its provider and passing it to
 * SdkProvidersModule.provideDeviceInfo, which delegates to DeviceFactory.create. Nothing is
 * cached, so each get() queries the Hardware provider and calls the module again.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideDeviceInfoFactory implements Factory<io.foxtrot.android.sdk.device.DeviceInfo2> {
    private final SdkProvidersModule module;
    private final Provider<Hardware> hardwareProvider;
    
    public ProvideDeviceInfoFactory(final SdkProvidersModule module, final Provider<Hardware> hardwareProvider) {
        assert module != null;
        this.module = module;
        assert hardwareProvider != null;
        this.hardwareProvider = hardwareProvider;
    }
    
    @Override
    public io.foxtrot.android.sdk.device.DeviceInfo2 get() {
        return this.provideDeviceInfo();
    }
    
    public io.foxtrot.android.sdk.device.DeviceInfo2 provideDeviceInfo() {
        // A null module result becomes an immediate NullPointerException carrying this message.
        return Preconditions.checkNotNull(this.module.provideDeviceInfo(this.hardwareProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    public static Factory<io.foxtrot.android.sdk.device.DeviceInfo2> create(final SdkProvidersModule module, final Provider<Hardware> provider) {
        return new ProvideDeviceInfoFactory(module, provider);
    }
}
