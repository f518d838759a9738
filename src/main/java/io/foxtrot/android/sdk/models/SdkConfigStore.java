/*
 * Persists an SdkConfig into a string key-value storage and rebuilds it on load. save writes three
 * entries, the two keys as-is and the config map as JSON; load requests exactly those three keys
 * together and converts the result back. A separate entry holds the device-info sync time as a
 * decimal string.
 */
package io.foxtrot.android.sdk.models;

import io.foxtrot.android.sdk.internal.KeyValueStorage;
import io.foxtrot.android.sdk.internal.JsonConverter;
import io.foxtrot.common.core.models.SdkConfig;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

public class SdkConfigStore {
    /**
     * The three entries load requests together; the sync-time key is deliberately outside this
     * set.
     */
    private static final Set<String> KEYS = ImmutableSet.of(
        "sdk_keys.pubnub_sub_key",
        "sdk_keys.bugsnag_key",
        "sdk.config"
    );

    private final KeyValueStorage storage;

    private SdkConfigStore(KeyValueStorage storage) {
        this.storage = storage;
    }

    public static SdkConfigStore of(KeyValueStorage storage) {
        return new SdkConfigStore(storage);
    }

    /**
     * Writes entries one by one, so a failure partway leaves earlier keys already stored.
     */
    public SdkConfigStore save(SdkConfig sdkConfig) {
        this.storage.put("sdk_keys.pubnub_sub_key", sdkConfig.getPubnubSubKey());
        this.storage.put("sdk_keys.bugsnag_key", sdkConfig.getBugsnagKey());
        this.storage.put("sdk.config", JsonConverter.toJson(sdkConfig.getConfig()));
        return this;
    }

    /**
     * Returns empty whenever storage.getAll returns empty; otherwise the fetched map is parsed by
     * toSdkConfig.
     */
    public Optional<SdkConfig> load() {
        return storage.getAll(KEYS)
            .map(SdkConfigStore::toSdkConfig);
    }

    private static SdkConfig toSdkConfig(Map<String, String> stringMap) {
        // The JSON string saved under "sdk.config" is parsed back into a map, reversing the toJson
        // call in save.
        final Map<String, Object> config = JsonConverter.toMap(JsonConverter.parse(stringMap.get("sdk.config")));
        return SdkConfig.builder()
            .setPubnubSubKey(stringMap.get("sdk_keys.pubnub_sub_key"))
            .setBugsnagKey(stringMap.get("sdk_keys.bugsnag_key"))
            .setConfig(config)
            .build();
    }

    public SdkConfigStore setDeviceInfoSyncTime(long time) {
        this.storage.put("sdk.device_info_sync_time", String.valueOf(time));
        return this;
    }

    /**
     * Returns 0 when nothing is stored; a stored value that is not a decimal long makes
     * Long.valueOf throw NumberFormatException.
     */
    public long getDeviceInfoSyncTime() {
        return storage.get("sdk.device_info_sync_time")
            .map(Long::valueOf)
            .orElse(0L);
    }
}
