/*
 * Shows a busy indicator without using a Dialog. showLoading builds a rounded, semi-transparent
 * panel with a spinning ProgressBar above a white message line. It adds the panel straight to the
 * current activity's WindowManager as an application window. The window manager and panel are kept
 * in fields so dismiss can later remove that same view, and mContent being non-null marks the
 * panel as attached.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;
import com.veltevio.sdk.util.DisplayUtil;

public class LoadingDialog {
    /**
     * Window manager the panel was added to; dismiss must remove the view through this same
     * instance.
     */
    private WindowManager mWindowManager;
    /**
     * Panel currently attached to the window, or null when nothing is shown.
     */
    private LinearLayout mContent;

    public void show(String msg){
        showLoading(msg);
    }

    public void dismiss(){
        if (mContent != null) {
            // Clearing mContent after removal makes a second dismiss call a no-op instead of
            // removing a view that is no longer attached.
            mWindowManager.removeView(mContent);
            mContent = null;
        }
    }

    protected void showLoading(String message){
        // Every view below is created with this activity as its context, and the panel window is
        // added through this activity's WindowManager.
        Activity activity = ActivityLifeCycleHelper.getCurrentActivity();

        ProgressBar progressBar = new ProgressBar(activity);
        ViewGroup.LayoutParams progressParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(activity, 25), DisplayUtil.dip2px(activity, 25));
        progressBar.setLayoutParams(progressParams);
        progressBar.setIndeterminate(true);

        // The pivot of 12.5dp on both axes is half of the 25dp square set above, so the bar spins
        // about its own centre. A repeat count of -1 (Animation.INFINITE) with a linear
        // interpolator gives one steady turn every 2000 ms until the view is removed.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, DisplayUtil.dip2px(activity, 12.5f), DisplayUtil.dip2px(activity, 12.5f));
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(rotateAnimation);

        TextView tipTv = new TextView(activity);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipParams.setMargins(0, DisplayUtil.dip2px(activity, 12), 0, 0);
        tipTv.setLayoutParams(tipParams);
        tipTv.setText(message);
        tipTv.setTextSize(DisplayUtil.pt2sp(30));
        tipTv.setTextColor(Color.parseColor("#ffffff"));

        LinearLayout content = new LinearLayout(activity);
        content.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.setPadding(DisplayUtil.dip2px(activity, 25), DisplayUtil.dip2px(activity, 20), DisplayUtil.dip2px(activity, 25), DisplayUtil.dip2px(activity, 20));

        // Eight values are four corners times an x,y radius pair, all 10dp; a null inset rect and
        // null inner radii give a filled rounded rectangle rather than a ring.
        float[] outerRadii = {DisplayUtil.dip2px(activity, 10), DisplayUtil.dip2px(activity, 10),
                DisplayUtil.dip2px(activity, 10), DisplayUtil.dip2px(activity, 10),
                DisplayUtil.dip2px(activity, 10), DisplayUtil.dip2px(activity, 10),
                DisplayUtil.dip2px(activity, 10), DisplayUtil.dip2px(activity, 10)};
        RectF insetRect = null;
        float[] innerRadii = null;
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, insetRect, innerRadii);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint viewPaint = shapeDrawable.getPaint();
        viewPaint.setColor(Color.parseColor("#99000000"));
        content.setBackgroundDrawable(shapeDrawable);

        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(progressBar);
        content.addView(tipTv);

        WindowManager windowManager = activity.getWindowManager();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_DIM_BEHIND with dimAmount 0.5 dims the activity behind the panel, and WRAP_CONTENT
        // sizes the window to the panel.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.dimAmount = 0.5f;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // FLAG_HARDWARE_ACCELERATED exists only from API 11 (Honeycomb), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }

        layoutParams.format = PixelFormat.RGBA_8888;

        // The fields are assigned only after addView returns, so if adding the view throws,
        // dismiss still sees no panel.
        windowManager.addView(content, layoutParams);
        mWindowManager = windowManager;
        mContent = content;
    }
}
