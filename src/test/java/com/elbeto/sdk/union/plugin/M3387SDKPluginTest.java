/*
 * Checks the plug-in against TheeOperate under Robolectric by reading log lines: channel calls
 * under TheeOperate.TAG, host debug lines under AbsSDKPlugin.TAG and results for the game under
 * RESULT_TAG. setUp resets the static channel state and builds a fresh activity and plug-in, and
 * start can rebuild the plug-in on the same activity to act as an app restart. The login and pay
 * helpers return the newest game result, so tests assert exact texts. MockedStatic replaces
 * TheeOperate calls only inside its try block.
 */
package com.elbeto.sdk.union.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.thee.operate.api.TheeDataListener;
import com.thee.operate.api.TheeListener;
import com.thee.operate.api.TheeOperate;
import com.thee.operate.api.TheeUser;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class M3387SDKPluginTest {
    private Activity activity;
    private M3387SDKPlugin plugin;
    /**
     * Held in an array so the logout lambda can increment it.
     */
    private final int[] gameLogouts = {0};

    @Before
    public void setUp() {
        // TheeOperate keeps its user and listener in static fields that outlive a test; the
        // listener is cleared before logout so an earlier test's plug-in is not told of this
        // sign-out.
        TheeOperate.setUserListener(null);
        TheeOperate.logout();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        start("{\"gameId\":\"g1\"}");
    }

    /**
     * Sets the plug-in up the way the host does, up to onApplicationCreate; calling it again
     * replaces the plug-in but keeps the static channel user.
     */
    private void start(String params) {
        plugin = new M3387SDKPlugin(activity);
        plugin.setSDKParams(params);
        plugin.setCurrentActivity(activity);
        plugin.setOnSdkLogoutListener(bundle -> gameLogouts[0]++);
        plugin.onApplicationCreate(activity.getApplication());
    }

    /** Logs in and returns what the game got, or null when nothing reached it. */
    private String login() throws InterruptedException {
        // Counts results first so only a line added by this call is returned.
        int before = game().size();
        plugin.login(activity);
        // Runs posted main-thread work, then polls up to 100 × 20 ms, 2 s, for a result that
        // arrives later.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && game().size() == before; i++) {
            Thread.sleep(20);
        }
        // Gives the first new line; null means nothing reached the game within the wait.
        return game().size() > before ? game().get(before) : null;
    }

    /**
     * Messages logged under the tag that begin with prefix; an empty prefix keeps them all.
     */
    private static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix))
                .collect(Collectors.toList());
    }

    private static List<String> game() {
        return logs(AbsSDKPlugin.RESULT_TAG, "");
    }

    private String pay(String serverPayData) {
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData(serverPayData);
        payInfo.setServerId("s9");
        plugin.pay(activity, payInfo);
        // pay does not wait, so the last game line is taken as its result; an empty list throws
        // here.
        List<String> game = game();
        return game.get(game.size() - 1);
    }

    @Test
    public void loginReachesGameWithChannelAccountOnceOnly() throws Exception {
        String got = login();
        // The uid handed to the game is the channel account.
        assertEquals("login success uid=" + TheeOperate.getUser().getAccount(), got);
        // A second login while signed in sends the game nothing and does not sign in to the
        // channel again.
        assertNull(login());
        assertEquals(1, logs(TheeOperate.TAG, "login account").size());
    }

    @Test
    public void loginWithoutGameIdFailsAndRetriesInit() throws Exception {
        // Without gameId, init fails; each login tries init again, so two logins log init twice.
        start("{}");
        assertEquals("login failed: 渠道SDK初始化失败。", login());
        assertEquals("login failed: 渠道SDK初始化失败。", login());
        assertEquals(2, logs(TheeOperate.TAG, "init").size());
    }

    @Test
    public void loginOutsideMainProcessDoesNotReadGameId() throws Exception {
        // This pid is reported as the package's :push process, so MainProcessUtil gives false and
        // login ends with the same init failure as missing gameId.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(activity.getPackageName() + ":push", Process.myPid(), null)));
        start("{\"gameId\":\"g1\"}");
        assertEquals("login failed: 渠道SDK初始化失败。", login());
    }

    @Test
    public void loginReusesChannelSession() throws Exception {
        String first = login();
        // A new plug-in while the channel user is still set gives the same uid with no second
        // channel sign-in.
        start("{\"gameId\":\"g1\"}");
        assertEquals(first, login());
        assertEquals(1, logs(TheeOperate.TAG, "login account").size());
    }

    @Test
    public void failedTokenCheckEndsAsLoginFailureAndUnblocks() throws Exception {
        // Only login is faked, answering success with an empty token; every other TheeOperate call
        // runs for real.
        try (MockedStatic<TheeOperate> operate = mockStatic(TheeOperate.class, call -> {
            if (!call.getMethod().getName().equals("login")) {
                return call.callRealMethod();
            }
            call.<TheeDataListener<TheeUser>>getArgument(1).onResult(true, 0, "", new TheeUser("acc", ""));
            return null;
        })) {
            // The empty token fails the host's token check, which must reach the game as a login
            // failure.
            assertTrue(login().startsWith("login failed: token verify failed"));
        }
        // Outside the mock, a later login must not be blocked by the failed one.
        assertTrue(login().startsWith("login success uid="));
    }

    @Test
    public void logoutFromGameReachesGameListenerAndUnblocksLogin() throws Exception {
        login();
        // A logout from the game signs out of the channel and calls the game's listener exactly
        // once.
        plugin.logout(activity);
        assertFalse(TheeOperate.isLogin());
        assertEquals(1, gameLogouts[0]);
        assertTrue(login().startsWith("login success uid="));
    }

    @Test
    public void channelLogoutWithoutGameListenerRestartsApp() throws Exception {
        // With no game listener, a sign-out from the channel side must restart the app: the next
        // started activity is this activity's class and the current one finishes.
        plugin.setOnSdkLogoutListener(null);
        login();
        TheeOperate.logout();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onStartWithoutOnCreateRunsOnCreateOnce() {
        // onStart before any onCreate must run onCreate itself, and only once over two calls.
        plugin.onStart(activity);
        plugin.onStart(activity);
        assertEquals(1, logs(AbsSDKPlugin.TAG, "onCreate").size());
    }

    @Test
    public void payFillsEmptyFieldsFromRoleReportAndDefaultsAndGameGetsCancel() {
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        // Reported role fields fill the order's blanks; serverId comes from the PayInfo (s9),
        // productName and roleLevel get defaults, and money 6 becomes amount 6.0.
        plugin.onReportRoleInfo(role);
        // recharge answers a positive amount as closed unpaid, which the game gets as a cancel.
        assertEquals("pay cancel", pay("{\"money\":\"6\",\"attach\":\"a1\"}"));
        assertEquals("recharge amount=6.0,extendInfo=a1,productName=游戏充值,serverId=s9,serverName=Server 1,"
                + "roleId=r1,roleName=Hero,roleLevel=0", logs(TheeOperate.TAG, "recharge").get(0));
    }

    @Test
    public void payReportsPaidAndEachFailure() {
        try (MockedStatic<TheeOperate> operate = mockStatic(TheeOperate.class)) {
            // recharge is made to succeed, since otherwise it never reports success.
            operate.when(() -> TheeOperate.recharge(any(), any(), any()))
                    .thenAnswer(call -> { call.<TheeListener>getArgument(2).onResult(true, 0, "paid"); return null; });
            assertEquals("pay success", pay("{\"money\":\"6\"}"));
        }
        // Once the mock closes, amount 0 is refused by recharge and its message follows the
        // plug-in's own prefix.
        assertEquals("pay failed: 支付失败 msg:amount must be above 0", pay("{\"money\":\"0\"}"));
        // Each bad input ends as a pay failure with its own message.
        assertEquals("pay failed: server pay data is null", pay(""));
        assertEquals("pay failed: empty String", pay("{\"money\":\"\"}"));
    }

    @Test
    public void roleReportSendsMinusOneForEmptyFieldsAndNothingForNull() {
        // A null role sends nothing to the channel.
        plugin.onReportRoleInfo(null);
        assertTrue(logs(TheeOperate.TAG, "sendRoleInfo").isEmpty());
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleLevel("3");
        // Unset fields go out as -1 and set ones as given.
        plugin.onReportRoleInfo(role);
        assertEquals("sendRoleInfo serverId=s1,serverName=-1,roleId=-1,roleName=-1,roleLevel=3,roleCE=-1,roleStage=-1,"
                + "roleRechargeAmount=-1,roleGuild=-1", logs(TheeOperate.TAG, "sendRoleInfo").get(0));
    }

    @Test
    public void exitReachesGameListener() {
        boolean[] exited = {false};
        // The exit listener is called before exit returns, even with a null role.
        plugin.exit(activity, null, () -> exited[0] = true);
        assertTrue(exited[0]);
    }
}
