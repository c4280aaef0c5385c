// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a load finishes on the
// main looper, with an ad for any non-empty placement id; show() plays the loaded ad through.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RewardedVideoAd implements Ad {
    /** Set only by a test: the next load fails. */
    public static boolean failNextLoad;

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) { this.placementId = placementId; }

    public void setAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

    public void loadAd() {
        Log.d("AudienceNetwork", "loadAd " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            loaded = !placementId.isEmpty() && !failNextLoad;
            failNextLoad = false;
            if (loaded) listener.onAdLoaded(this);
            else listener.onError(this, new AdError("No fill"));
        });
    }

    public boolean isAdLoaded() { return loaded; }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        // Completion and close are reported before show() returns; the real ad reports them only
        // after the video plays in its own screen.
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
