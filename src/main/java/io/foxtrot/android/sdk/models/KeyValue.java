/*
 * Contract for a string key paired with a string value.
 */
package io.foxtrot.android.sdk.models;

public interface KeyValue {
    String getKey();
    String getValue();
}
