/*
 * Shows an update prompt whose body is built in code; for a downloadable update, its positive
 * button drives the download and then the install. The constructor stores the update type, URL and
 * message, and creates an empty AlertDialog whose dismiss is forwarded to an optional listener.
 * show picks a scale factor from the screen size. It then either shows the dialog with the
 * generated view or, for UPDATE_NONE, only fires the dismiss listener. createDialogView keeps the
 * ProgressBar in mProgressBar for setProgress and the download callbacks, and the positive button
 * switches from starting the download to launching the installer once the file arrives.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltevio.qainguo.utils.ToastUtils;
import com.veltevio.sdk.update.GPUpdateCenter;
import com.veltevio.sdk.update.IGPDownloadObsv;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.DialogListener;
import com.veltevio.sdk.util.DisplayUtil;
import com.veltevio.sdk.util.ReflectUtil;
import com.veltevio.sdk.util.StringUtils;

public class UpdateDialog implements IUpdate{

    public static final int ORANGE = Color.parseColor("#ff6333");
    public static final int GREY = Color.parseColor("#c0c0c0");

    private String mNegString = "取 消";
    private String mPosString = "更 新";
    private String mUrl;

    /**
     * Compared with UPDATE_NONE, UPDATE_TIPS and UPDATE_FORCE from IUpdate, it decides whether
     * show displays anything, whether the dialog can be cancelled, whether the progress bar
     * appears and what the positive button does.
     */
    private int mUpdateType; //0 不更新，3提示更新不能更新
    private String mMsg;

    private Context mContext;
    /**
     * Pixels per layout unit used in createDialogView; equals the screen density unless the
     * 300-unit design width would not fit (see show).
     */
    private float mDp;
    private ProgressBar mProgressBar;
    /**
     * The screen's portrait width in pixels, whatever the current orientation; set in show.
     */
    protected int mDisplayWidth;

    private boolean mIsSingleBtn = false;
    private AlertDialog mDialog;
    private DialogInterface.OnDismissListener mOnDismissListener;



    public UpdateDialog(Activity context, int updateType, String url, String msg) {
        mContext = context;
        mUpdateType = updateType;
        mUrl = url;
        mMsg = msg;

        initDialog();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * The dialog is created here without content, and its view is attached only in show. The inner
     * listener reads mOnDismissListener at dismiss time, so setOnDismissListener can be called
     * after construction.
     */
    private void initDialog() {
        mIsSingleBtn  = true;
        if (mUpdateType == UPDATE_TIPS) {
            mPosString = "我知道了";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        if (this.mDialog == null) {
            mDialog = builder.create();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != mOnDismissListener) {
                        mOnDismissListener.onDismiss(dialog);
                    }
                }
            });
        }
    }

    public void show() {

        // In landscape the display height is the short side, so both branches give the portrait
        // width. The casts rely on mContext being the Activity passed to the constructor.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDisplayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        } else {
            mDisplayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();

        }

        DisplayMetrics dm = new DisplayMetrics();
        ( (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        mDp = dm.density;
        // Shrinks the unit so that 300 units fit inside the width minus 60dp of margin. Example:
        // density 3 and width 720 px give 900 > 720 - 180, so mDp becomes 540 / 300 = 1.8 and the
        // 280-unit panel is 504 px wide.
        if (mDp * 300 > mDisplayWidth - dm.density * 60) {
            mDp = (float) ((mDisplayWidth - dm.density * 60) / 300d);

        }

        if (mUpdateType != UPDATE_NONE) {
            // AlertDialog installs its own layout when first shown, so the custom view is set
            // after show() to replace that layout. Only UPDATE_FORCE makes the dialog
            // non-cancellable.
            mDialog.show();
            mDialog.setCancelable(mUpdateType != UPDATE_FORCE);
            mDialog.setContentView(createDialogView(mContext, mMsg, mPosString, mNegString, mIsSingleBtn));

        } else {//不更新
            if (null != mOnDismissListener) {
                // With UPDATE_NONE no dialog appears and the listener receives a null
                // DialogInterface, so listeners must handle null.
                mOnDismissListener.onDismiss(null);
            }
        }
    }

    /**
     * Usable only after show has built the view, since mProgressBar is created in
     * createDialogView; values are read against setMax(100), so they are percentages.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }


    /**
     * A transparent full-size wrapper centres a white rounded panel 280 units wide, which holds a
     * title, a scrolling message, an optional progress bar and a row of buttons.
     */
    private View createDialogView(Context context, String content, String posButtonName, String negButtonName, boolean isSingleBtn) {
        LinearLayout allLayout = new LinearLayout(context);
        allLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        allLayout.setGravity(Gravity.CENTER);
        allLayout.setBackgroundColor(0x00000000);

        LinearLayout messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        Drawable gradientDrawable = new CommonDrawable(context)
                .setRadius(DisplayUtil.dip2px(context, 5)).setColor(Color.WHITE);
        messageLayout.setBackgroundDrawable(gradientDrawable);
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
                (int) (280 * mDp),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLayout.setMargins(0, (int) (50 * mDp), 0, (int) (50 * mDp));
        messageLayout.setLayoutParams(paramsLayout);
        allLayout.addView(messageLayout);

        TextView titleTv = new TextView(context);
        titleTv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (50 * mDp)));
        titleTv.setTextSize(DisplayUtil.pt2sp(36));
        titleTv.setTextColor(Color.parseColor("#00a8ff"));
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setText("提示");
        messageLayout.addView(titleTv);

        // Zero height with weight 1 sizes the scroll view from the space the other children of the
        // vertical panel leave over, and the message scrolls within it.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1.0f));
        messageLayout.addView(scrollView);

        TextView messageBody = new TextView(context);
        ViewGroup.LayoutParams msgParamaters = new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        messageBody.setPadding((int) (25 * mDp), (int) (10 * mDp), (int) (25 * mDp), (int) (15 * mDp));
        messageBody.setLayoutParams(msgParamaters);
        messageBody.setGravity(Gravity.CENTER_HORIZONTAL);
        messageBody.setTextColor(Color.parseColor("#333333"));
        messageBody.setTextSize(DisplayUtil.pt2sp(28));
        messageBody.setText(content);
        scrollView.addView(messageBody);

        mProgressBar = new ProgressBar(context);
        // A ProgressBar built with only a context uses the default spinner style, which is
        // indeterminate-only and ignores setIndeterminate(false). The field is cleared through
        // ReflectUtil first so the bar can show a determinate level.
        ReflectUtil.setField(mProgressBar, ProgressBar.class, "mOnlyIndeterminate", false);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setBackgroundColor(GREY);

        // The orange fill is clipped from the left in proportion to progress over a grey track.
        // The layer ids set below let ProgressBar find its background and progress layers.
        ClipDrawable clip = new ClipDrawable(new CommonDrawable(context).setColor(Color.parseColor("#ff9d5b")), Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable la = new LayerDrawable(new Drawable[]{
                new CommonDrawable(context).setColor(Color.parseColor("#cccccc")),
                clip
        });

        la.setId(0, android.R.id.background);
        la.setId(1, android.R.id.progress);

        mProgressBar.setProgressDrawable(la);
        mProgressBar.setMinimumHeight(10);
        mProgressBar.setMax(100);

        LinearLayout.LayoutParams pgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (5 * mDp));
        pgParams.setMargins((int) (15 * mDp), (int) (5 * mDp), (int) (15 * mDp), (int) (15 * mDp));
        mProgressBar.setLayoutParams(pgParams);

        // The bar is added only when a download can happen, meaning the prompt is not tips-only
        // and the URL is non-empty.
        if(mUpdateType != UPDATE_TIPS && !StringUtils.isEmpty(mUrl)){
            messageLayout.addView(mProgressBar);
        }

        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsButtom = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (40 * mDp));
        paramsButtom.setMargins((int) (15 * mDp), 0, (int) (15 * mDp), (int) (15 * mDp));
        buttonsLayout.setLayoutParams(paramsButtom);

        final TextView btnPos = new TextView(context);
        LinearLayout.LayoutParams btnPosParmeter = new LinearLayout.LayoutParams(0, (int) (40 * mDp));
        btnPosParmeter.weight = 1;
        btnPos.setLayoutParams(btnPosParmeter);
        btnPos.setText(posButtonName);
        btnPos.setGravity(Gravity.CENTER);
        btnPos.setTextSize(DisplayUtil.pt2sp(30));
        btnPos.setTextColor(Color.WHITE);

        // StateListDrawable uses the first entry that matches, so the disabled grey comes first,
        // the pressed colour next, and the empty state set last as the fallback.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},
                new CommonDrawable(context)
                        .setRadius(DisplayUtil.dip2px(context, 5))
                        .setColor(Color.parseColor("#c8c8c8")));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                new CommonDrawable(context)
                        .setRadius(DisplayUtil.dip2px(context, 5))
                        .setColor(Color.parseColor("#0097e6")));
        stateListDrawable.addState(new int[]{},
                new CommonDrawable(context)
                        .setRadius(DisplayUtil.dip2px(context, 5))
                        .setColor(Color.parseColor("#01a8ff")));

        btnPos.setBackgroundDrawable(stateListDrawable);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a tips-only prompt the positive button just closes the dialog.
                if (mUpdateType == UPDATE_TIPS && mDialog != null && mDialog.isShowing()) { //不需要升级
                    mDialog.dismiss();
                    return;
                }
                //下载更新
                btnPos.setEnabled(false);
                // The button was disabled first so repeated taps cannot start a second download,
                // and it is re-enabled on success or failure. Each callback posts its work through
                // mProgressBar, so the view changes run on the view's UI thread whichever thread
                // calls back.
                GPUpdateCenter.getSingleton(mContext).doDownloadFileAsync(
                        GPUpdateCenter.DownloadMode.DOWNLOAD_MODE_SYSTEM,
                        mUrl,
                        new IGPDownloadObsv() {
                            @Override
                            public void onSuccess(final Uri file) {
                                mProgressBar.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressBar.setProgress(100);
                                        btnPos.setText("马上安装");
                                        btnPos.setEnabled(true);
                                        // On success the same button is repurposed: its listener
                                        // is replaced, so the next tap opens the downloaded file
                                        // with the APK MIME type.
                                        btnPos.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    Intent i = new Intent();
                                                    // The activity is started from the application
                                                    // context, which needs FLAG_ACTIVITY_NEW_TASK. Any
                                                    // exception, such as having no handler for the
                                                    // intent, is caught and shown as a toast.
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    i.setAction(Intent.ACTION_VIEW);
                                                    i.setDataAndType(file, "application/vnd.android.package-archive");
                                                    ApplicationUtils.getApplication().startActivity(i);
                                                } catch (Exception exc) {
                                                    exc.printStackTrace();
                                                    ToastUtils.show("安装失败");
                                                }
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onProgress(final int total, final int progress) {
                                mProgressBar.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Widening to long before multiplying keeps progress * 100
                                        // from overflowing int on large files. For total
                                        // 50,000,000 and progress 25,000,000 the product
                                        // 2,500,000,000 exceeds Integer.MAX_VALUE, while the long
                                        // arithmetic gives 50.
                                        mProgressBar.setProgress((int) ((long) progress * 100 / total));
                                    }
                                });
                            }

                            @Override
                            public void onFail() {
                                mProgressBar.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Resetting the bar and re-enabling the button lets the
                                        // user start the download again.
                                        mProgressBar.setProgress(0);
                                        btnPos.setEnabled(true);
                                    }
                                });
                            }
                        }
                );
            }
        });
        btnPos.setTag(DialogInterface.BUTTON_POSITIVE);
        buttonsLayout.addView(btnPos, btnPosParmeter);

        // Optional second button with an outlined look; its click is passed to
        // DialogListener.onNegClickListener.
        if (!isSingleBtn) {
            final TextView btnNeg = new TextView(context);
            LinearLayout.LayoutParams btnNegParmeter = new LinearLayout.LayoutParams(0, (int) (40 * mDp));
            btnNegParmeter.weight = 1;
            btnNegParmeter.setMargins((int) mDp * 10, 0, 0, 0);
            btnNeg.setLayoutParams(btnNegParmeter);
            btnNeg.setText(negButtonName);

            StateListDrawable stateListDrawable2 = new StateListDrawable();
            stateListDrawable2.addState(new int[]{android.R.attr.state_pressed},
                    new CommonDrawable(context)
                            .setRadius(DisplayUtil.dip2px(context, 5))
                            .setColor(Color.parseColor("#00a8ff")));
            stateListDrawable2.addState(new int[]{},
                    new CommonDrawable(context)
                            .setRadius(DisplayUtil.dip2px(context, 5))
                            .setColor(Color.WHITE)
                            .setStrokeColor(Color.parseColor("#01a8ff"))
                            .setStrokeWidth(DisplayUtil.dip2px(context, .5f)));
            btnNeg.setBackgroundDrawable(stateListDrawable2);
            btnNeg.setGravity(Gravity.CENTER);
            btnNeg.setTextSize(DisplayUtil.pt2sp(30));

            // Text is white while pressed, over the pressed blue fill, and blue otherwise, over
            // white, matching the states in stateListDrawable2.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{{android.R.attr.state_pressed}, {}},
                    new int[]{Color.WHITE, Color.parseColor("#00a8ff")}
            );
            btnNeg.setTextColor(colorStateList);
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogListener.onNegClickListener.onClick(v);
                }
            });

            buttonsLayout.addView(btnNeg, btnNegParmeter);
            btnNeg.setTag(DialogInterface.BUTTON_NEGATIVE);
        }

        messageLayout.addView(buttonsLayout);
        return allLayout;
    }

}
