/*
 * Sends one POST per call over HttpURLConnection and returns the response body. openUrl and
 * openUrlByDataReport encrypt the body with XXTea under a string key, Base64-encode it and post
 * it. On HTTP 200 they Base64-decode and XXTea-decrypt the reply with the same key.
 * openUrlNoEncrypt posts the bytes as given and returns the reply as a String. All of them return
 * null on bad input, a non-200 status or an exception, so a null result does not say which step
 * failed.
 */
package com.veltevio.sdk.https.base;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.veltevio.sdk.config.CheckList;
import com.veltevio.sdk.config.Config;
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
	public final static String KEY = "#%$*)&*M<><vance";
	
	
	/**
	 * Both timeouts are in milliseconds, so connecting and each read may each wait up to 20
	 * seconds before failing.
	 */
	private static final int CONNECT_TIME_OUT = 20000;
	private static final int READ_TIME_OUT = 20000;
	
	/**
	 * Uses Config.CP_APP_KEY as the key; if that key is empty, the overload below returns null
	 * without opening any connection.
	 */
	public static  byte[] openUrl(String path, byte[] postData){
		return openUrl(path, postData, Config.CP_APP_KEY);
	}
	
	public static byte[] openUrl(String path, byte[] postData, String key)  {
		if (TextUtils.isEmpty(key)) {
			return null;
		}

		if (path == null || postData == null) {  
			return null;  
		}

		// The key is turned into bytes with the platform default charset, and the same bytes are
		// used again to decrypt the reply.
		byte[] xxDst = XXTea.XXTeaEncrypt(postData, postData.length, key.getBytes());
		if (xxDst == null) {
			return null;
		}
		
		// Base64.DEFAULT wraps output lines at 76 characters and ends with a newline, so the
		// posted body is multi-line text.
		byte[] b64Dst = Base64.encode(xxDst, Base64.DEFAULT);
		
		if (b64Dst == null) { 
			return null;
		}

		HttpURLConnection conn = null;
		BufferedOutputStream bos = null;
		BufferedInputStream is = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// setDoOutput(true) is required to send a request body, and setUseCaches(false) keeps
			// the reply from being served from a cache.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			
			// The body must be fully written and the stream closed before getResponseCode, which
			// sends the request and waits for the status line.
			outputStream = conn.getOutputStream(); 
			bos = new BufferedOutputStream(outputStream);
			
			bos.write(b64Dst);
			bos.flush();
			bos.close();
			outputStream.flush();
			outputStream.close();
			
			// Drops the reference to the encoded body so it can be garbage-collected while the
			// call waits for the reply.
			b64Dst = null;
			
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {

				inputStream = conn.getInputStream();
				is = new BufferedInputStream(inputStream); 

				ByteArrayOutputStream boutputStream = new ByteArrayOutputStream();     
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(boutputStream); 
				// Copies the reply in 1024-byte chunks until read returns -1 at the end of the
				// stream.
				byte[] buffer = new byte[1024]; 
				int dataLen; 
				while((dataLen = is.read(buffer)) != -1) { 
					bufferedOutputStream.write(buffer, 0, dataLen); 
				} 
				bufferedOutputStream.flush();
				bufferedOutputStream.close(); 
				 
				is.close(); 
				inputStream.close();
				boutputStream.flush(); 
				byte[] boutArray = boutputStream.toByteArray();
				boutputStream.close(); 
				
				// a single-byte response is passed back as it is, without decoding
				if (boutArray.length == 1) {
					return boutArray;
				} 
				
				
				// Any longer reply is treated as Base64 text of an XXTea-encrypted body; malformed
				// Base64 throws IllegalArgumentException, which the catch below turns into null.
				byte[] b64Src = Base64.decode(boutArray, Base64.DEFAULT);
				byte[] xxSrc = XXTea.XXTeaDecrypt(b64Src, b64Src.length,key.getBytes());
				
				// Nulling conn after disconnecting keeps the finally block from disconnecting a
				// second time.
				conn.disconnect();
				conn = null;
				
				return xxSrc;
			}
			else {
				// A non-200 status is only logged, and control falls through to the final return
				// null.
				Log.e("IBridgeApi", "code:" + code);
			}
		} catch (Throwable e) { 
			e.printStackTrace();
		} finally { 
			// If an exception struck midway, this closes whatever streams were opened, and
			// failures while closing are ignored.
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) { 
				} 
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			if (conn != null) {
				conn.disconnect();
			}
		} 
		
		return null;
	} 
 
	/**
	 * Works like openUrl with Config.CP_APP_KEY, but it logs encryption or encoding failures only
	 * when CheckList.isLogOpen is set. It also has no single-byte shortcut, so every 200 reply
	 * goes through Base64 decoding and decryption.
	 */
	public static byte[] openUrlByDataReport(String path, byte[] postData) {
		if (path == null) {  
			return null;  
		}
		
		byte[] xxDst = XXTea.XXTeaEncrypt(postData, postData.length, Config.CP_APP_KEY.getBytes()); 
		if (xxDst == null) {
			if ( CheckList.isLogOpen )
				Log.i("IBridgeApi", "httpManager xxDst Error");
			return null;
		} 
		
		byte[] b64Dst = Base64.encode(xxDst, Base64.DEFAULT);
		if (b64Dst == null) { 
			if ( CheckList.isLogOpen )
				Log.i("IBridgeApi", "httpManager b64Dst Error");
			return null;
		}

		HttpURLConnection connDataReport = null;
		BufferedOutputStream bos = null;
		BufferedInputStream is = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// 连接只能发送一次请求, 每次调用各开一个
			URL urlDataReport = new URL(path);
			connDataReport = (HttpURLConnection) urlDataReport.openConnection();
			connDataReport.setRequestMethod("POST");
			connDataReport.setUseCaches(false);
			connDataReport.setDoOutput(true);
			connDataReport.setDoInput(true);
			connDataReport.setConnectTimeout(CONNECT_TIME_OUT);
			connDataReport.setReadTimeout(READ_TIME_OUT);
			outputStream = connDataReport.getOutputStream(); 
			bos = new BufferedOutputStream(outputStream);
			
			bos.write(b64Dst);
			bos.flush();
			bos.close();
			outputStream.flush();
			outputStream.close();
			
			b64Dst = null;
			
			// A non-200 status is not logged here; it skips the if and ends in the final return
			// null.
			int code = connDataReport.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {

				inputStream = connDataReport.getInputStream();
				is = new BufferedInputStream(inputStream); 

				ByteArrayOutputStream boutputStream = new ByteArrayOutputStream();     
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(boutputStream); 
				byte[] buffer = new byte[1024]; 
				int dataLen; 
				while((dataLen = is.read(buffer)) != -1) { 
					bufferedOutputStream.write(buffer, 0, dataLen); 
				} 
				bufferedOutputStream.flush();
				bufferedOutputStream.close(); 
				 
				is.close(); 
				inputStream.close();
				boutputStream.flush(); 
				byte[] boutArray = boutputStream.toByteArray();
				boutputStream.close(); 
				  
				byte[] b64Src = Base64.decode(boutArray, Base64.DEFAULT);
				byte[] xxSrc = XXTea.XXTeaDecrypt(b64Src, b64Src.length,Config.CP_APP_KEY.getBytes());
				
				return xxSrc; 
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			if (connDataReport != null) {
				connDataReport.disconnect();
			}
		}
		
		return null;
	}

	
	
	
	/**
	 * Posts postData unchanged and needs no key; the reply is returned as a String decoded with
	 * the platform default charset.
	 */
	public static String openUrlNoEncrypt(String path, byte[] postData) {
		if (path == null) {  
			return null;  
		}
		
		if (postData == null)
			return null;
		

		HttpURLConnection conn = null;
		BufferedOutputStream bos = null;
		BufferedInputStream is = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// 连接只能发送一次请求, 每次调用各开一个
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			outputStream = conn.getOutputStream(); 
			bos = new BufferedOutputStream(outputStream);
			
			bos.write(postData);
			bos.flush();
			bos.close();
			outputStream.flush();
			outputStream.close();
			
			
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {

				inputStream = conn.getInputStream();
				is = new BufferedInputStream(inputStream); 

				ByteArrayOutputStream boutputStream = new ByteArrayOutputStream();     
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(boutputStream); 
				byte[] buffer = new byte[1024]; 
				int dataLen; 
				while((dataLen = is.read(buffer)) != -1) { 
					bufferedOutputStream.write(buffer, 0, dataLen); 
				} 
				bufferedOutputStream.flush();
				bufferedOutputStream.close(); 
				 
				is.close(); 
				inputStream.close();
				boutputStream.flush(); 
				byte[] boutArray = boutputStream.toByteArray();
				
				return new String(boutArray); 
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return null;
	}

}
