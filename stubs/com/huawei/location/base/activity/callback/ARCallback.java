package com.huawei.location.base.activity.callback;

/**
 * Stand-in for HMS Location's activity-recognition callback, ARCallback (the Huawei SDK is not served here); the code only
 * names the type.
 */
public interface ARCallback {
}
