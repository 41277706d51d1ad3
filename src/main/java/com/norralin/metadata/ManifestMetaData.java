/*
 * Reads one string from the app's manifest application meta-data. A missing meta-data bundle or
 * key gives null; a failed package lookup is printed and rethrown to the caller.
 */
package com.norralin.metadata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Utility class for getting value from manifest meta-data.
 */
public final class ManifestMetaData {

    public static String getMetaDataString(final Context context, final String key) throws PackageManager.NameNotFoundException {
        try {
            final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            final Bundle aBundle = ai.metaData;

            return (aBundle != null) ? (String) aBundle.get(key) : null;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
    }

}
