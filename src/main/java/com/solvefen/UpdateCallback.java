/*
 * Receives the outcome of an update check: no newer version, a newer version with its details and
 * download URL, or a failure.
 */
package com.solvefen;

public interface UpdateCallback {

    /**
     * 没有新的更新
     */
    public void onNoUpdate();

	/**
	 * 有新的更新
	 * @param force 是否强制更新
	 * @param versionCode 版本号
	 * @param versionName 版本名称
	 * @param des 更新说明
	 * @param url 更新包下载地址
	 */
    public void onUpdateAvailable(boolean force, int versionCode, String versionName, String des, String url);

    public void onError();

}
