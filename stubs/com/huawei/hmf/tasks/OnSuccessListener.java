package com.huawei.hmf.tasks;

/**
 * Stand-in for HMS Core's OnSuccessListener (the Huawei SDK is not served here).
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
