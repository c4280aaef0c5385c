/*
 * Shows IronSource rewarded videos for Lua and reports outcomes on "notify_ad_handler". It sends
 * "0" when a reward is granted and "1" when no video is available or showing fails. init sets this
 * object as the rewarded video listener and then initialises the SDK with the app key from
 * resources. The remaining callbacks only log.
 */
package com.game.main;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceManager implements RewardedVideoListener {
	public final String TAG = "IronSource";
	private static MainActivity context;

	public void init(MainActivity activity)
	{
		context = activity;
		IronSource.setRewardedVideoListener(this);
		IronSource.init(context, context.getString(R.string.ironsource_appkey));
	}

	@Override
	public void onRewardedVideoAdOpened() {
        Log.d(TAG,"onRewardedVideoAdOpened");
	}

	@Override
	public void onRewardedVideoAdClosed() {
        Log.d(TAG,"onRewardedVideoAdClosed");
	}

	@Override
	public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.d(TAG,"onRewardedVideoAvailabilityChanged " + available);
	}

	@Override
	public void onRewardedVideoAdStarted() {
        Log.d(TAG,"onRewardedVideoAdStarted");
	}

	@Override
	public void onRewardedVideoAdEnded() {
        Log.d(TAG,"onRewardedVideoAdEnded");
	}

	@Override
	public void onRewardedVideoAdRewarded(Placement placement) {
        Log.d(TAG,"onRewardedVideoAdRewarded " + placement);
        // This is the only callback that reports success; closing a video without a reward sends
        // nothing.
        MainActivity.notifyLuaHandler("notify_ad_handler","0");
	}

	@Override
	public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Log.d(TAG,"onRewardedVideoAdShowFailed " + ironSourceError);
        MainActivity.notifyLuaHandler("notify_ad_handler","1");
	}

	@Override
	public void onRewardedVideoAdClicked(Placement placement) {

	}

	public void showRewardVideoAd()
	{
		// No load is started here. When no video is available, Lua gets "1" at once and must ask
		// again later.
		if (IronSource.isRewardedVideoAvailable()) {
			IronSource.showRewardedVideo();
		} else {
			MainActivity.notifyLuaHandler("notify_ad_handler","1");
		}
	}
}
