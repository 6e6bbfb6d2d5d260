/*
 * Computes the hex MD5 digest of a string's UTF-8 bytes, writing each byte as two lowercase
 * characters from a fixed table.
 */
package com.draralio.tech.common.util;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class FSDigest {

    private static final String TAG = "FSDigest";

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * UTF-8 字节的 MD5, 32 位小写十六进制; 失败时为 ""
     */
    public static String md5(String content) {
        // null gives the same empty string as a failure, so a caller can't tell the two apart.
        if (content == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(content.getBytes("UTF-8"));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The high nibble comes first, and & 0x0f removes sign extension, so the byte -93
                // (0xA3) gives 'a' and then '3'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            FSLogcat.e(TAG, "md5: " + e.getMessage());
            return "";
        }
    }
}
