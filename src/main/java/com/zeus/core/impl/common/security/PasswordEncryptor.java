/*
 * Turns a password into the lowercase hex of the SHA-256 digest of its UTF-8 bytes, 64 characters
 * long; equal inputs give equal outputs.
 */
package com.zeus.core.impl.common.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hash of a password, so the plain password never leaves the device.
 */
public class PasswordEncryptor {

    public static String encrypt(String password) {
        try {
            // A null password throws NullPointerException at getBytes.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits and formats a byte by its unsigned value, so -1 becomes
                // ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
