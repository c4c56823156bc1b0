/*
 * Connects the union SDK's plugin callbacks to the TheeOperate channel SDK. The game id is read
 * from the plugin's SDK params at application start, and login initialises the channel SDK on
 * demand before it signs the user in. Login runs as a chain: initChannelSDK stores a callback,
 * TheeOperate.init fires that callback on the UI thread, and the callback either logs in or reuses
 * the signed-in TheeUser. tokenCheck then verifies the account and token on a background thread
 * before reporting the outcome. Role reports are cached so that pay can fill in server and role
 * values an order leaves empty. Most lifecycle hooks only log.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.thee.operate.api.TheeDataListener;
import com.thee.operate.api.TheeListener;
import com.thee.operate.api.TheeOperate;
import com.thee.operate.api.TheeOptions;
import com.thee.operate.api.TheeOrder;
import com.thee.operate.api.TheeRoleInfo;
import com.thee.operate.api.TheeUser;
import com.thee.operate.api.TheeUserListener;

import java.util.Hashtable;

import org.json.JSONObject;

public class M3387SDKPlugin extends AbsSDKPlugin {
    /**
     * Set only by onApplicationCreate in the main process; stays null there if the params are
     * empty or fail to parse, and is passed as is to the TheeOptions builder.
     */
    private String gameId;
    String mSDKExtraParam;
    /**
     * Lets onStart run onCreate once when the host did not deliver onCreate first.
     */
    private boolean onCreateInvoke;
    /**
     * Moves from UN_INIT to INIT_ING, then to INIT_SUCCESS or INIT_FAIL; only SUCCESS and ING
     * short-circuit initChannelSDK, so a failed init is retried on the next login.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    /**
     * Overwritten by every initChannelSDK call, so if login is called again while init is running,
     * only the latest listener receives the init result.
     */
    private OnEventChainListener mOnLoginEventChainListener;
    /**
     * Set true as soon as TheeOperate reports a login, before the token is verified, and reset on
     * any failure or channel logout; it is written both from callbacks and from the tokenCheck
     * worker thread.
     */
    private boolean isLogin = false;

    /**
     * Filled on each onReportRoleInfo; pay uses a cached value only when the order's own value is
     * empty and the cached one is not.
     */
    private String mCacheServerId;
    private String mCacheServerName;
    private String mCacheRoleId;
    private String mCacheRoleName;


    public M3387SDKPlugin(Context context) {
        super(context);
    }


    @Override
    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");
        // 只在主进程调用
        if (MainProcessUtil.isMainProcess(application)) {
            // Expected to be a JSON object; optString yields an empty string when "gameId" is
            // absent, while a parse error is only printed and leaves gameId null.
            String sdkParams = getSDKParams();
            if (!TextUtils.isEmpty(sdkParams)) {
                try {
                    JSONObject paramsJson = new JSONObject(sdkParams);
                    this.gameId = paramsJson.optString("gameId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
        onCreateInvoke = true;
    }

    @Override
    public void onStart(Activity activity) {
        // The flag is set before calling onCreate, so this branch runs at most once even though
        // onCreate sets it again.
        if (!onCreateInvoke) {
            onCreateInvoke = true;
            onCreate(activity);
        }
        debug("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
    }

    @Override
    public void onBackPressed(Activity activity) {
        debug("onBackPressed");
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        debug("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        debug("onRequestPermissionsResult");
    }

    @Override
    public void login(final Activity activity) {
        debug("login");
        // Login waits for channel init; the listener decides between a fresh TheeOperate login and
        // reusing an existing channel session.
        this.initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean success, String msg) {
                debug("onExecute success :" + success);
                if (success) {
                    // Returns without notifying the game, so a repeated login after a successful
                    // one produces no login callback.
                    if(isLogin){//防止多次登录
                        M3387SDKPlugin.debug("sdk is login..");
                        return;
                    }
                    // When the channel already holds a session, the login UI is skipped and the
                    // stored user's account and token go straight to verification.
                    if (!TheeOperate.isLogin()) {
                        M3387SDKPlugin.debug("TheeOperate.login start..");
                        TheeOperate.login(activity, new TheeDataListener<TheeUser>() {
                            @Override
                            public void onResult(boolean success, int code, String msg, TheeUser theeUser) {
                                M3387SDKPlugin.debug("login onResult success:" + success + ",code:" + code);
                                // Only success together with code 0 counts; any other pair is a
                                // failure whose message carries the code and text.
                                if (success && 0 == code) {
                                    String uid = theeUser.getAccount();
                                    String token = theeUser.getToken();
                                    // Marked logged in before server verification; tokenCheck
                                    // resets it if verification fails.
                                    isLogin = true;
                                    tokenCheck(uid, token);
                                } else {
                                    isLogin = false;
                                    M3387SDKPlugin.notifyLoginFailed("登录失败 code："+code + ",message:" + msg);
                                }
                            }
                        });
                    } else {
                        debug("已登录，直接获取用户信息");
                        // 获取用户信息
                        TheeUser theeUser = TheeOperate.getUser();
                        String uid = theeUser.getAccount();
                        String token = theeUser.getToken();
                        tokenCheck(uid, token);
                    }
                } else {
                    isLogin = false;
                    M3387SDKPlugin.notifyLoginFailed(msg);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
        TheeOperate.logout();
    }

    @Override
    public void pay(Activity activity, PayInfo orderInfo) {
        debug("pay");

        // The game server's order data is a JSON string whose "money" and "attach" keys supply the
        // amount and the pass-through extension.
        String serverPayData = orderInfo.getServerPayData();

        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }

        try {
            JSONObject payData = new JSONObject(serverPayData);
            // Kept as a string and parsed with Double.parseDouble below; a missing "money" gives
            // an empty string, whose NumberFormatException is caught and reported as a pay
            // failure.
            String amount = payData.optString("money");
            String extendInfo = payData.optString("attach");

            final String productName;
            if(!TextUtils.isEmpty(orderInfo.getProductName())){
                productName = orderInfo.getProductName();
            }else{
                productName = "游戏充值";
            }

            int productNumber = 0;
            if (orderInfo.getBuyNum() != 0) {
                productNumber = orderInfo.getBuyNum();
            }
            final String level;
            if (!TextUtils.isEmpty(orderInfo.getRoleLevel())) {
                level = orderInfo.getRoleLevel();
            } else {
                level = "0";
            }
            final String serverId;
            // Example: order server id "" with cache "s1" gives "s1"; order "" with an empty cache
            // keeps the order's "". The three fields below follow the same rule.
            if (TextUtils.isEmpty(orderInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
                debug("CP支付传的区服id为空，用缓存的区服id代替");
                serverId = mCacheServerId;
            } else {
                serverId = orderInfo.getServerId();
            }
            final String serverName;
            if (TextUtils.isEmpty(orderInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
                debug("CP支付传的区服名为空，用缓存的区服名代替");
                serverName = mCacheServerName;
            } else {
                serverName = orderInfo.getServerName();
            }
            final String roleId;
            if (TextUtils.isEmpty(orderInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
                debug("CP支付传的角色id为空，用缓存的角色id代替");
                roleId = mCacheRoleId;
            } else {
                roleId = orderInfo.getRoleId();
            }
            final String roleName;
            if (TextUtils.isEmpty(orderInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
                debug("CP支付传的角色名为空，用缓存的角色名代替");
                roleName = mCacheRoleName;
            } else {
                roleName = orderInfo.getRoleName();
            }
            // Amount, extension and product name go to the constructor; server, role and level are
            // chained onto the order.
            TheeOrder order = new TheeOrder(Double.parseDouble(amount), extendInfo, productName).serverId(serverId).serverName(serverName).roleId(roleId).roleName(roleName).roleLevel(level);
            TheeOperate.recharge(activity, order, new TheeListener() {
                @Override
                public void onResult(boolean success, int code, String msg) {
                    M3387SDKPlugin.debug("TheeOperate.recharge->onResult success:" + success + ",code:" + code);
                    // Mapping: success with code 0 is paid, failure with code 1 is cancelled, and
                    // any other pair, such as success with code 3, is reported as failed.
                    if (success && 0 == code) {
                        M3387SDKPlugin.notifyPaySuccess();
                    }else if(!success && 1 == code){//取消支付
                        M3387SDKPlugin.notifyPayCancel();
                    }else {
                        M3387SDKPlugin.notifyPayFailed("支付失败 msg:"+msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            // Falls back to the generic text when the exception carries no message.
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败.");
        }
    }


    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            debug("BingHuoSDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            //每次上报时对数据进行缓存，用于补全支付数据
            this.mCacheServerId = roleInfo.getServerId();
            this.mCacheServerName = roleInfo.getServerName();
            this.mCacheRoleId = roleInfo.getRoleId();
            this.mCacheRoleName = roleInfo.getRoleName();
            debug("缓存角色信息->cacheServerId=" + mCacheServerId + ",cacheServerName=" + mCacheServerName + ",cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName);
        } else {
            debug("BingHuoSDKPlugin.onReportRoleInfo->null");
        }

        // Called even for a null roleInfo; reportRoleInfo returns early in that case.
        reportRoleInfo(roleInfo);
    }

    @Override
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        debug("退出");
        // Exit handling is left entirely to the base class.
        super.exit(activity, roleInfo, onExitListener);
    }

    private void tokenCheck(final String uid,final String token) {
        // 上传token到服务器校验
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("account", uid);
                    params.put("token", token);
                    // Sends the account and token with an empty second argument; a null response
                    // is treated as a failed login.
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), "", params);
                    if (resp != null) {
                        debug("login resp.isSuccess()： " + resp.isSuccess());
                        if (resp.isSuccess()) {
                            // The current user is set before notifying, so it is already in place
                            // when the game receives the success callback.
                            UserInfo userInfo = createUsdkUserInfo(resp);
                            setCurrentUser(userInfo);
                            isLogin = true;
                            M3387SDKPlugin.notifyLoginSuccess(userInfo);

                        } else {
                            isLogin = false;
                            M3387SDKPlugin.notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        debug("login resp.shibai()： ");
                        isLogin = false;
                        M3387SDKPlugin.notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during verification, including a failure to build the user
                    // info, ends in the generic login failure.
                    isLogin = false;
                    M3387SDKPlugin.notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    /**
     * 上报角色数据
     */
    private void reportRoleInfo(RoleInfo roleInfo) {
        if (null == roleInfo) {
            return;
        }
        // "-1" stands in for every field the role report leaves empty, and stage, recharge amount
        // and guild are always sent as "-1".
        String serverId = "-1", serverName = "-1", roleId = "-1", roleName = "-1", roleLevel = "-1", roleCE = "-1";
        if (!TextUtils.isEmpty(roleInfo.getServerId())) {
            serverId = roleInfo.getServerId();
        }
        if (!TextUtils.isEmpty(roleInfo.getServerName())) {
            serverName = roleInfo.getServerName();
        }
        if (!TextUtils.isEmpty(roleInfo.getRoleId())) {
            roleId = roleInfo.getRoleId();
        }
        if (!TextUtils.isEmpty(roleInfo.getRoleName())) {
            roleName = roleInfo.getRoleName();
        }
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            roleLevel = roleInfo.getRoleLevel();
        }
        if (!TextUtils.isEmpty(roleInfo.getRolePower())) {
            roleCE = roleInfo.getRolePower();
        }

        TheeRoleInfo ri = new TheeRoleInfo();
        ri.setServerId(serverId);
        ri.setServerName(serverName);
        ri.setRoleId(roleId);
        ri.setRoleName(roleName);
        ri.setRoleLevel(roleLevel);
        ri.setRoleCE(roleCE);
        ri.setRoleStage("-1");
        ri.setRoleRechargeAmount("-1");
        ri.setRoleGuild("-1");

        // The result is only logged; a failed role report is not retried or passed on to the game.
        TheeOperate.sendRoleInfo(ri, new TheeListener() {
            @Override
            public void onResult(boolean success, int code, String msg) {
                M3387SDKPlugin.debug("sendRoleInfo -> onResult success =" + success + ",code =" + code + ",message =" + msg);
            }
        });

    }

    private void initChannelSDK(Activity activity, OnEventChainListener eventChainListener) {
        // Stored before the state check, so this is the listener the pending or new init will call
        // back.
        mOnLoginEventChainListener = eventChainListener;
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            debug("渠道SDK已初始化成功");
            if (eventChainListener != null) {
                eventChainListener.onExecute(true, "渠道SDK已初始化成功");
            }
            return;
        } else if (mSDKInitState == SDKInitState.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
            return;
        }

        // Reached from UN_INIT or INIT_FAIL, so each login after a failed init tries again.
        initChannelSDK(activity);
    }


    /**
     * 初始化渠道
     */
    private void initChannelSDK(Activity activity) {
        // Set before TheeOperate.init so a login arriving during init takes the INIT_ING branch
        // instead of starting a second init.
        mSDKInitState = SDKInitState.INIT_ING;
        debug("渠道SDK初始化");
        final TheeOptions options = new TheeOptions.Builder(activity).setGameId(gameId).setOrientation(getOrientation()).build();
        TheeOperate.init(activity, options, new TheeListener() {
            @Override
            public void onResult(boolean success, int code, String message) {
                debug("TheeOperate.init -> success :" + success + ",code:" + code);
                if (success) {
                    mSDKInitState = SDKInitState.INIT_SUCCESS;
                    if (mOnLoginEventChainListener != null) {
                        // The chained listener is posted to the UI thread, so the follow-up
                        // TheeOperate.login call with the activity runs there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功。");
                            }
                        });
                    }
                } else {
                    mSDKInitState = SDKInitState.INIT_FAIL;
                    if (mOnLoginEventChainListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mOnLoginEventChainListener.onExecute(false, "渠道SDK初始化失败。");
                            }
                        });
                    }
                }
            }
        });

        // Registered on each init attempt; a channel-side logout clears isLogin and is either
        // forwarded to the game with an empty Bundle or, with no game listener, restarts the app.
        TheeOperate.setUserListener(new TheeUserListener() {
            @Override
            public void onLogout() {
                isLogin = false;
                debug("TheeOperate.setUserListener -> onLogout ");
                if (getOnSdkLogoutListener() != null) {
                    debug("TheeOperate.setUserListener -> onLogout->通知游戏登出");
                    getOnSdkLogoutListener().onLogout(new Bundle());
                } else {
                    debug("TheeOperate.setUserListener -> onLogout success is null");
                    restartApp(getCurrentActivity());
                }
            }
        });

    }

    /**
     * States tracked by mSDKInitState for the channel init started from login.
     */
    public enum SDKInitState {
        UN_INIT,
        INIT_ING,
        INIT_SUCCESS,
        INIT_FAIL
    }
}
