// Stand-in for Google Play Billing (a billing service, not rebuilt here).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as its original JSON: productId, purchaseToken, obfuscatedAccountId. */
public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    /**
     * Takes only the JSON; the real constructor also takes the purchase signature.
     */
    public Purchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() { return originalJson; }

    public List<String> getProducts() { return Collections.singletonList(json.optString("productId")); }

    public String getPurchaseToken() { return json.optString("purchaseToken"); }
}
