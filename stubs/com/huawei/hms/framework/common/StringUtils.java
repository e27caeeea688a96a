package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for HMS Core's StringUtils (the Huawei SDK is not served here).
 */
public class StringUtils {

    /** The UTF-8 bytes of the text. */
    public static byte[] getBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
