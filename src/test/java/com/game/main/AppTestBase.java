/*
 * Base class for the app's Robolectric tests: before each test it drives MainActivity through
 * create, start and resume, so every manager is set up as at launch, and its helpers read back log
 * lines by tag to see what the app did.
 */
package com.game.main;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and reads what reached Lua through the bridge stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Returns only the message texts, in the order they were logged.
     */
    protected static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Each "handler value" that Lua heard. */
    protected static List<String> lua() { return log("Lua"); }
}
