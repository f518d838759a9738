/*
 * Immutable key/value pair created through create.
 */
package io.foxtrot.android.sdk.models;

import io.foxtrot.deps.google.guava.base.Objects;

public class KeyValueImpl implements KeyValue {
    private final String key;
    private final String value;

    private KeyValueImpl(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static KeyValueImpl create(String key, String value) {
        return new KeyValueImpl(key, value);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Only other KeyValueImpl instances can be equal; key and value are compared with null-safe
     * equality, so two pairs with null keys and equal values match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (!(o instanceof KeyValueImpl)) { return false; }
        final KeyValueImpl keyValue = (KeyValueImpl) o;

        return !Objects.equal(this.key, keyValue.key)
            || !Objects.equal(this.value, keyValue.value)
            ? false
            : true;
    }

    /**
     * Built from the same two fields as equals, keeping equal pairs on equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(key, value);
    }
}
