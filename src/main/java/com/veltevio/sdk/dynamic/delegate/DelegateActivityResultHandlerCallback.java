/*
 * Intercepts messages on the activity thread's main handler to pull out activity results and pass
 * them to every registered lifecycle callback. hookHandlerCallback reads the handler from the
 * given reflection wrapper and installs this object as its internal callback by reflection.
 * handleMessage then picks the message layout by API level and extracts the activity token and the
 * first result entry. It passes both to notifyActivityResultField, which maps the token to the
 * Activity through the thread's activity map and unpacks request code, result code and Intent.
 * Returning false lets the handler still process every message as usual.
 */
package com.veltevio.sdk.dynamic.delegate;

import android.app.Activity;
import android.app.servertransaction.ActivityResultItem;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.veltevio.sdk.dynamic.reflect.Reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class DelegateActivityResultHandlerCallback implements Handler.Callback {


    private Reflect mActivityThreadReflect;

    private static final String TAG = "DelegateActivityResultH";

    public DelegateActivityResultHandlerCallback(Reflect activityThreadReflect) {
        mActivityThreadReflect = activityThreadReflect;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.d(TAG,"msg.what:"+msg);
        // Up to API 27 the result arrives as its own message whose obj is read as a ResultData;
        // newer versions wrap it in a transaction's callback list, so each case has its own
        // branch.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            if (msg.what == 108) {
                try {
                    Object obj = msg.obj;
                    Class clazz = Class.forName("android.app.ActivityThread$ResultData");
                    Field field_token = clazz.getDeclaredField("token");
                    field_token.setAccessible(true);
                    IBinder binder = (IBinder) field_token.get(obj);

                    Field field_results = clazz.getDeclaredField("results");
                    field_results.setAccessible(true);
                    List<Object> results = (List<Object>) field_results.get(obj);

                    // Only the first entry of results is forwarded; an empty list throws, and the
                    // catch below just logs it.
                    notifyActivityResultField(binder, results.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG,"<= 27:"+e.getMessage());
                }

            }
        } else {
            if (msg.what == 159) { //159 EXECUTE_TRANSACTION
                try {
                    Object obj = msg.obj;
                    Class clazz = Class.forName("android.app.servertransaction.ClientTransaction");
                    Field field_token = clazz.getDeclaredField("mActivityToken");
                    field_token.setAccessible(true);
                    IBinder binder = (IBinder) field_token.get(obj);

                    Method method = clazz.getDeclaredMethod("getCallbacks");
                    method.setAccessible(true);
                    List<Object> callbacks = (List<Object>)method.invoke(obj);
                    // The loop stops at the first ActivityResultItem, so a transaction carrying
                    // several is forwarded once, with that item's first result only.
                    for (Object activityCallbak : callbacks) {
                        if (activityCallbak instanceof ActivityResultItem) {
                            Log.i(TAG,"有activity result");
                            Field field_mResultInfoList = ActivityResultItem.class.getDeclaredField("mResultInfoList");
                            field_mResultInfoList.setAccessible(true);

                            List<Object> resultInfoList = (List<Object>) field_mResultInfoList.get(activityCallbak);
                            notifyActivityResultField(binder, resultInfoList.get(0));
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG,"msg 159:"+e.getMessage());
                }
            }
        }

        // Returning false makes the Handler go on to its own handleMessage, so the system still
        // delivers the result normally.
        return false;
    }


    /**
     * 通知所有已注册生命周期回调的onActivityResult方法
     *
     * @param binder     当前Activity的Binder
     * @param resultInfo 操作后的ResultInfo结果 ，ResultInfo
     */
    private void notifyActivityResultField(IBinder binder, Object resultInfo) throws Exception {
        /**
         * 根据IBinder获取ActivityClientRecord对象
         */
        Map<IBinder, ?> mActivities = (Map<IBinder, ?>) mActivityThreadReflect.get("mActivities");
        // If the token is not in the map, clientRec is null and reading the activity field throws,
        // which reaches the caller's catch.
        Object clientRec = mActivities.get(binder);
        /**
         * 获取ActivityClientRecord里面的activity属性
         */
        Field field_activity = Class.forName("android.app.ActivityThread$ActivityClientRecord").getDeclaredField("activity");
        field_activity.setAccessible(true);
        //获取到当前Activity
        Activity activty = (Activity) field_activity.get(clientRec);

        /**
         * 获取resultInfo的属性
         */
        Class refClsResultInfo = Class.forName("android.app.ResultInfo");

        //获取属性的requestCode
        Field field_mRequestCode = refClsResultInfo.getDeclaredField("mRequestCode");
        field_mRequestCode.setAccessible(true);
        // The three ResultInfo fields are read by name, so a platform that renames them makes this
        // throw before any callback runs.
        int requestCode = (int) field_mRequestCode.get(resultInfo);
        //获取属性的resultCode
        Field field_mResultCode = refClsResultInfo.getDeclaredField("mResultCode");
        field_mResultCode.setAccessible(true);
        int resultCode = (int) field_mResultCode.get(resultInfo);
        //获取属性的data
        Field field_mData = refClsResultInfo.getDeclaredField("mData");
        field_mData.setAccessible(true);
        Intent data = (Intent) field_mData.get(resultInfo);

        //分发给所有activity生命周期回调
        for (DelegateManager.ActivityLifecycleCallbacks cbs : DelegateManager.getActivityLifecycleCallbacksList()) {
            cbs.onActivityResult(activty, requestCode, resultCode, data);
        }

    }


    /**
     * Setting mCallback replaces any callback already on the handler; if any reflective step fails
     * the error is only printed and the handler keeps its previous callback.
     */
    public static void hookHandlerCallback(Reflect activityThreadReflect) {
        try {
            DelegateActivityResultHandlerCallback instance = new DelegateActivityResultHandlerCallback(activityThreadReflect);

            Handler mH = (Handler) activityThreadReflect.get("mH");
            Class clazzHandler = Handler.class;

            Field field_mCallback = clazzHandler.getDeclaredField("mCallback");
            field_mCallback.setAccessible(true);
            field_mCallback.set(mH, instance);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
