/*
 * Holds pending location-update requests in one lazily created, process-wide instance, keyed by
 * uuid in a concurrent map. Requests without a callback are refused, and a later request with the
 * same uuid replaces the earlier one.
 */
package app.location;

import android.location.Location;
import android.text.TextUtils;

import androidx.navigation.fragment.c_2;

import java.util.concurrent.ConcurrentHashMap;

public class RequestRecordCache {
    public static final byte[] LOCK = new byte[0];

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile RequestRecordCache instance;

    public ConcurrentHashMap<String, LocationUpdateRequest> requestCache = new ConcurrentHashMap<String, LocationUpdateRequest>(11);

    public Location lastLocation;

    public boolean addRequest(LocationUpdateRequest request) {
        if (request.callback == null) {
            return false;
        }
        // ConcurrentHashMap rejects null keys, so a request whose uuid is null throws here.
        requestCache.put(request.getUuid(), request);
        c_2.g("RequestRecordCache",
            "add requestCache end, uuid is " + request.getUuid() + "," + requestCache.size());
        return true;
    }

    public static RequestRecordCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RequestRecordCache();
                }
            }
        }
        return instance;
    }

    public boolean containsUuid(String uuid) {
        // Null or empty uuids return false before the lookup, because containsKey(null) would
        // throw.
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        return requestCache.containsKey(uuid);
    }
}
