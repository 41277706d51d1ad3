/*
 * Fetches a URL on a new thread per call: one form reads the whole reply through ConnectionUtil
 * into an HttpResponse for a ResponseCallback, the other streams the body into a file while a
 * DownloadListener hears progress. Each path opens its own HttpURLConnection and disconnects it
 * before the thread ends, and every callback runs on that new thread.
 */
package com.solvefen;

import com.solvefen.net.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载：GET 请求或保存成文件，各在新线程上执行，回调也在该线程上
 */
public class FileDownloader {

	public void download(final String url, final ResponseCallback callback) {
		new Thread() {
			@Override
			public void run() {
				HttpResponse response;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					try {
						response = ConnectionUtil.read(con);
					} finally {
						con.disconnect();
					}
				} catch (IOException e) {
					callback.onError(e);
					return;
				}
				// Called outside the try, so an exception thrown by onResponse is never reported
				// back as onError.
				callback.onResponse(response);
			}
		}.start();
	}

	public void download(final String url, final DownloadListener listener, final String dir, final String fileName) {
		new Thread() {
			@Override
			public void run() {
				save(url, listener, dir, fileName);
			}
		}.start();
	}

	/**
	 * Writes the body to dir + fileName; onComplete is told once the file is complete.
	 */
	static void save(String url, DownloadListener listener, String dir, String fileName) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			// An HTTP error status makes getInputStream throw, so it reaches onError before any
			// directory or file is created.
			InputStream in = con.getInputStream();
			long length = con.getContentLengthLong();
			listener.onBytesRead(length);
			new File(dir).mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				byte[] buf = new byte[8192];
				long read = 0;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					read += len;
					// The content length is -1 when the server sends no size, so the fraction
					// stays 0; with 16384 bytes, the first 8192-byte chunk gives 8192 / 16384 =
					// 0.5.
					listener.onProgress(read, len, length > 0 ? (float) read / length : 0f);
				}
			} finally {
				out.close();
				in.close();
			}
			listener.onComplete();
		} catch (IOException e) {
			listener.onError(e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
