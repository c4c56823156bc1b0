/*
 * Runs the plug-in once through a whole session under Robolectric, playing both host and game,
 * with Android log output printed so every step and result can be read. It hands the plug-in its
 * params, current activity and logout listener, drives the application and activity lifecycle,
 * then logs in, reports a role, pays, logs out and exits. Login may answer later, so the run
 * drains the main looper and then polls the game result log before going on. Nothing is asserted.
 */
package com.elbeto.sdk.union.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the union host's and the game's part around the plug-in, and prints what the
 * plug-in, the channel stand-in and the game get. Run with: mvn -q test -Dtest=M3387Example
 */
@RunWith(RobolectricTestRunner.class)
public class M3387Example {

    @Test
    public void run() throws Exception {
        // Set before the activity is built so its lifecycle logs are printed too.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        M3387SDKPlugin plugin = new M3387SDKPlugin(activity);
        plugin.setSDKParams("{\"gameId\": \"10086\"}");
        plugin.setCurrentActivity(activity);
        plugin.setOnSdkLogoutListener(bundle -> System.out.println("game: logout callback"));
        plugin.onApplicationCreate(activity.getApplication());
        plugin.onCreate(activity);
        plugin.onStart(activity);
        plugin.onResume(activity);

        plugin.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most 100 × 50 ms, 5 s, for the first line under RESULT_TAG, which here is the
        // login outcome.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag(AbsSDKPlugin.RESULT_TAG).isEmpty(); i++) {
            Thread.sleep(50);
        }

        RoleInfo role = new RoleInfo();
        role.setType("enterServer");
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setRoleId("r42");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        plugin.onReportRoleInfo(role);

        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData("{\"money\": \"6\", \"attach\": \"order-0001\"}");
        payInfo.setProductName("60 gems");
        payInfo.setBuyNum(1);
        plugin.pay(activity, payInfo);

        plugin.logout(activity);
        plugin.exit(activity, role, () -> System.out.println("game: exit callback"));
    }
}
