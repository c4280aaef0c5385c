/*
 * Checks by their log lines that starting the activity connects billing with response code 0 and
 * inits IronSource with the app key, and that destroying it ends the billing connection.
 */
package com.game.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {
    @Test
    public void startConnectsBillingAndInitsIronSourceWithTheAppKey() {
        assertTrue(log("GooglePay").contains("Setup finished. Response code: 0"));
        assertTrue(log("IronSourceSDK").contains("init " + activity.getString(R.string.ironsource_appkey)));
    }

    @Test
    public void destroyEndsTheBillingConnection() {
        controller.pause().stop().destroy();
        assertTrue(log("Billing").contains("connection ended"));
    }
}
