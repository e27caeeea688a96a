package com.huawei.riemann.location.bean.obs;

/**
 * Stand-in for HMS Location's Pvt, a position-velocity-time fix (the Huawei SDK is not served here); the code only names
 * the type.
 */
public class Pvt {
}
