/*
 * Tests Facebook login and the Audience Network rewarded video, from the entry point Lua calls to
 * the answer Lua hears. Login results come back through Robolectric's receiveResult, which calls
 * MainActivity.onActivityResult with the request code of the started intent. Ad loads finish only
 * when the main looper is idled.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.ads.RewardedVideoAd;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class FacebookManagerTest extends AppTestBase {
    /** Installs the Facebook app, logs in and answers with the given result. */
    private void loginAnswered(int resultCode, Intent result) {
        // Registering a package under the Facebook app's name is what makes the app count as
        // installed; without it login answers Not Installed at once.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        MainActivity.facebookLogin();
        // This is null, and the next line throws, if login started no activity for result.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", started.intent.getPackage());
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
    }

    @Test
    public void loginWithoutTheAppFailsAtOnce() {
        MainActivity.facebookLogin();
        assertEquals(List.of("notify_facebook_login_handler {\"ret\":1,\"msg\":\"Not Installed\"}"), lua());
    }

    @Test
    public void loginResultReachesLuaWithTokenAppIdAndUserId() {
        loginAnswered(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-1")
                .putExtra("app_id", "app-2").putExtra("user_id", "user-3"));
        assertEquals(List.of("notify_facebook_login_handler "
                + "{\"ret\":0,\"token\":\"tok-1\",\"appid\":\"app-2\",\"userid\":\"user-3\"}"), lua());
    }

    @Test
    public void loginErrorReachesLuaWithItsMessage() {
        loginAnswered(Activity.RESULT_OK, new Intent().putExtra("error", "session expired"));
        assertEquals(List.of("notify_facebook_login_handler {\"ret\":1,\"msg\":\"session expired\"}"), lua());
    }

    @Test
    public void cancelledLoginSendsNothing() {
        // With RESULT_CANCELED and no extras the login callback takes its cancel branch, which
        // sends Lua nothing.
        loginAnswered(Activity.RESULT_CANCELED, null);
        assertTrue(lua().isEmpty());
    }

    @Test
    public void rewardedVideoLoadsOnceShowsAndRewards() {
        MainActivity.showFacebookRewardVideoAd();
        MainActivity.showFacebookRewardVideoAd();
        // Nothing yet: the load was only posted to the main looper.
        assertTrue(lua().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("notify_ad_handler 0"), lua());
        // One load is logged for two calls and one reward is heard, so the second call started no
        // second load.
        assertEquals(1, log("AudienceNetwork").size());
    }

    @Test
    public void failedLoadAnswersOne() {
        RewardedVideoAd.failNextLoad = true;
        MainActivity.showFacebookRewardVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("notify_ad_handler 1"), lua());
    }
}
