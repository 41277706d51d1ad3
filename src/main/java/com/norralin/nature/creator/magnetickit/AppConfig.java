/*
 * Holds the app's endpoint URLs, ports and login field keys in static fields, plus the storage
 * paths. init fills these fields from a URLsC lookup table. init must run before any of those
 * fields are read, because they stay null until loadUrls sets them. A second init reuses the same
 * URLsC and reloads every field.
 */
package com.norralin.nature.creator.magnetickit;

import android.os.Environment;

public class AppConfig {  
    /**
     * Computed once when the class loads, whether or not external storage is mounted.
     */
    public final static String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
    /**
     * Overwritten by each getAppDir call and not read anywhere else in this class.
     */
    private static String currentDir = null;
    
    public static String serverUrl, loginUrl;
    public static int serverPort, serverPortAlt;
    public static String registerUrl, mapUrl, mallListUrl, forgetPwdUrl, mallUrl, uploadUrl, alterPwdUrl, addMallUrl, loginEmailKey, loginPasswordKey, signUrl, feedbackUrl, registerRuleUrl, shareUrl, helpUrl;
    public static String tutorialUrl, introduceUrl;
    
    private static URLsC urlSource;
    
    
    public static void init() {
        // The table is created only once; later calls only reload the fields.
        if (urlSource == null)
            urlSource = new URLsC();
        loadUrls();
    }
    
    public static String getAppDir() {
        // Checked on every call, so the result switches between the external folder and the
        // fallback if the storage state changes. Both paths end in a slash, so file names can be
        // appended directly.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            currentDir = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + "NatureCreator" + "/";
        } else {
            currentDir = "/data/data/NatureCreator/";
        }
        return currentDir;
    }
    
    // Endpoints are looked up in URLsC by numeric key
    private static void loadUrls() {
        serverUrl = urlSource.getUrl(10002);
        // Integer.valueOf throws NumberFormatException if the looked-up text is null or not a
        // number, which aborts init and leaves the later fields unset.
        serverPort = Integer.valueOf(urlSource.getUrl(10003));
        loginUrl = urlSource.getUrl(10012);
        mapUrl = urlSource.getUrl(10013);
        mallListUrl = urlSource.getUrl(10014);
        forgetPwdUrl = urlSource.getUrl(10015);
        mallUrl = urlSource.getUrl(10016);
        uploadUrl = urlSource.getUrl(10017);
        addMallUrl = urlSource.getUrl(10018);
        loginEmailKey = urlSource.getUrl(10019);
        loginPasswordKey = urlSource.getUrl(10020);
        signUrl = urlSource.getUrl(10021);
        feedbackUrl = urlSource.getUrl(10022);
        serverPortAlt = Integer.valueOf(urlSource.getUrl(10023));
        registerUrl = urlSource.getUrl(10024);
        alterPwdUrl = urlSource.getUrl(10025);
        registerRuleUrl = urlSource.getUrl(10026);
        introduceUrl = urlSource.getUrl(10027);
        tutorialUrl = urlSource.getUrl(10028);
        shareUrl = urlSource.getUrl(10029);
        helpUrl = urlSource.getUrl(10030);
    }
}
