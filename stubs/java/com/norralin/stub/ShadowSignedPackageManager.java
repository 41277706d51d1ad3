package com.norralin.stub;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Stand-in for the device's package signing: an installed app always has a signing certificate, while
 * Robolectric's package manager reports none (core.KeyChecker reads info.signatures[0]). Asked with
 * GET_SIGNATURES for the app's own package, it reports one fixed self-made certificate; the key check
 * itself still refuses (BackEnd's key stand-in).
 */
@Implements(value = android.app.ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {

    /** the stand-in certificate's bytes: made here, signs nothing */
    static final byte[] CERTIFICATE = "com.norralin.nature stand-in certificate".getBytes(StandardCharsets.US_ASCII);

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null
                && packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            // A device reports the certificates a package was signed with; here only the app's own
            // package, when unsigned, gets one built from fixed text.
            info.signatures = new Signature[] {new Signature(CERTIFICATE)};
        }
        return info;
    }
}
