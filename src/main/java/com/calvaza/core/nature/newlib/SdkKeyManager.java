/*
 * Holds the one process-wide key validator. The first getInstance call with a Context builds it
 * and runs validation, and later calls return that instance whatever Context they pass. If the key
 * lookup throws NameNotFoundException, null is returned and nothing is stored, so a later call
 * tries again. getStatus passes on the validator's status, which the engine polls.
 */
package com.calvaza.core.nature.newlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 秘钥管理器
 *
 */
@SuppressWarnings("ALL")
public final class SdkKeyManager {
    private static SdkKeyManager instance = null;
    private CalvazaKeyValidator keyVerifier;

    /**
     * <p>Constructor for SdkKeyManager.</p>
     *
     * @param ctx a {@link Context} object.
     */
    private SdkKeyManager(Context ctx) throws PackageManager.NameNotFoundException {
        keyVerifier = new CalvazaKeyValidator(ctx);
        keyVerifier.validate();
    }

    public static SdkKeyManager getInstance(Context ctx) {
        synchronized (SdkKeyManager.class) {
            if (instance == null) {
                Preconditions.requireNonNull(ctx);
                try {
                    instance = new SdkKeyManager(ctx);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("SHITUSDK", "CalvazaKey must not be null, please check your AndroidManifest file");
                    return null;
                }
            }
            return instance;
        }
    }

    int getStatus() {
        return keyVerifier.getStatus();
    }
}
