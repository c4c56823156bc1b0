// Stand-in for the channel SDK (not rebuilt): its sign-in and pay screens and its servers are not
// here. It answers from what it is given and logs each call, with its data, under TAG.
package com.thee.operate.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class TheeOperate {
    public static final String TAG = "TheeOperate";

    private static boolean initialized;
    private static TheeUserListener userListener;
    private static TheeUser user;

    public static void init(Context context, TheeOptions options, TheeListener listener) {
        Log.d(TAG, "init gameId=" + options.gameId + ",orientation=" + options.orientation);
        initialized = !TextUtils.isEmpty(options.gameId);
        if (initialized) {
            listener.onResult(true, 0, "init success");
        } else {
            listener.onResult(false, -1, "gameId is empty");
        }
    }

    public static void setUserListener(TheeUserListener listener) {
        userListener = listener;
    }

    /** Signs in this device's guest account, with a fresh token each time. */
    public static void login(Activity activity, TheeDataListener<TheeUser> listener) {
        if (!initialized) {
            Log.d(TAG, "login before init");
            listener.onResult(false, -1, "not initialized", null);
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String account = prefs.getString("guest", null);
        if (account == null) {
            account = "guest_" + UUID.randomUUID().toString().substring(0, 8);
            prefs.edit().putString("guest", account).apply();
        }
        user = new TheeUser(account, UUID.randomUUID().toString());
        Log.d(TAG, "login account=" + account);
        listener.onResult(true, 0, "login success", user);
    }

    public static boolean isLogin() {
        return user != null;
    }

    public static TheeUser getUser() {
        return user;
    }

    public static void logout() {
        Log.d(TAG, "logout account=" + (user == null ? null : user.getAccount()));
        boolean wasLogin = user != null;
        user = null;
        if (wasLogin && userListener != null) {
            userListener.onLogout();
        }
    }

    /** The pay screen is not here: an order is answered as closed unpaid. */
    public static void recharge(Activity activity, TheeOrder order, TheeListener listener) {
        Log.d(TAG, "recharge " + order);
        if (order.amount <= 0) {
            listener.onResult(false, 2, "amount must be above 0");
        } else {
            listener.onResult(false, 1, "pay screen closed, unpaid");
        }
    }

    public static void sendRoleInfo(TheeRoleInfo roleInfo, TheeListener listener) {
        Log.d(TAG, "sendRoleInfo " + roleInfo);
        listener.onResult(true, 0, "ok");
    }
}
