/*
 * Builds two strings once, at construction, for subclasses to use: the manifest meta-data key, and
 * the package name joined by ";" to the colon-separated hex SHA1 of the first signing certificate.
 */
package com.calvaza.core.nature.newlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norralin.metadata.ManifestMetaData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The key (manifest meta-data "CalvazaKey") and the signature "package;AA:BB:..." (SHA1 of the
 * signing certificate) sent to the key check. Both stay null when they cannot be read.
 */
abstract class KeyHolder
{
    /**
     * Package-visible, so subclasses in this package read both fields directly.
     */
    String key;
    String signature;

    KeyHolder(Context context)
    {
        try
        {
            // The key is read first, so it can be set even when the signature step fails.
            key = ManifestMetaData.getMetaDataString(context, "CalvazaKey");
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0)
            {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                StringBuilder sha1 = new StringBuilder();
                // Each digest byte becomes two upper-case hex digits with a colon before all but
                // the first, so bytes 0x0A, 0xFF give "0A:FF"; masking turns the signed byte into
                // 0 to 255.
                for (byte b : md.digest(info.signatures[0].toByteArray()))
                {
                    sha1.append(sha1.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xFF));
                }
                signature = context.getPackageName() + ";" + sha1;
                Log.d("SHA1", signature);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Failures are only printed, and the fields keep whatever was set before the failure.
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
    }
}
