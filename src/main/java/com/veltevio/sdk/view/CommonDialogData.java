/*
 * Mutable holder of the text, flags and click listeners for one dialog. Its defaults give an
 * untitled, non-cancelable dialog with empty text and two buttons.
 */
package com.veltevio.sdk.view;

import android.view.View;

public class CommonDialogData {
	/*
		title 标题文字
		content 内容文字
		positiveBtnString 正向按钮文字
		negativeBtnString  反向按钮文字
		cancelByKey  是否允许返回建取消
		cancelByClickBlank 是否允许点击空白处取消
		positiveBtnListener 正向按钮的监听
		negativeBtnListener 负向按钮的监听
		onDismissListener 对话框消失的监听
		isShowTitle 是否显示标题，默认false
		isSingleBtn 显示几个按钮，默认为false，显示两个
	 */
	public String title;
	public CharSequence content;
	public String positiveBtnString;
	public String negativeBtnString;
	public boolean cancelByKey;
	public boolean cancelByClickBlank;
	public View.OnClickListener positiveBtnListener;
	public View.OnClickListener negativeBtnListener;
	public OnDismissListener onDismissListener;
	public boolean isShowTitle;
	public boolean isSingleBtn;
	public boolean isFloatView;
	public boolean isCanFinish;
	public boolean isAutoDismiss;

	public CommonDialogData(){
		title = "";
		content = "";
		positiveBtnString = "";
		negativeBtnString = "";
		// Both cancel routes start disabled, so the dialog closes only through its buttons unless
		// changed.
		cancelByKey = cancelByClickBlank = false;
		isShowTitle = false;
		isSingleBtn = false;
		isFloatView = true;
		isCanFinish = true;
		isAutoDismiss = true;
	}

	/**
	 * Sets the back-key and outside-touch flags to the same value; assign the fields directly to
	 * make them differ.
	 */
	public void setCancelable(boolean backClick){
		this.cancelByKey = backClick;
		this.cancelByClickBlank = backClick;
	}

	public static interface OnDismissListener{
		public void onDismiss();
	}
}
