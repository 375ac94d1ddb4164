/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 uppercase hex
 * characters.
 */
package com.dravinor.book.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，输出32位大写十六进制
 */
public class MD5 {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String MD5Encode(String origin) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(origin.getBytes("UTF-8"));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask removes sign bits from negative bytes: 0xA7 is read as -89, shifts to
                // -6, and -6 & 0x0f is 10, giving A, then -89 & 0x0f gives 7.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            // A null origin also lands here, as a NullPointerException wrapped in
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
