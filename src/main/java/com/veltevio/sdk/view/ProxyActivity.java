/*
 * Runs a caller-supplied task inside a separate activity, so the task can call
 * startActivityForResult and hand the result back to a caller that need not be an Activity.
 * startActivityForMission stores the task, the observer and the auto-finish flag in static fields,
 * then launches ProxyActivity. onCreate runs the task with this activity as its argument.
 * onActivityResult forwards the result and, when auto-finish is on, clears the statics and
 * finishes. Because this state is static, only one mission is held at a time, and a second call
 * overwrites the first.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 代理Activity，用以把调用startActivityForResult的Activity抽离出来
 */

public class ProxyActivity extends Activity {


    /**用以启动的任务**/
    public interface ActivityRunnable{
        public void run(Activity activity);
    }

    public interface IActivityResultObserver {
        /**activity结果**/
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }



    private static IActivityResultObserver sIActivityResultObserver;
    private static ActivityRunnable sRunnable;
    private static boolean sIsAutoFinish = true;


    /**
     * 启动任务的Activity，将把启动任务执行完毕的结果返回给 activityResultObserver
     */
    public static void startActivityForMission(Context from,ActivityRunnable runnable,IActivityResultObserver activityResultObserver){
        startActivityForMission(from, runnable, activityResultObserver, true);
    }

    /**
     * 启动任务的Activity，将把启动任务执行完毕的结果返回给 activityResultObserver
     * @param isAutoFinish 是否自动关闭的Activity
     */
    public static void startActivityForMission(Context from,ActivityRunnable runnable,IActivityResultObserver activityResultObserver,boolean isAutoFinish){
        // The statics must be set before startActivity, because onCreate of the new instance reads
        // them.
        sRunnable = runnable;
        sIsAutoFinish = isAutoFinish;
        sIActivityResultObserver = activityResultObserver;

        Intent intent = new Intent(from, ProxyActivity.class);
        // Starting an activity from a non-Activity context such as the Application requires
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(from instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(sRunnable!=null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sRunnable.run(ProxyActivity.this);
                }
            });

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(sIActivityResultObserver != null){
            sIActivityResultObserver.onActivityResult(requestCode,resultCode,data);
        }
        // With auto-finish off, the task and observer stay held and the activity stays open, so
        // later results still reach the same observer.
        if(sIsAutoFinish){
            // 任务已结束，不再持有任务和监听
            sRunnable = null;
            sIActivityResultObserver = null;
            finish();
        }
    }


    /**
     * Every key press is reported as handled, Back included, so keys do not close the proxy while
     * it waits for a result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        //不启用返回键功能
    }
}
