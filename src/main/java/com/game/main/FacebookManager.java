/*
 * Connects Facebook login and Facebook rewarded video ads to the Lua side through
 * MainActivity.notifyLuaHandler. init must run first, because it stores the activity and creates
 * the callback manager and the ad that login, showRewardVideoAd and handleActivityResult use.
 * Login outcomes reach Lua as JSON on "notify_facebook_login_handler". Ad outcomes go to
 * "notify_ad_handler" as "0" for a completed video or "1" for an error. The fields are static, so
 * every instance shares them and a later init replaces them.
 */
package com.game.main;

import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookManager
{
	public final String TAG = "Facebook";
	private static MainActivity context;
	private static CallbackManager mCallbackMgr ;
	private static RewardedVideoAd rewardedVideoAd;
	/**
	 * True while a load started by showRewardVideoAd is pending. While it is set, onAdLoaded shows
	 * the ad and further show requests are ignored.
	 */
	private static boolean isWaitAdLoad = false;

    //fb登录返回代码
	public final int HAND_RESULT_LOGIN_SUCCESS = 0;
	public final int HAND_RESULT_LOGIN_ERROR = 1;

	/**
	 * isAppDebug is not read here.
	 */
	public void init(MainActivity activity, boolean isAppDebug)
	{
		context = activity;
		mCallbackMgr = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackMgr, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.e(TAG,"登录成功");
				try {
					JSONObject ret = new JSONObject();
					// A successful login sends JSON such as
					// {"ret":0,"token":"…","appid":"…","userid":"…"}, with all three values taken
					// from the same access token.
					ret.put("ret", HAND_RESULT_LOGIN_SUCCESS);
					String token        = loginResult.getAccessToken().getToken();
					String fbappid      = loginResult.getAccessToken().getApplicationId();
					String fbuserid     = loginResult.getAccessToken().getUserId();
					ret.put("token",token);
					ret.put("appid",fbappid);
					ret.put("userid",fbuserid);
					handlerResult(ret.toString());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {
				Log.e(TAG,"登录取消" );
			}

			@Override
			public void onError(FacebookException error) {
				Log.e(TAG,"登录错误:"+ error.toString());
				try
				{
					JSONObject ret = new JSONObject();
					ret.put("ret", HAND_RESULT_LOGIN_ERROR);
					ret.put("msg",error.toString());
					handlerResult(ret.toString());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		rewardedVideoAd = new RewardedVideoAd(context, context.getString(R.string.facebook_reward_placement_id));
		rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				if (isWaitAdLoad) {
					isWaitAdLoad = false;
					rewardedVideoAd.show();
				}
			}

			@Override
			public void onError(Ad ad, AdError error) {
				Log.e(TAG, "rewarded video: " + error.getErrorMessage());
				// Clearing the flag lets the next showRewardVideoAd start a fresh load after a
				// failure.
				isWaitAdLoad = false;
				MainActivity.notifyLuaHandler("notify_ad_handler", "1");
			}

			@Override
			public void onRewardedVideoCompleted() {
				MainActivity.notifyLuaHandler("notify_ad_handler", "0");
			}

			@Override
			public void onRewardedVideoClosed() {
			}
		});
	}

	public void login()
	{
		// When the app is missing, Lua gets {"ret":1,"msg":"Not Installed"} and the SDK login is
		// never started.
		if (!context.checkAppInstalled("com.facebook.katana"))
		{
			try {
				JSONObject ret = new JSONObject();
				ret.put("ret", HAND_RESULT_LOGIN_ERROR);
				ret.put("msg","Not Installed");
				handlerResult(ret.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// Logging out first makes every call start a new login rather than reuse an existing
		// session.
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile"));
	}

	public void showRewardVideoAd()
	{
		if (isWaitAdLoad) return;
		if (rewardedVideoAd.isAdLoaded()) {
			rewardedVideoAd.show();
		} else {
			isWaitAdLoad = true;
			rewardedVideoAd.loadAd();
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The login callbacks registered in init only fire once activity results are forwarded
		// here.
		mCallbackMgr.onActivityResult(requestCode, resultCode, data);
	}

    public void handlerResult(String result)
    {
        MainActivity.notifyLuaHandler("notify_facebook_login_handler", result);
    }

	public void release()
	{
		if (rewardedVideoAd != null)
		{
			// The ad is set to null after destroy; only a new init creates another one.
			rewardedVideoAd.destroy();
			rewardedVideoAd = null;
		}
	}
}
