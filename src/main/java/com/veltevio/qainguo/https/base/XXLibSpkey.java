/*
 * Constants naming a SharedPreferences file and the key under which a channel id is stored.
 */
package com.veltevio.qainguo.https.base;

public class XXLibSpkey {

	// SharedPreferences name
	public static final String XX_LIB_SP_NAME = "xx_lib_sp_settings";
	public static final String XXLIB_SP_CHANNEL_ID = "XXLIB_SP_CHANNEL_ID";
	
}
