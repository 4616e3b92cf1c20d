/*
 * Shows toasts from a resource id, plain text or a format string with arguments, defaulting to the
 * short duration when none is given. Every overload funnels into show(CharSequence, int), which
 * posts the toast to the main looper so any thread can call it.
 */
package com.veltevio.qainguo.utils;

import android.os.Handler;
import android.widget.Toast;

import com.veltevio.sdk.util.ApplicationUtils;

public class ToastUtils {

    public static void show(int textId) {
        show(ApplicationUtils.getApplication().getResources().getText(textId), Toast.LENGTH_SHORT);
    }

    public static void show(int textId, int duration) {
        show(ApplicationUtils.getApplication().getResources().getText(textId), duration);
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * Format overloads read the resource with getString rather than getText, so any styled spans
     * are dropped before String.format fills the placeholders.
     */
    public static void show(int textId, Object... args) {
        String text = String.format(ApplicationUtils.getApplication().getResources().getString(textId), args);
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * String.format runs even with no arguments, so a literal percent sign in the text must be
     * written as %% or formatting throws.
     */
    public static void show(String text, Object... args) {
        text = String.format(text, args);
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int textId, int duration, Object... args) {
        String text = String.format(ApplicationUtils.getApplication().getResources().getString(textId), args);
        show(text, duration);
    }

    public static void show(String text, int duration, Object... args) {
        text = String.format(text, args);
        show(text, duration);
    }

    public static void show(final CharSequence text, final int duration) {

        // Each call creates a new main-looper Handler, and the toast is built later on the main
        // thread, so it appears only after this method returns.
        new Handler(ApplicationUtils.getApplication().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationUtils.getApplication(), text, duration).show();
            }
        });
    }
}
