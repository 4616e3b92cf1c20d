/*
 * Builds and shows an AlertDialog whose whole content is assembled in code from a
 * CommonDialogData: a rounded white panel, an optional title, a scrollable message and one or two
 * weighted buttons. show stores the dialog in mDialog, and every button click dismisses that
 * dialog before calling the caller's listener. Each call to show replaces mDialog, so one instance
 * tracks only its latest dialog.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.DisplayUtil;

public class CommonDialog {

	/**
	 * Portrait-orientation screen width in pixels: a 1920x1080 landscape display stores 1080.
	 */
	protected int mDisplayWidth;
	private AlertDialog mDialog;

	public void show(Context context, CommonDialogData data) {
		// 判断屏幕的方向（横屏，竖屏）
		int orientation  = context.getResources().getConfiguration().orientation;
		// 如果是横屏，获取height就是屏幕的width
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The cast requires the context to be an Activity; any other Context throws
			// ClassCastException.
			mDisplayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		} else { // 竖屏，获取width
			mDisplayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		}

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		mDialog = dialog;
		// The content view is set after show(), because showing an AlertDialog installs its
		// default layout, which would otherwise replace the custom view.
		dialog.show();
		dialog.setCancelable(data.cancelByKey);
		dialog.setCanceledOnTouchOutside(data.cancelByClickBlank);
		dialog.setContentView(createDialogView(context, data));
	}

	/**
	 * Returns a transparent full-size root that centres a 280dp panel, with 50dp margins above and
	 * below, holding the title, the message and the button row.
	 */
	private View createDialogView(Context context, CommonDialogData data) {
		// 最外层的ll
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundColor(Color.parseColor("#00000000"));

		// 包含内容和底部按钮的ll
		LinearLayout llBg = new LinearLayout(context);
		llBg.setOrientation(LinearLayout.VERTICAL);
		llBg.setBackgroundDrawable(new CommonDrawable(context).setRadius(DisplayUtil.dip2px(context, 5)).setColor(Color.WHITE));
		LayoutParams llParam = new LayoutParams(DisplayUtil.dip2px(context, 280), LayoutParams.WRAP_CONTENT);
		llParam.setMargins(0, DisplayUtil.dip2px(context, 50), 0, DisplayUtil.dip2px(context, 50));
		llBg.setLayoutParams(llParam);
		ll.addView(llBg);

		// title
		TextView tvTitle = new TextView(context);
		tvTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50)));
		tvTitle.setTextSize(DisplayUtil.pt2sp(36));
		tvTitle.setTextColor(Color.parseColor("#00a8ff"));
		tvTitle.setGravity(Gravity.CENTER);
		String appName = ApplicationUtils.getAppName(context);
		// A null or empty title falls back to the app name; either way, it is shown only when
		// isShowTitle is true.
		tvTitle.setText(TextUtils.isEmpty(data.title) ? appName : data.title);
		tvTitle.setVisibility(data.isShowTitle ? View.VISIBLE : View.GONE);
		llBg.addView(tvTitle);

		ScrollView scrollView = new ScrollView(context);
		// Zero height with weight 1 lets the scroll view take the panel height that the title and
		// the button row leave over, so long content scrolls.
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		llBg.addView(scrollView);

		// 内容
		TextView tvContent = new TextView(context);
		ViewGroup.LayoutParams paramContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tvContent.setPadding(DisplayUtil.dip2px(context, 25), DisplayUtil.dip2px(context, 10),
				DisplayUtil.dip2px(context, 25), DisplayUtil.dip2px(context, 15));
		tvContent.setLayoutParams(paramContent);
		tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
		tvContent.setText(data.content);
		tvContent.setTextColor(Color.parseColor("#333333"));
		tvContent.setTextSize(DisplayUtil.pt2sp(28));
		scrollView.addView(tvContent);

		// 底部按钮的总布局
		LinearLayout llBBtn = new LinearLayout(context);
		llBBtn.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams llBBtnLP = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50));
		llBBtnLP.setMargins(DisplayUtil.dip2px(context, 15), 0, DisplayUtil.dip2px(context, 15), DisplayUtil.dip2px(context, 15));
		llBBtn.setLayoutParams(llBBtnLP);

		// 确定按钮
		TextView tvPos = new TextView(context);
		LayoutParams paramSure = new LayoutParams(0, DisplayUtil.dip2px(context, 50));
		paramSure.weight = 1;
		tvPos.setLayoutParams(paramSure);
		tvPos.setText(data.positiveBtnString);
		tvPos.setGravity(Gravity.CENTER);
		tvPos.setTextSize(DisplayUtil.pt2sp(34));
		tvPos.setTextColor(Color.WHITE);
		// StateListDrawable picks the first matching state set, so the pressed entry must come
		// before the empty catch-all set.
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed}, new CommonDrawable(context).setRadius(DisplayUtil.dip2px(context, 5))
				.setColor(Color.parseColor("#0097e6")));
		listDrawable.addState(new int[]{}, new CommonDrawable(context).setRadius(DisplayUtil.dip2px(context, 5))
				.setColor(Color.parseColor("#01a8ff")));
		tvPos.setBackgroundDrawable(listDrawable);
		// The tag lets a shared listener tell the buttons apart through v.getTag().
		tvPos.setOnClickListener(dismissAnd(data.positiveBtnListener));
		tvPos.setTag(DialogInterface.BUTTON_POSITIVE);
		llBBtn.addView(tvPos, paramSure);

		// 取消按钮
		if (!data.isSingleBtn) {
			TextView tvNaBtn = new TextView(context);
			LayoutParams paramCancle = new LayoutParams(0, DisplayUtil.dip2px(context, 50));
			paramCancle.weight = 1;
			// The 10dp left margin separates the second button from the first.
			paramCancle.setMargins(DisplayUtil.dip2px(context, 10), 0, 0, 0);
			tvNaBtn.setLayoutParams(paramCancle);
			tvNaBtn.setText(data.negativeBtnString);
			StateListDrawable listDrawable2 = new StateListDrawable();
			listDrawable2.addState(new int[]{android.R.attr.state_pressed}, new CommonDrawable(context).setRadius(DisplayUtil.dip2px(context, 5))
					.setColor(Color.parseColor("#00a8ff")));
			listDrawable2.addState(new int[]{}, new CommonDrawable(context).setRadius(DisplayUtil.dip2px(context, 5)).setColor(Color.WHITE)
					.setStrokeColor(Color.parseColor("#01a8ff"))
					.setStrokeWidth(DisplayUtil.dip2px(context, 0.5f)));

			tvNaBtn.setBackgroundDrawable(listDrawable2);
			tvNaBtn.setGravity(Gravity.CENTER);
			tvNaBtn.setTextSize(DisplayUtil.pt2sp(34));
			// The colours invert on press: white text on the blue pressed background, blue text on
			// the white outlined background otherwise.
			ColorStateList csl = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}}, new int[]{Color.WHITE,
					Color.parseColor("#00a8ff")});
			tvNaBtn.setTextColor(csl);
			tvNaBtn.setOnClickListener(dismissAnd(data.negativeBtnListener));
			llBBtn.addView(tvNaBtn, paramCancle);
			tvNaBtn.setTag(DialogInterface.BUTTON_NEGATIVE);
		}
		llBg.addView(llBBtn);
		return ll;
	}

	// 点击按钮先关闭对话框, 再交给调用者的监听
	private View.OnClickListener dismissAnd(final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses whichever dialog show created last; a null listener means the click
				// only dismisses.
				mDialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
	}
}
