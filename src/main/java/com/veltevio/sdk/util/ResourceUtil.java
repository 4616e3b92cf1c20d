/*
 * Loads an image from the app's assets folder into a Drawable.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class ResourceUtil {

    /**
     * 从assets读取图片, 不存在时返回null
     */
    public static Drawable getDrawableByFileName(String fileName, Context context) {
        // Any failure, including a missing asset, returns null, and the stream is closed either
        // way. Data that cannot be decoded also yields null from createFromStream.
        try (InputStream is = context.getAssets().open(fileName)) {
            return Drawable.createFromStream(is, fileName);
        } catch (Exception e) {
            return null;
        }
    }
}
