// Stand-in for Play Billing (com.android.billingclient.api.ProductDetails): a product on sale; the
// store here lists none.
package com.android.billingclient.api;

public interface ProductDetails {
    String getProductId();

    String getTitle();

    OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    interface OneTimePurchaseOfferDetails {
        String getFormattedPrice();
    }
}
