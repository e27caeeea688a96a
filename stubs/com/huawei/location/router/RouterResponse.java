package com.huawei.location.router;

/**
 * Stand-in for HMS Location's RouterResponse (the Huawei SDK is not served here); the code only names the type.
 */
public class RouterResponse {
}
