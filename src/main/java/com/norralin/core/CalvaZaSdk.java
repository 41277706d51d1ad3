/*
 * Sets up the SDK: loads the map bitmaps from the app assets, makes sure the storage directory
 * exists, reads the API key from manifest meta-data and starts its remote verification. isKeyValid
 * then reports the verification result, and the GL renderer polls it before every frame.
 */
package com.norralin.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norralin.metadata.ManifestMetaData;

import java.io.File;

public final class CalvaZaSdk {
    /**
     * Created by init and read by isKeyValid, so init must run before anything asks for the key
     * status.
     */
    private static KeyChecker keyChecker;
    private static MapBitmaps assetLoader;
    public static String storagePath;

    // 初始化 SDK
    // 参数为该应用的上下文, 以及存放 SDK 文件的地址
    public static void init(final Context context, String storagePath) {
        // 如果图片加载器为空, 新建一个
        if (assetLoader == null) {
            assetLoader = new MapBitmaps();
        }
        // 从资源目录读取地图图片
        MapBitmaps.loadBitmaps(context.getAssets());
        // 判断存放 SDK 的目录是否存在, 如果不存在, 创建它
        CalvaZaSdk.storagePath = storagePath;
        File d = new File(CalvaZaSdk.storagePath);
        if (!d.exists()) {
            d.mkdirs();
        }
        // 获取AndroidManifest.xml下的 APIKEY
        try {
            // A missing meta-data entry yields a null key, which is still handed to KeyChecker and
            // sent.
            String apiKey = ManifestMetaData.getMetaDataString(context, "CalvazaKey");
            keyChecker = new KeyChecker(context, apiKey);
            // 发起 Key 验证
            keyChecker.requestVerification();
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the API key's valid status.
     *
     * @return Current valid status
     */
    public static boolean isKeyValid() {
        // True only once a reply with status 200 has been parsed; before that, or after any
        // failure, it logs the error and returns false on every call.
        if (keyChecker.getStatus() == KeyChecker.STATUS_OK) {
            return true;
        } else {
            Log.e("CalvaZaGLMapLib","you key is invalid,please contact us get correct key!");
            return false;
        }
    }
}
