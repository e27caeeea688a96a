package com.huawei.location.lite.common.http.sign.tss;

/**
 * Stand-in for HMS Location's CertifiedCredential (the Huawei SDK is not served here): the keys that sign the location
 * service's requests.
 */
public class CertifiedCredential {
    public String accessKey;
    public String secretKey;

    /** Forgets the keys, so that the next request signs with new ones. */
    public void clearValues() {
        accessKey = null;
        secretKey = null;
    }
}
