package purchase

import com.android.billingclient.api.Purchase

/** Told by BillingManager how a purchase ended. */
interface PurchaseListener {
    fun onPurchaseFailed(msg: CharSequence)

    fun onPurchased(purchase: Purchase)
}
