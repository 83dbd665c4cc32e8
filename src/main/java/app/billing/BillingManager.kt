/*
 * Wraps the Play Billing client for one-time in-app products. It connects at construction, loads
 * product details into a replayable stream, and handles purchases from both the purchase-update
 * callback and purchase queries. Each purchased item whose signature verifies is either
 * acknowledged (limited_offer1, remove_ads) or consumed (every other id). After that, preferences
 * get hints and buyer state, and registered listeners hear of success or failure. A disconnect is
 * only logged; refreshBillingState and launchPurchaseFlow restart the connection when the client
 * is not ready.
 */
package app.billing

import ads.AppUtils
import ads.CategoryMigrations
import ads.PrefsGameSettings
import analytics.TrackerHub
import android.app.Activity
import android.content.Context
import logging.Logger
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.appspot.orium_blog.crossword.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import purchase.PurchaseListener
import v5.PurchaseVerifier

class BillingManager(
    private val ctx: Context,
    private var remoteConfigManager: RemoteConfig,
    private var analyticsWrapper: TrackerHub,
    private var prefs: PrefsGameSettings,
) {
    private val billingClient: BillingClient
    /**
     * Seeded with an empty list in init, so value is never null for the getters and new
     * subscribers get an immediate emission. It is replaced only by non-empty query results.
     */
    private val productDetailsSubject = BehaviorSubject.create<List<ProductDetails>>()
    private var purchaseListeners: MutableSet<PurchaseListener> = HashSet()
    /**
     * Declared before init so it is already assigned when the builder registers it. Codes follow
     * Play Billing: 0 (OK) hands the purchases on, with a null list ignored; 1 (user cancel)
     * reports a fixed message; any other code reports the message from getErrorMessage.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            Logger.debug("onPurchasesUpdated %s", purchases?.size)
            when {
                billingResult.responseCode == 0 -> purchases?.let { processPurchases(it.toSet()) }
                billingResult.responseCode == 1 -> {
                    val errorMessage = "USER_CANCELED"
                    Logger.debug(errorMessage)
                    purchaseListeners.forEach { listener ->
                        listener.onPurchaseFailed(errorMessage)
                    }
                }
                else ->
                    purchaseListeners.forEach { listener ->
                        listener.onPurchaseFailed(getErrorMessage(billingResult.responseCode))
                    }
            }
        }

    init {
        productDetailsSubject.onNext(listOf())
        billingClient =
            BillingClient.newBuilder(ctx)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        // Runs last, because startConnection uses billingClient, which must already be built.
        startConnection()
    }

    /**
     * Only purchases in PURCHASED state with a verified signature are handled; pending or
     * unverified ones are skipped without notifying anyone. The two one-off ids are acknowledged
     * and stay owned; every other id is consumed so it can be bought again.
     */
    private fun processPurchases(purchases: Set<Purchase>) {
        val sku = purchases.joinToString { purchase -> getFirstProductName(purchase) }
        Logger.debug("processPurchases: %s", sku)
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (isPurchaseVerified(purchase)) {
                    val productId = purchase.products.firstOrNull()
                    if (productId == "limited_offer1" || productId == "remove_ads") {
                        acknowledgePurchase(purchase)
                    } else {
                        consumePurchase(purchase)
                    }
                }
            }
        }
    }

    private fun startConnection() {
        billingClient.startConnection(
            object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    Logger.debug("onBillingSetupFinished")
                    // On a successful setup both product details and owned purchases are loaded; a
                    // failed setup is not retried here.
                    if (billingResult.responseCode == 0) {
                        queryProductDetails()
                        refreshInAppPurchases()
                    }
                }

                // Only logs; the next refreshBillingState or launchPurchaseFlow call reconnects.
                override fun onBillingServiceDisconnected() {
                    Logger.debug("onBillingServiceDisconnected")
                }
            },
        )
    }

    /**
     * Maps Play Billing codes: 3 is billing unavailable and 5 is developer error. Code 0 gives
     * empty text, and any other code gives a generic message.
     */
    private fun getErrorMessage(billingCode: Int): CharSequence {
        return when (billingCode) {
            0 -> {
                ""
            }
            3 -> {
                ctx.getText(R.string.error_billing_unavailable)
            }
            5 -> {
                "DEVELOPER_ERROR"
            }
            else -> {
                ctx.getText(R.string.error_billing_default)
            }
        }
    }

    private fun consumePurchase(purchase: Purchase) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            if (billingResult.responseCode == 0) {
                val productId = purchase.products.firstOrNull()
                Logger.debug("Consumption successful. Provisioning. %s", productId)
                // The hint count comes from the product id: "hints_100" splits to ["hints","100"]
                // and gives 100. Ids without the prefix, or a null parse result, give 50.
                val hintsCount =
                    if (productId != null && productId.startsWith("hints_")) {
                        val parts = productId.split("_")
                        if (parts.size > 1) AppUtils.parseIntOrDefault(parts[1], 50) ?: 50 else 50
                    } else {
                        50
                    }

                prefs.addHints(hintsCount)
                prefs.setBuyer(true)

                purchaseListeners.forEach { listener ->
                    listener.onPurchased(purchase)
                }
                // Analytics gets the product id, or "unknown_sku" when the purchase lists none.
                analyticsWrapper.onHintsConsumed(productId ?: "unknown_sku")
            } else {
                Logger.debug(billingResult.debugMessage)
                purchaseListeners.forEach { listener ->
                    listener.onPurchaseFailed(getErrorMessage(billingResult.responseCode))
                }
            }
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val productId = purchase.products.firstOrNull()
        // A purchase acknowledged earlier, for example one found again by refreshInAppPurchases,
        // is not acknowledged again and listeners are not notified. Only a missing buyer flag is
        // restored, together with the pending hints.
        if (purchase.isAcknowledged) {
            Logger.debug("isAcknowledged %s", productId)
            if (!prefs.isBuyer()) {
                prefs.setBuyer(true)
                grantPendingHints()
            }
            return
        }
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        billingClient.acknowledgePurchase(
            acknowledgePurchaseParams,
        ) { billingResult ->
            if (billingResult.responseCode == 0) {
                Logger.debug("Acknowledge successful")
                prefs.setBuyer(true)
                // Only the limited offer carries hints; remove_ads just sets the buyer flag.
                if (productId == "limited_offer1") {
                    grantPendingHints()
                }
                purchaseListeners.forEach { listener ->
                    listener.onPurchased(purchase)
                }
                analyticsWrapper.onHintsConsumed(productId ?: "unknown_sku")
            } else {
                Logger.debug(billingResult.debugMessage)
                purchaseListeners.forEach { listener ->
                    listener.onPurchaseFailed(getErrorMessage(billingResult.responseCode))
                }
            }
        }
    }

    // Returns the index of the '(' that matches the trailing ')', or -1 if there is none.
    private fun findOpeningParenIndex(str: String): Int {
        var depth = 0
        // Scans from the end: each ')' adds a level and each '(' closes one, and the first index
        // where depth is back to 0 is the match. For "Pack (50 (x))" it returns 5. If the last
        // character is not a parenthesis, depth is already 0 there and that index is returned,
        // which is why the caller first checks for a trailing ')'.
        for (i in str.indices.reversed()) {
            when (str[i]) {
                ')' -> depth++
                '(' -> depth--
            }
            if (depth == 0) return i
        }
        return -1
    }

    private fun isPurchaseVerified(purchase: Purchase): Boolean {
        // Checks the purchase's original JSON and signature against the key from
        // getDecryptedValue, which is decrypted again on every call.
        return getDecryptedValue().let { PurchaseVerifier.verifyPurchase(it, purchase.originalJson, purchase.signature) }
    }

    private fun getFirstProductName(purchase: Purchase): CharSequence {
        return purchase.products.firstOrNull() ?: "null"
    }

    private fun refreshInAppPurchases() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build(),
        ) { billingResult, list ->
            processPurchases(list.toSet())
            // The returned list is processed even when the result code is an error; the error is
            // then also reported to listeners.
            if (billingResult.responseCode != 0) {
                purchaseListeners.forEach { listener ->
                    listener.onPurchaseFailed(getErrorMessage(billingResult.responseCode))
                }
            }
        }
    }

    /**
     * Adds the remote-config hint count at most once per stored state. It runs only while the
     * stored sound-volume value is above 0, then sets that value to -1 so later calls add nothing.
     */
    private fun grantPendingHints() {
        if (prefs.getSoundVolume() > 0) {
            val remoteCount = remoteConfigManager.getLimitedOfferHintCount()
            prefs.addHints(remoteCount)
            prefs.setSoundVolume(-1)
        }
    }

    private fun queryProductDetails() {
        // Requests details for the remote-config hint products plus the two one-off products, all
        // as one-time ("inapp") items.
        val productIds = getSellItems() + listOf("limited_offer1", "remove_ads")
        val productList =
            productIds.map { id ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType("inapp")
                    .build()
            }
        val skuDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
        billingClient.queryProductDetailsAsync(skuDetailsParams.build()) { _, productDetailsList ->
            Logger.debug("onSkuDetailsResponse")
            // An empty answer leaves the previous list in place, and the result code is not
            // examined.
            if (productDetailsList.isNotEmpty()) {
                productDetailsSubject.onNext(productDetailsList)
            }
        }
    }

    /**
     * Drops a trailing parenthesized part: "Hints (Crossword)" becomes "Hints". A title is
     * returned unchanged if it does not end in ')', has no matching '(', or has its match at index
     * 0, as in "(x)".
     */
    fun stripParenthesizedSuffix(title: String): String {
        if (title.isEmpty()) return ""
        if (title.last() != ')') return title
        val openParenIndex = findOpeningParenIndex(title)
        return if (openParenIndex > 0) {
            title.substring(0, openParenIndex).trim { it <= ' ' }
        } else {
            title
        }
    }

    fun getSellItems(): List<String> {
        // Variant 1 from remote config selects the first hint product set; any other value selects
        // the second.
        return if (remoteConfigManager.getSellItemsVariant() == 1) {
            CategoryMigrations.hintProductsSet1 as List<String>
        } else {
            CategoryMigrations.hintProductsSet2 as List<String>
        }
    }

    fun hasLimitedOffer(): Boolean = getLimitedOfferProduct() != null

    fun getLimitedOfferProduct(): ProductDetails? {
        // Null until a product-details query has returned this id.
        return productDetailsSubject.value?.firstOrNull { details -> details.productId == "limited_offer1" }
    }

    fun getRemoveAdsProduct(): ProductDetails? {
        return productDetailsSubject.value?.firstOrNull { details -> details.productId == "remove_ads" }
    }

    fun isBillingReady(): Boolean = billingClient.isReady

    fun refreshBillingState() {
        // When not connected this only reconnects; the queries then run from
        // onBillingSetupFinished.
        if (!billingClient.isReady) {
            startConnection()
        } else {
            queryProductDetails()
            refreshInAppPurchases()
        }
    }

    fun getProductDetailsObservable(): Observable<List<ProductDetails>> {
        return productDetailsSubject.hide()
    }

    companion object {
        // Key used to verify purchase signatures.
        fun getDecryptedValue(): String {
            val encodedValue: String =
                ("IjsgNyREJSs0JwwcCQIFaVoYXS0zODArbyUqNQE2VSAkJWchLAokMSgkKG8LDjQVKQIoXjtFMDwvFyFQPAlsUzEYDVIYCCoHbxFYACQDXyxcagtQHzkCBzJYKWQiBgk4ExpDBR0XDj0hNAhOKAFnTAkcLSQiQi5qEhxDIQseAAZVGCoFIQ4iEywIFiwHEDELHVAnL0gKJStcJQQdB08PVjd4MxoGPF5PCDwMFUEYMCVYDQAedgYDEwogfS4pAh41BhxYGC9WQnZXAFZZI0YCIC9ESwM4JHg+HCF0X1QCLhQFNCgCJRYmBSxGPjVAFC0EOS8uRhIqGSYbCDRbGTQuBxMVXgYAKmcsLCMDRQQhIlgmCC92Lzw4P15CGgRaBzddPx5oNxA4KhEMNw02YQcjIAoBDEQoXA1KAzcoAxQfIkMHJSAnHywxLhccDCYoIlhOHC4cJxsoPDQmHV8XIBYdLwVGBEI2YVIYKyITLEUOXlQsLAsFGi5GNkAwLBQ5Ry8nK38tITcRJi8=")
            val key = "contact@studio.example"
            // AssetDecryptor turns the encoded text and fixed key into the key string that
            // PurchaseVerifier checks signatures against.
            return AssetDecryptor.decrypt(encodedValue, key)
        }
    }

    /**
     * Returns true only when the purchase screen was launched; the final outcome arrives later
     * through purchasesUpdatedListener. If the client is not ready, it starts reconnecting and
     * returns false without notifying listeners.
     */
    fun launchPurchaseFlow(
        sku: ProductDetails,
        activity: Activity,
    ): Boolean {
        var success = true
        if (!billingClient.isReady) {
            startConnection()
            success = false
        } else {
            val productDetailsParams =
                BillingFlowParams.ProductDetailsParams
                    .newBuilder()
                    .setProductDetails(sku)
                    .build()
            val billingFlowParams =
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(listOf(productDetailsParams))
                    .build()
            val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
            if (billingResult.responseCode != 0) {
                Logger.debug("ERROR!!!")
                success = false
                purchaseListeners.forEach { listener ->
                    listener.onPurchaseFailed(getErrorMessage(billingResult.responseCode))
                }
            }
        }
        return success
    }

    /**
     * Returns the live set itself, so callers register and remove listeners by changing it.
     */
    fun getPurchaseListeners(): MutableSet<PurchaseListener> {
        return purchaseListeners
    }
}
