package com.veltevio.sdkf.log;

import android.util.Log;

import com.veltevio.sdkf.config.DebugConfig;

public class CrasheyeLogger {

	/**
	 * log info to the console, only when debug output is enabled
	 * 
	 * @param msgTolog message which will display on log
	 */
	public static void logInfo(String msgTolog) {
		// Only info output depends on the debug flag; errors and warnings below always print.
		if (DebugConfig.isDebug && msgTolog != null) {
			Log.i("Crasheye", msgTolog);
		}		
	}

	/**
	 * log error to the console
	 * 
	 * @param msgTolog message which will display on log
	 */
	public static void logError(String msgTolog) {
		// A null message is silently dropped in every method.
		if (msgTolog != null) {
			Log.e("Crasheye", msgTolog);
		}		
	}
	
	/**
	 * log warning to the console
	 * 
	 * @param msgTolog message which will display on log
	 */
	public static void logWarning(String msgTolog) {
		if (msgTolog != null) {
			Log.w("Crasheye", msgTolog);
		}		
	}
}
