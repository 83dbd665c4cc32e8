// Stand-in for Play Billing (com.android.billingclient.api.ProductDetails): a product on sale; the
// stand-in store lists each product asked for, with its id as title and no price.
package com.android.billingclient.api;

public interface ProductDetails {
    String getProductId();

    String getTitle();

    String getDescription();

    OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    interface OneTimePurchaseOfferDetails {
        String getFormattedPrice();
    }
}
