/*
 * Tests googlePay, whose argument is JSON with a product ID and an ext value, against the
 * in-memory billing client, reading each answer from notify_google_pay_handler. Together the cases
 * show that a buy, a restore scan (empty ID) and a consume (empty ext) are told apart by that
 * JSON.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class GooglePayManagerTest extends AppTestBase {
    private static final String BUY = "{\"ID\":\"coin_1\",\"ext\":\"order-7\"}";

    @After
    public void closeStore() {
        // The client's state is static, so a leftover purchase or flag would leak into the next
        // test.
        BillingClient.owned.clear();
        BillingClient.nextFlowPaid = false;
        BillingClient.serviceAvailable = true;
    }

    private static Purchase owned() throws Exception {
        Purchase purchase = new Purchase("{\"productId\":\"coin_1\",\"purchaseToken\":\"token-9\"}");
        BillingClient.owned.add(purchase);
        return purchase;
    }

    /** Each {"ret","msg"} that reached notify_google_pay_handler, as "ret msg". */
    private static List<String> payResults() throws Exception {
        List<String> results = new ArrayList<>();
        for (String heard : lua()) {
            // Every Lua line is taken to be for the pay handler; a line for another handler fails
            // this parse.
            JSONObject json = new JSONObject(heard.substring("notify_google_pay_handler ".length()));
            results.add(json.getInt("ret") + " " + json.getString("msg"));
        }
        return results;
    }

    @Test
    public void buyLaunchesTheFlowAndReportsOnlyAPaidOne() throws Exception {
        MainActivity.googlePay(BUY);
        assertEquals(List.of("billing flow for coin_1"), log("Billing"));
        // The flow ran unpaid and came back as a cancel, so Lua heard nothing.
        assertTrue(lua().isEmpty());

        BillingClient.nextFlowPaid = true;
        MainActivity.googlePay(BUY);
        // The purchase is still owned after being reported, so paying did not consume it.
        Purchase paid = BillingClient.owned.get(0);
        assertEquals(List.of("0 " + paid.getOriginalJson()), payResults());
        JSONObject json = new JSONObject(paid.getOriginalJson());
        assertEquals("coin_1", json.getString("productId"));
        assertEquals("order-7", json.getString("obfuscatedAccountId"));
    }

    @Test
    public void ownedPurchaseIsRestoredByABuyAndByARestoreScan() throws Exception {
        Purchase purchase = owned();
        MainActivity.googlePay(BUY);
        MainActivity.googlePay("{\"ID\":\"\"}");
        assertEquals(List.of("3 " + purchase.getOriginalJson(), "3 " + purchase.getOriginalJson()), payResults());
        // An owned product answers ret 3 without launching a new flow.
        assertTrue(log("Billing").isEmpty());
    }

    @Test
    public void consumeRemovesTheOwnedPurchase() throws Exception {
        owned();
        MainActivity.googlePay("{\"ID\":\"coin_1\",\"ext\":\"\"}");
        assertTrue(BillingClient.owned.isEmpty());
        assertTrue(lua().isEmpty());
    }

    @Test
    public void unavailableServiceFailsTheQueryThenTheReconnect() throws Exception {
        BillingClient.serviceAvailable = false;
        MainActivity.googlePay(BUY);
        MainActivity.googlePay(BUY);
        MainActivity.googlePay("{\"ID\":\"\"}");
        // Three calls give two answers, ret 2 then ret 1, both with an empty msg.
        assertEquals(List.of("2 ", "1 "), payResults());
    }
}
