// Stands in for the Dangle channel SDK (not obtainable): sign-in, payment and exit answered through small
// dialogs, with the codes DangLeApi reads (2000 success, 2001 failure, 2002 cancel). It takes no money:
// a payment answers unpaid unless a test has called setPaidForTest(true).
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Downjoy {
    private static final int SUCCESS = 2000;
    private static final int FAILURE = 2001;
    private static final int CANCEL = 2002;
    private static Downjoy sInstance;
    private static boolean sPaidForTest = false;
    private LogoutListener mLogoutListener;
    // 最近上报的角色数据; 浮标是否显示(resume/pause)
    public List<Object> mRoleData;
    public boolean mResumed = false;

    public static synchronized Downjoy getInstance() {
        if (sInstance == null) {
            sInstance = new Downjoy();
        }
        return sInstance;
    }

    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    // 测试用: 玩家在渠道内注销
    public void logoutForTest() {
        if (mLogoutListener != null) {
            mLogoutListener.onLogoutSuccess();
        }
    }

    public void openLoginDialog(Activity activity, final CallbackListener<LoginInfo> listener) {
        final EditText input = new EditText(activity);
        input.setId(android.R.id.edit);
        input.setHint("当乐账号");
        new AlertDialog.Builder(activity).setTitle("当乐登录").setView(input)
                .setPositiveButton("登录", (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    listener.callback(name.isEmpty() ? FAILURE : SUCCESS, new LoginInfo(name));
                })
                .setNegativeButton("取消", (dialog, which) -> listener.callback(CANCEL, new LoginInfo("")))
                .setCancelable(false).show();
    }

    public void submitGameRoleData(String serverId, String serverName, String roleId, String roleName,
                                   long createTime, long updateTime, String level, String vipLevel, String balance,
                                   HashMap<String, String> ext, int roleType, ResultListener listener) {
        mRoleData = Arrays.asList(serverId, serverName, roleId, roleName, createTime, updateTime, level, vipLevel,
                balance, ext, roleType);
        listener.onResult(mRoleData);
    }

    public void openPaymentDialog(Activity activity, float price, String itemId, String itemName, String notifyUrl,
                                  String extInfo, String signType, String serverId, String serverName, String userId,
                                  String userName, final String orderSign, final CallbackListener<String> listener) {
        new AlertDialog.Builder(activity).setTitle("当乐支付").setMessage(itemName + "  ¥" + price)
                .setPositiveButton("支付", (dialog, which) -> listener.callback(sPaidForTest ? SUCCESS : FAILURE, orderSign))
                .setNegativeButton("取消", (dialog, which) -> listener.callback(CANCEL, orderSign))
                .setCancelable(false).show();
    }

    public void openExitDialog(Activity activity, final CallbackListener<String> listener) {
        new AlertDialog.Builder(activity).setMessage("退出游戏?")
                .setPositiveButton("退出", (dialog, which) -> listener.callback(SUCCESS, null))
                .setNegativeButton("取消", (dialog, which) -> listener.callback(CANCEL, null))
                .setCancelable(false).show();
    }

    public void resume(Activity activity) {
        mResumed = true;
    }

    public void pause() {
        mResumed = false;
    }
}
