// Stand-in for Play Billing (com.android.billingclient.api.BillingClient): the connection succeeds,
// the store lists the products asked for (id as title, no price), and nothing is ever bought (purchase queries answer an empty list,
// a purchase flow answers "billing unavailable").
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingStub";
    private static final BillingResult OK = new BillingResult(0, "");

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reports success at once on the caller's thread, while Play Billing binds to the Play Store
     * service and reports later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            String id = product.productId;
            details.add(new ProductDetails() {
                public String getProductId() { return id; }
                public String getTitle() { return id; }
                public String getDescription() { return ""; }
                public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return () -> "—"; }
            });
        }
        responseListener.onProductDetailsResponse(OK, details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(OK, Collections.emptyList());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "purchase flow: nothing can be bought here");
        return new BillingResult(3, "billing unavailable");
    }

    /**
     * Answers OK for any token, even one that belongs to no purchase, unlike Play Billing.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(OK, params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
