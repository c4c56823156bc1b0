// Stand-in for the union SDK host (not rebuilt): the base class of a channel plug-in, with the
// host's side (params, current activity, logout listener) handed in by setters, and each result
// for the game logged under RESULT_TAG.
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import java.util.Hashtable;

public abstract class AbsSDKPlugin {
    public static final String TAG = "USDK";
    public static final String RESULT_TAG = "USDK-Game";

    private final Context context;
    private String sdkParams;
    private Activity currentActivity;
    private OnSdkLogoutListener onSdkLogoutListener;
    private UserInfo currentUser;

    public AbsSDKPlugin(Context context) {
        this.context = context;
    }

    public abstract void onApplicationCreate(Application application);
    public abstract void onUSDKInit();
    public abstract void onCreate(Activity activity);
    public abstract void onStart(Activity activity);
    public abstract void onRestart(Activity activity);
    public abstract void onPause(Activity activity);
    public abstract void onResume(Activity activity);
    public abstract void onStop(Activity activity);
    public abstract void onBackPressed(Activity activity);
    public abstract void onDestroy(Activity activity);
    public abstract void onNewIntent(Activity activity, Intent newIntent);
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    public abstract void login(Activity activity);
    public abstract void logout(Activity activity);
    public abstract void pay(Activity activity, PayInfo orderInfo);
    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        onExitListener.onExit();
    }

    public void setSDKParams(String sdkParams) { this.sdkParams = sdkParams; }
    public String getSDKParams() { return sdkParams; }
    public void setCurrentActivity(Activity activity) { this.currentActivity = activity; }
    public Activity getCurrentActivity() { return currentActivity; }
    public void setOnSdkLogoutListener(OnSdkLogoutListener listener) { this.onSdkLogoutListener = listener; }
    public OnSdkLogoutListener getOnSdkLogoutListener() { return onSdkLogoutListener; }
    public void setCurrentUser(UserInfo userInfo) { this.currentUser = userInfo; }

    public int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void restartApp(Activity activity) {
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The union server's token check, stood in: an account and a token must both be given. */
    public TokenVerifyResponse tokenVerify(Activity activity, String extension, Hashtable<String, Object> params) {
        String account = (String) params.get("account");
        String token = (String) params.get("token");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return new TokenVerifyResponse(false, "token verify failed: account or token is empty", null, null);
        }
        return new TokenVerifyResponse(true, "ok", account, token);
    }

    public UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
        return new UserInfo(resp.uid, resp.token);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void notifyLoginSuccess(UserInfo userInfo) {
        Log.i(RESULT_TAG, "login success uid=" + userInfo.uid);
    }

    public static void notifyLoginFailed(String msg) {
        Log.i(RESULT_TAG, "login failed: " + msg);
    }

    public static void notifyPaySuccess() {
        Log.i(RESULT_TAG, "pay success");
    }

    public static void notifyPayCancel() {
        Log.i(RESULT_TAG, "pay cancel");
    }

    public static void notifyPayFailed(String msg) {
        Log.i(RESULT_TAG, "pay failed: " + msg);
    }

    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg;
        final String uid;
        final String token;

        TokenVerifyResponse(boolean success, String respMsg, String uid, String token) {
            this.success = success;
            this.respMsg = respMsg;
            this.uid = uid;
            this.token = token;
        }

        public boolean isSuccess() { return success; }
        public String getRespMsg() { return respMsg; }
    }
}
