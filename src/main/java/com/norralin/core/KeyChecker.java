/*
 * Builds the app's identity string from the package name and the colon-separated SHA-1 of its
 * first signing certificate. It sends that string with the API key for remote checking. The three
 * flags that KeyCheckCallback writes are then mapped to a status code. requestVerification must
 * follow construction, and getStatus can be polled at any time.
 */
package com.norralin.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norralin.net.HttpClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class KeyChecker {
    /**
     * getStatus returns one of these: UNKNOWN before any reply, OK or FAILED after a parsed reply,
     * and ERROR whenever failed is set.
     */
    public static final int STATUS_UNKNOWN = 1;
    static final int STATUS_OK = 2;
    private static final int STATUS_ERROR = 3;
    private static final int STATUS_FAILED = 4;

    private String signature;
    private String key;

    /**
     * Written by KeyCheckCallback and read by getStatus from the GL thread through isKeyValid;
     * volatile makes each write visible to the reader.
     */
    volatile boolean failed;
    volatile boolean responded;
    volatile boolean valid;

    public KeyChecker(Context context, String key) {
        try {
            HttpClient httpClient = new HttpClient();
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            responded = false;
            valid = false;
            // If the package lookup or the SHA1 digest fails, the exception is only printed and
            // signature and key stay null.
            failed = false;
            // 取签名字符串并转换成 SHA1
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(cert);
            String sha1Key = insertColons(toHexString(md.digest()));

            signature = context.getPackageName() + ";" + sha1Key;

            this.key = key;
            Log.d("SHA1", signature);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a colon before every even index except the first, pairing the hex digits: "A1B2C3"
     * becomes "A1:B2:C3", and a 40-digit SHA-1 gets 19 colons.
     */
    private static String insertColons(final String in) {
        final StringBuilder out = new StringBuilder();

        for (int i = 0; i < in.length(); i++) {
            final char ch = in.charAt(i);
            if (i % 2 == 0 && i > 0 && i < in.length() - 1) {
                out.append(":");
            }
            out.append(ch);
        }

        return out.toString();
    }

    private static String toHexString(final byte[] in) {
        String hexString = "";

        if (in != null && in.length > 0) {
            final StringBuilder str = new StringBuilder("");

            for (int i = 0; i < in.length; i++) {
                // Masking with 0xFF stops sign extension: byte -1 gives "FF", not "FFFFFFFF"; byte
                // 10 gives "A", which is padded to "0A".
                String h = Integer.toHexString(in[i] & 0xFF).toUpperCase();
                if (h.length() < 2) {
                    str.append(0);
                }
                str.append(h);
            }
            hexString = str.toString();
        } else {
            // Null or empty input gives null, not an empty string.
            hexString = null;
        }

        return hexString;
    }

    public final void requestVerification() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("key", key);
        p.put("signature", signature);
        p.put("machinetype", "1");
        // The callback writes this checker's flags when the request finishes.
        HttpClient.request("https://keycheck.example/kapi/checkkey", new KeyCheckCallback(this), p);
    }

    public final int getStatus() {
        // failed is checked first, so a failure reports ERROR even if a reply also arrived.
        if (failed) {
            return STATUS_ERROR;
        }

        if (!responded) {
            return STATUS_UNKNOWN;
        }

        if (valid) {
            return STATUS_OK;
        }

        return STATUS_FAILED;
    }
}
