/*
 * getMD5 digests the text's bytes and hands the digest to toHex, which writes two hex digits per
 * byte; any failure is printed and gives null.
 */
package com.gh.sdk.util;

import java.security.MessageDigest;

public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String getMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The 0xff mask turns a byte into 0..255, so the byte -1 prints as ff rather than the
            // sign-extended ffffffff. A 16-byte digest therefore always gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
