// Stand-in for the IronSource SDK (an ad service, not rebuilt here): init with an app key makes a
// rewarded video available; showing plays it through to its reward.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static RewardedVideoListener listener;
    private static boolean available;

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void init(Activity activity, String appKey) {
        Log.d("IronSourceSDK", "init " + appKey);
        // Any non-empty key makes a video available at once; the real SDK reports availability
        // only after an ad has loaded.
        setRewardedVideoAvailable(!appKey.isEmpty());
    }

    /** Called by init, and by a test's own code to take the video away. */
    public static void setRewardedVideoAvailable(boolean isAvailable) {
        available = isAvailable;
        listener.onRewardedVideoAvailabilityChanged(available);
    }

    public static boolean isRewardedVideoAvailable() { return available; }

    public static void showRewardedVideo() {
        if (!available) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError("no rewarded video available"));
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        listener.onRewardedVideoAdEnded();
        listener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
        listener.onRewardedVideoAdClosed();
    }
}
