/*
 * Runs Google Play Billing for one-time in-app products on behalf of Lua. It reports each outcome
 * as JSON {"ret":code,"msg":text} on "notify_google_pay_handler", with codes 0 success, 1
 * connection failure, 2 failure and 3 restore. init opens the billing connection, and mSetupDone
 * tracks whether that connection is usable. pay parses the request and reconnects if needed.
 * checkUnconsume then looks at owned purchases and either reports a restore, consumes a matching
 * purchase or calls buyProduct. buyProduct needs cached ProductDetails, and when they are missing
 * checkProductDetail queries them and calls buyProduct again. The final purchase result arrives in
 * onPurchasesUpdated.
 */
package com.game.main;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager  implements PurchasesUpdatedListener {

    public final String TAG = "GooglePay";
    private static MainActivity context;
    private static BillingClient mBillingClient;

    private String mProductId = "";
    private String mDeveloperPayload = "";
    /**
     * Set only by a successful setup. It is cleared on disconnect and on every failed query or
     * launch, so the next pay reconnects.
     */
    private boolean mSetupDone = false;
    /**
     * Cache of queried product details, kept to at most one entry per product id by
     * addProductDetails.
     */
    private List<ProductDetails> mProductDetails = new ArrayList<>();

    //支付返回代码
    public final int HAND_RESULT_PAY_SUCCESS = 0;
    public final int HAND_RESULT_CONNECT_FAIL = 1;
    public final int HAND_RESULT_PAY_FAIL = 2;
    public final int HAND_RESULT_PAY_RESTORE = 3;

    public void init(MainActivity activity)
    {
        context = activity;
        // Because this object is the listener, every purchase result from launchBillingFlow
        // arrives in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mSetupDone = true;
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                mSetupDone = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Non-OK codes, such as a cancelled purchase, send nothing to Lua. Each purchase in the
        // list is reported separately as code 0 with its original JSON.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                String orderInfo = purchase.getOriginalJson();
                handlerResult(HAND_RESULT_PAY_SUCCESS, orderInfo);
            }
        }
    }

    /**
     * Expects JSON such as {"ID":"coins_100","ext":"abc"}, which gives mProductId "coins_100" and
     * mDeveloperPayload "abc". Both fields are reset first, so a missing key or unparsable text
     * leaves that field empty instead of keeping the previous request's value.
     */
    public void pay(String productIds) {
        mProductId = "";
        mDeveloperPayload = "";

        Object productId = null;
        Object developerPayload = null;
        try {
            JSONObject json = new JSONObject(productIds);
            productId = json.opt("ID");
            developerPayload = json.opt("ext");

            if (productId != null) {
                mProductId = productId.toString();
            }

            if (developerPayload != null) {
                mDeveloperPayload = developerPayload.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(mSetupDone) {
            checkUnconsume();
        }else {
            // The old connection is ended before a new one starts. On an OK setup the flow
            // continues into checkUnconsume; on any other code, code 1 is reported.
            mBillingClient.endConnection();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mSetupDone = true;
                        checkUnconsume();
                    } else {
                        mSetupDone = false;
                        handlerResult(HAND_RESULT_CONNECT_FAIL, "");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected");
                    mSetupDone = false;
                }
            });
        }
    }

    private void checkProductDetail()
    {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(mProductId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        // An OK result with an empty list reports nothing. Every returned item is cached, and only
        // the item whose id equals mProductId triggers buyProduct, which then finds it in the
        // cache.
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        if (productDetailsList != null && productDetailsList.size() > 0) {
                            for (ProductDetails item : productDetailsList) {
                                addProductDetails(item);
                                if(mProductId.equals(item.getProductId())){
                                    buyProduct();
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "Unsuccessful query");
                        // Clearing mSetupDone forces the next pay to reconnect before querying.
                        mSetupDone = false;
                        handlerResult(HAND_RESULT_PAY_FAIL, "");
                    }
                });
    }

    private void checkUnconsume()
    {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryPurchasesAsync(params, (result, purchases) -> {
            if(result.getResponseCode() != BillingClient.BillingResponseCode.OK)
            {
                mSetupDone = false;
                handlerResult(HAND_RESULT_PAY_FAIL, "");
                return;
            }
            // Traced choice: {"ID":"coins_100","ext":"abc"} has a payload, so this branch runs and
            // may buy. {"ext":"abc"} or "{}" leaves the id empty, so this branch runs but never
            // buys. {"ID":"coins_100"} alone takes the else branch, which only consumes.
            if(mProductId.isEmpty() || !mDeveloperPayload.isEmpty()) {
                // Report the first pending purchase as a restore; otherwise start a new purchase
                boolean isFindRestore = false;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlerResult(HAND_RESULT_PAY_RESTORE, purchase.getOriginalJson());
                        isFindRestore = true;
                        break;
                    }
                }
                if(!isFindRestore && !mProductId.isEmpty())
                   buyProduct();
            }
            else{
                // Consumes the first owned purchase whose first product id equals mProductId.
                // Nothing is reported to Lua and no new purchase is started in this branch.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (mProductId.equals(purchase.getProducts().get(0))) {
                            consumeProduct(purchase);
                            break;
                        }
                    }
                }
            }
        });

    }

    private void buyProduct()
    {
        // A cache miss starts a query whose callback comes back here once the item is cached.
        ProductDetails productDetails = getProductDetail(mProductId);
        if(productDetails == null){
            checkProductDetail();
            return;
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(mDeveloperPayload)
                .build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(context, billingFlowParams);

        // This result only covers launching the flow; the purchase outcome arrives in
        // onPurchasesUpdated.
        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            mSetupDone = false;
            handlerResult(HAND_RESULT_PAY_FAIL, "");
        }
    }

    private void consumeProduct(Purchase purchase)
    {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // The consume outcome is only logged, and only when it is OK; Lua is not told either way.
        mBillingClient.consumeAsync(consumeParams, (result, outToken) -> {
            if(result.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                Log.d(TAG, "Handle the success of the consume operation");
            }
        });
    }

    private void addProductDetails(ProductDetails item)
    {
        // Removing any entry with the same id before adding keeps one entry per id, and the
        // refreshed item moves to the end of the list.
        for(int i = 0; i < mProductDetails.size(); i++) {
            if(mProductDetails.get(i).getProductId().equals(item.getProductId())) {
                mProductDetails.remove(i);
                break;
            }
        }
        mProductDetails.add(item);
    }

    private ProductDetails getProductDetail(String productId)
    {
        // Linear search by product id. It returns null when the id is absent, which buyProduct
        // treats as the cue to query.
        for(int i = 0; i < mProductDetails.size(); i++) {
            if(mProductDetails.get(i).getProductId().equals(productId)) {
                return mProductDetails.get(i);
            }
        }
        return null;
    }

    public void release()
    {
        // The client is ended and cleared only when it is ready; a client that is not ready stays
        // assigned.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    public void handlerResult(int ret, String msg)
    {
        // Codes 1 and 2 are dropped when either the product id or the payload is empty. For
        // example, after pay("{\"ID\":\"coins_100\"}") a failed query reports nothing. Codes 0 and
        // 3 are sent regardless.
        if(mProductId.isEmpty() || mDeveloperPayload.isEmpty()) {
            if(ret == HAND_RESULT_PAY_FAIL || ret == HAND_RESULT_CONNECT_FAIL)
                return;
        }
        try {
            JSONObject retJson = new JSONObject();
            retJson.put("ret", ret);
            retJson.put("msg",msg);
            String json = retJson.toString();
            Log.d(TAG, json);
            MainActivity.notifyLuaHandler("notify_google_pay_handler", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
