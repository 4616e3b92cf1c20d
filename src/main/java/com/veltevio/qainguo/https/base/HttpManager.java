/*
 * Sends an encoded POST request and returns the decoded reply. The body goes through
 * XXTea.XXTeaEncrypt with the key's bytes, is Base64-encoded and written to a fresh
 * HttpURLConnection; on HTTP 200 the reply is read fully, Base64-decoded and passed through
 * XXTea.XXTeaDecrypt with the same key. Every caught failure yields null rather than an exception.
 * openUrlByDataReport repeats this flow with the fixed Config.CP_APP_KEY.
 */
package com.veltevio.qainguo.https.base;

import android.util.Base64;

import com.veltevio.sdk.util.XXTea;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpManager {
	public static final String KEY = "YOUR_KEY_HERE";
	/**
	 * Milliseconds: 20000 is 20 seconds to connect and, separately, 20 seconds for each blocking
	 * read.
	 */
	private static final int CONNECT_TIME_OUT = 20000;
	private static final int READ_TIME_OUT = 20000;

	public static byte[] openUrl(String url, byte[] request_body) {
		// Uses Config.CP_APP_KEY both for encoding the request and for decoding the reply.
		return openUrl(url, request_body, Config.CP_APP_KEY);
	}
	
	/**
	 * key must not be null: key.getBytes() runs before the try block, so a null key throws instead
	 * of returning null; getBytes uses the platform default charset.
	 */
	public static byte[] openUrl(String url, byte[] request_body, String key) {
		if (url == null || request_body == null)
			return null;
		byte[] xxt_body = XXTea.XXTeaEncrypt(request_body, request_body.length,
				key.getBytes());
		if (xxt_body == null)
			return null;
		// The server receives Base64 text, not raw bytes; DEFAULT mode inserts line breaks into
		// long output.
		xxt_body = Base64.encode(xxt_body,
				Base64.DEFAULT);
		if (xxt_body == null)
			return null;

		byte[] bytes = null;
		HttpURLConnection conn = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);

			OutputStream os = conn.getOutputStream();
			bos = new BufferedOutputStream(os);
			bos.write(xxt_body);
			bos.flush();
			bos.close();
			os.flush();
			os.close();

			// Closing the output stream completes the request body; getResponseCode then blocks
			// until the status line arrives.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream i_ss = conn.getInputStream();
				bis = new BufferedInputStream(i_ss);

				ByteArrayOutputStream b_os = new ByteArrayOutputStream();
				BufferedOutputStream b_bos = new BufferedOutputStream(
						b_os);

				byte[] buf = new byte[1024];
				int len = 0;
				// read returns -1 only at end of stream; a 2500-byte reply might arrive as chunks
				// of 1024, 1024 and 452.
				while ((len = bis.read(buf)) != -1) {
					b_bos.write(buf, 0, len);
				}
				b_bos.flush();
				b_bos.close();
				bis.close();
				i_ss.close();
				b_os.flush();
				bytes = b_os.toByteArray();
				b_os.close();
			}
			// a single-byte response is returned as is, without decoding
			if (bytes != null && 1 == bytes.length)
				return bytes;
			// bytes is still null only when the status was not 200, so any other status yields
			// null.
			if (bytes == null)
				return null;
			// Malformed Base64 makes decode throw IllegalArgumentException, which the Exception
			// handler turns into null.
			bytes = Base64.decode(bytes,
					Base64.DEFAULT);
			bytes = XXTea.XXTeaDecrypt(bytes, bytes.length, key.getBytes());

		} catch (MalformedURLException e) {
			bytes = null;
			e.printStackTrace();
		} catch (Exception e) {
			bytes = null;
			e.printStackTrace();
		} catch (Throwable e) {
			bytes = null;
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}

			if (conn != null) {
				// Runs on every exit, including the early returns inside the try block.
				conn.disconnect();
			}
		}
		return bytes;
	}

	/**
	 * Unlike openUrl, a one-byte reply is also decoded, and Errors are not caught, so they reach
	 * the caller after the connection is disconnected.
	 */
	public static byte[] openUrlByDataReport(String url, byte[] request_body) {
		if (url == null)
			return null;
		byte[] xxt_body = XXTea.XXTeaEncrypt(request_body, request_body.length,
				Config.CP_APP_KEY.getBytes());
		if (xxt_body == null)
			return null;
		xxt_body = Base64.encode(xxt_body,
				Base64.DEFAULT);
		if (xxt_body == null)
			return null;
		byte[] bytes = null;
		HttpURLConnection connDataReport = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		try {

			// a connection sends one request only: each call opens its own
			URL urlDataReport = new URL(url);
			connDataReport = (HttpURLConnection) urlDataReport
					.openConnection();
			connDataReport.setRequestMethod("POST");
			connDataReport.setUseCaches(false);
			connDataReport.setDoOutput(true);
			connDataReport.setDoInput(true);
			connDataReport.setConnectTimeout(CONNECT_TIME_OUT);
			connDataReport.setReadTimeout(READ_TIME_OUT);

			OutputStream os = connDataReport.getOutputStream();
			bos = new BufferedOutputStream(os);
			bos.write(xxt_body);
			bos.flush();
			bos.close();
			os.flush();
			os.close();

			int code = connDataReport.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream i_ss = connDataReport.getInputStream();
				bis = new BufferedInputStream(i_ss);

				ByteArrayOutputStream b_os = new ByteArrayOutputStream();
				BufferedOutputStream b_bos = new BufferedOutputStream(
						b_os);

				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = bis.read(buf)) != -1) {
					b_bos.write(buf, 0, len);
				}
				b_bos.flush();
				b_bos.close();
				bis.close();
				i_ss.close();
				b_os.flush();
				bytes = b_os.toByteArray();
				b_os.close();
			}
			if (bytes == null)
				return null;
			bytes = Base64.decode(bytes,
					Base64.DEFAULT);
			bytes = XXTea.XXTeaDecrypt(bytes, bytes.length,
					Config.CP_APP_KEY.getBytes());

		} catch (MalformedURLException e) {
			bytes = null;
			e.printStackTrace();
		} catch (Exception e) {
			bytes = null;
			e.printStackTrace();
		} finally {
			if (connDataReport != null) {
				connDataReport.disconnect();
			}
		}
		return bytes;

	}
}
