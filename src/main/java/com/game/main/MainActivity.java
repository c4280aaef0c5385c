/*
 * Creates one manager each for Facebook, Google Play billing, image picking and IronSource in
 * onCreate, then keeps them in static fields so the static entry points, which get no activity,
 * can reach them. Every entry point and onActivityResult dereference those fields, so nothing may
 * call in before onCreate has run. Activity results fan out to the Facebook manager and the image
 * picker. onDestroy releases the Facebook and billing managers before the activity itself goes.
 */
package com.game.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Starts the managers and hands them what Lua asks through the static entry points; each manager
 * answers Lua through notifyLuaHandler.
 */
public class MainActivity extends Activity {
    private static FacebookManager facebookManager;
    private static GooglePayManager googlePayManager;
    private static ImagePicker imagePicker;
    private static IronSourceManager ironSourceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookManager = new FacebookManager();
        googlePayManager = new GooglePayManager();
        imagePicker = new ImagePicker();
        ironSourceManager = new IronSourceManager();
        facebookManager.init(this, BuildConfig.DEBUG);
        googlePayManager.init(this);
        imagePicker.init(this);
        ironSourceManager.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both managers, whatever its request code; picking out their own
        // results is left to them.
        facebookManager.handleActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        facebookManager.release();
        googlePayManager.release();
        super.onDestroy();
    }

    /**
     * Asks for the package's info with no flags; the NameNotFoundException that the lookup throws
     * for an unknown package is the not-installed answer.
     */
    public boolean checkAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void notifyLuaHandler(String handler, String result) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(handler, result);
    }

    public static void facebookLogin() { facebookManager.login(); }

    public static void showFacebookRewardVideoAd() { facebookManager.showRewardVideoAd(); }

    public static void googlePay(String productIds) { googlePayManager.pay(productIds); }

    public static void openPhoto(String path) { imagePicker.openPhoto(path); }

    public static void showRewardVideoAd() { ironSourceManager.showRewardVideoAd(); }
}
