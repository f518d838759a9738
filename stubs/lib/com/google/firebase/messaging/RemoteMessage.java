// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (firebase-messaging): a push message whose
// data payload is the bundle's string entries, less the transport keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) { this.bundle = bundle != null ? bundle : new Bundle(); }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String k : bundle.keySet()) {
            Object v = bundle.get(k);
            if (v instanceof String && !k.startsWith("google.") && !k.startsWith("gcm.") && !k.equals("from")
                    && !k.equals("message_type") && !k.equals("collapse_key")) data.put(k, (String) v);
        }
        return Collections.unmodifiableMap(data);
    }

    public String getFrom() { return bundle.getString("from"); }
}
