/*
 * One cached thread pool per instance runs every request. request POSTs a form and hands the reply
 * or the IOException to a ResponseCallback, downloadFile passes the work to FileDownloader.save,
 * and upload wraps the file in a FileUploader runnable. The static post and read do the blocking
 * HTTP work and can be called directly off the main thread. Once close has run, the pool accepts
 * no new tasks.
 */
package com.solvefen;

import com.solvefen.net.DownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：表单 POST、文件下载、文件上传，都在工作线程上执行
 */
public class ConnectionUtil {

	/** FileUploader's boundary */
	private static final String BOUNDARY = "MOZZEEDN9JOFxnp3Q8_2lXBfEexEE_Rnsey";

	/**
	 * The cached pool makes threads as needed and reuses idle ones, so concurrent requests do not
	 * wait for each other.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	public void request(final String url, final ResponseCallback callback, final Map params) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpResponse response;
				try {
					// Both callbacks run on the pool thread, so any UI work must be posted from
					// them.
					response = post(url, params);
				} catch (IOException e) {
					callback.onError(e);
					return;
				}
				// This call sits outside the try, so an exception thrown by onResponse is not
				// reported as onError.
				callback.onResponse(response);
			}
		});
	}

	public void downloadFile(final String url, final DownloadListener listener, final String dir, final String fileName) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				FileDownloader.save(url, listener, dir, fileName);
			}
		});
	}

	/**
	 * Sends the params as form fields and the file as the part "file"; the listener is told on
	 * the upload thread.
	 */
	public void upload(String url, UploadListener listener, File file, Map params) {
		Map files = new HashMap();
		files.put("file", file);
		executor.execute(new FileUploader(url, files, params, listener));
	}

	public void close() {
		executor.shutdown();
	}

	/**
	 * The params as multipart form-data parts, written by FileUploader before the file parts; null
	 * for no params.
	 */
	static String buildParams(Map params) {
		if (params == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Object obj : params.entrySet()) {
			Map.Entry entry = (Map.Entry) obj;
			// Each part starts with the boundary line, then a Content-Disposition header, a blank
			// line and the value; values are written with toString and are not escaped.
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
			sb.append(entry.getValue()).append("\r\n");
		}
		return sb.toString();
	}

	/**
	 * POSTs the params form-encoded and returns the reply; an HTTP error status throws.
	 */
	public static HttpResponse post(String url, Map params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Object obj : params.entrySet()) {
				Map.Entry entry = (Map.Entry) obj;
				// Pairs are joined with & and both key and value are URL-encoded as UTF-8, in the
				// map's iteration order. Example: a=1 and b="x y" give a=1&b=x+y.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return read(con);
		} finally {
			// disconnect runs on success and on failure, after read has taken the whole body.
			con.disconnect();
		}
	}

	/**
	 * Reads the reply; getInputStream throws on an HTTP error status.
	 */
	static HttpResponse read(HttpURLConnection con) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = con.getInputStream();
		byte[] buf = new byte[4096];
		int len;
		// Copies in 4 KB chunks until end of stream, so the whole body is held in memory.
		while ((len = in.read(buf)) != -1) {
			body.write(buf, 0, len);
		}
		in.close();
		HttpResponse res = new HttpResponse();
		res.setStatusCode(con.getResponseCode());
		// The body is decoded as UTF-8 whatever charset the server declares.
		res.setBody(body.toString("UTF-8"));
		return res;
	}
}
