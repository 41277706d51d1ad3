/*
 * Loads the native mg library when the class is first used and exposes getUrl, which is
 * implemented in that library.
 */
package com.norralin.nature.creator.magnetickit;

/**
 * 通过本地库获取URL
 */
public class URLsC
{
    static
    {
        System.loadLibrary("mg");
    }

    public native String getUrl(int flag);

}
