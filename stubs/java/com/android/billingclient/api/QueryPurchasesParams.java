// Stand-in for Google Play Billing (a billing service, not rebuilt here).
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static Builder newBuilder() { return new Builder(); }

    /** Only one-time products are sold here, so the type narrows nothing. */
    public static class Builder {
        public Builder setProductType(String productType) { return this; }

        public QueryPurchasesParams build() { return new QueryPurchasesParams(); }
    }
}
