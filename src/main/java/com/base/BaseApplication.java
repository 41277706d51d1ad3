/*
 * Holds the app's working directory path and creates that directory, with any missing parents,
 * each time it is set.
 */
package com.base;

import android.app.Application;

import java.io.File;

/**
 * Application that keeps the app's working directory and creates it when it is set.
 */
public class BaseApplication extends Application
{
    private String appDir;

    public void setAppDir(String appDir)
    {
        this.appDir = appDir;
        new File(appDir).mkdirs();
    }
}
