/*
 * Posts the given form parameters and files to a URL as one multipart/form-data request, meant to
 * run on its own thread. It reports to the listener along the way: onStart with the summed file
 * sizes, periodic onProgress, then onSuccess with the response body and status, or onError on any
 * exception.
 */
package com.solvefen;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 文件上传
 */
class FileUploader implements Runnable {

	private String url;
	/**
	 * Maps form field name to File; each entry becomes one file part, and run() casts every entry
	 * to String key and File value.
	 */
	private Map files;
	private Map params;
	private UploadListener listener;

	public FileUploader(String url, Map files, Map params, UploadListener listener) {
		this.url = url;
		this.files = files;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public void run() {
		String end = "\r\n";
		String twoHyphens = "--";
		// Fixed part delimiter; it must match the Content-Type header and must not appear inside
		// any file's bytes.
		String boundary = "MOZZEEDN9JOFxnp3Q8_2lXBfEexEE_Rnsey";
		HttpURLConnection con = null;
		InputStream in = null;
		DataOutputStream dos = null;
		BufferedReader reader = null;
		FileInputStream is = null;
		try {
			URL urlObj = new URL(url);
			con = (HttpURLConnection) urlObj.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
			dos = new DataOutputStream(con.getOutputStream());
			// Parameter text is written before any file part; a null result writes nothing.
			String paramParts = ConnectionUtil.buildParams(params);
			if (paramParts != null) dos.write(paramParts.getBytes());

			// Sizes are summed before any bytes are sent, so onStart and every progress fraction
			// share one total.
			long total = 0;
			for (Object obj : files.entrySet()) {
				Map.Entry<String, File> entry = (Map.Entry) obj;
				File f = entry.getValue();
				total += f.length();
			}

			if (listener != null) {
				listener.onStart(total);
			}


			byte[] buf = new byte[2048];
			int len = 0;
			long written = 0;
			for (Object obj : files.entrySet()) {
				Map.Entry<String, File> entry = (Map.Entry) obj;
				File f = entry.getValue();
				String param = entry.getKey();
				
				// Part header: the boundary line, then the disposition with field and file name,
				// then the content type, then the blank line that separates headers from data.
				StringBuffer sb = new StringBuffer("");
				sb.append(twoHyphens).append(boundary).append(end);
				sb.append("Content-Disposition: form-data; name=\"" + param + "\";" + "filename=\"" + f.getName() + "\""
						+ end);
				sb.append("Content-Type:application/octet-stream").append(end).append(end);
				dos.write(sb.toString().getBytes());

				is = new FileInputStream(f);
				// progress is reported on every fifth chunk of each file, starting with the first
				int step = 0;
				while ((len = is.read(buf)) != -1) {
					dos.write(buf, 0, len);
					dos.flush();
					written += len;
					// written counts across all files, so 4096 bytes sent of a 10240-byte total
					// reports 0.4.
					if (step % 5 == 0) {
						if (listener != null) {
							listener.onProgress(written, (float) written / (float) total);
						}
					}
					step++;
				}
				// CRLF ends this part's data before the next boundary.
				dos.write(end.getBytes());
				is.close();
			}
			// The closing delimiter has two hyphens after the boundary as well as before it.
			String endStr = twoHyphens + boundary + twoHyphens + end;
			dos.write(endStr.getBytes());
			dos.flush();
			// The final 1.0 is always reported once the body is fully written, even if the last
			// chunk did not land on a fifth step.
			if (listener != null) {
				listener.onProgress(written, 1.0f);
			}
			StringBuffer sb = new StringBuffer();
			String line = null;
			in = con.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			// readLine drops line terminators, so the body is the lines joined with no separators.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			HttpResponse res = new HttpResponse();
			res.setBody(sb.toString());
			res.setStatusCode(con.getResponseCode());
			listener.onSuccess(res);

		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e);
			}
		} finally {
			// Each stream that was opened is closed whether or not the request failed, and the
			// connection is then disconnected.
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

}
