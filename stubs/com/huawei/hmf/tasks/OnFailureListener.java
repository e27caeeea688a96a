package com.huawei.hmf.tasks;

/**
 * Stand-in for HMS Core's OnFailureListener (the Huawei SDK is not served here).
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
