/*
 * Shows a store dialog that lists hint-pack products from BillingManager and turns an extra ad
 * button into either a remove-ads purchase or a rewarded-ad offer. onCreate injects dependencies,
 * wires the four buy buttons to startPurchase, registers purchaseListener and this activity as an
 * ad listener, and fills the layout from getSellItems. onResume re-subscribes to product details
 * so applySkus can refresh the buttons, and onStart follows the hint count for the subtitle. A
 * purchase launched here sets buyClicked or noAdClicked, and the purchase listener reads those
 * flags to decide whether to close the screen or refresh the ad button. The flags survive
 * recreation through the saved instance state.
 */
package com.belmelor.android.crossword.store

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ads.AdManager
import ads.AppUtils
import ads.PrefsGameSettings
import ads.SoundPlayer
import analytics.TrackerHub
import app.billing.BillingManager
import app.billing.RemoteConfig
import app.ui.binding.StoreDialogBinding
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import kotlin.math.min
import logging.Logger
import purchase.PurchaseListener

/**
 * Acts as an AdManager.AdListener so rewarded-ad results come back through onAdShown.
 */
class StoreActivity : AppCompatActivity(), AdManager.AdListener {
    @Inject
    lateinit var prefs: PrefsGameSettings

    @Inject
    lateinit var storeHelper: BillingManager

    @Inject
    lateinit var analyticsWrapper: TrackerHub

    @Inject
    lateinit var remoteConfigManager: RemoteConfig

    @Inject
    lateinit var adHelper: AdManager

    @Inject
    lateinit var soundHelper: SoundPlayer

    /**
     * Typed with io.reactivex classes, unlike the rxjava3 disposables below; it holds the
     * hint-count subscription made in onStart and is disposed in onStop.
     */
    private var startDisposable: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.empty()
    /**
     * Holds the product-details subscription made in onResume, disposed in onPause.
     */
    private var resumeDisposable: Disposable = Disposable.empty()
    private var pauseDisposable: Disposable = Disposable.empty()

    /**
     * Latest non-empty product list; applySkus replaces it wholesale, and startPurchase and
     * updateSkuLayouts look products up here by id.
     */
    private val products: MutableList<ProductDetails> = ArrayList()

    // set while a hint pack purchase is in progress
    private var buyClicked = false
    /**
     * Set while a remove-ads purchase is in progress; onPurchased checks it only when buyClicked
     * is false.
     */
    private var noAdClicked = false
    private lateinit var binding: StoreDialogBinding
    /**
     * Read from the "novideo" intent extra; when true, the rewarded-ad offer is not shown.
     */
    private var noVideo = false

    private val purchaseListener: PurchaseListener = object : PurchaseListener {
        // Clears both flags so a later purchase event is not taken as the result of this attempt;
        // a "USER_CANCELED" message shows no toast.
        override fun onPurchaseFailed(msg: CharSequence) {
            buyClicked = false
            noAdClicked = false
            if (msg != "USER_CANCELED") {
                displayErrorIfNeeded(msg)
            }
        }

        // UI work is posted with runOnUiThread so it runs on the main thread. A hint purchase
        // takes precedence: it toasts, plays coin sound index 2 and closes, while a remove-ads
        // purchase refreshes the ad button and subtitle instead.
        override fun onPurchased(purchase: Purchase) {
            runOnUiThread(Runnable {
                if (buyClicked) {
                    App.showToast(this@StoreActivity, getString(R.string.toast_hints_added))
                    soundHelper.playCoinAt(2)
                    finish()
                } else if (noAdClicked) {
                    updateAdButton()
                    binding.subTitle.text = getString(R.string.store_ads_disabled)
                }
            })
        }
    }

    /**
     * Zero animations make the dialog disappear without an exit transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Maps the clicked button to the product id at the same index in skus, e.g. btn_store_3 to
     * skus[2], so skus needs at least four ids. Other views are ignored. If that product's details
     * are not loaded yet, the click is still sent to analytics but no purchase flow starts.
     */
    private fun startPurchase(view: View) {
        val sku: String
        when (view.id) {
            R.id.btn_store_1 -> sku = skus[0]
            R.id.btn_store_2 -> sku = skus[1]
            R.id.btn_store_3 -> sku = skus[2]
            R.id.btn_store_4 -> sku = skus[3]
            else -> return
        }
        analyticsWrapper.onBuyClick(sku)
        val product = products.firstOrNull { it.productId.equals(sku) }
        if (product != null) {
            buyClicked = true
            storeHelper.launchPurchaseFlow(
                product,
                this
            )
            Logger.d("checkout: startPurchaseFlow: success")
        }
    }

    /**
     * Skips the toast when the activity is finishing; otherwise hides the spinner and shows the
     * message on the main thread.
     */
    private fun displayErrorIfNeeded(sequence: CharSequence) {
        Logger.d("displayAnErrorIfNeeded %s", sequence)
        if (isFinishing) {
            return
        }
        runOnUiThread(Runnable {
            binding.progress.visibility = View.GONE
            App.showToast(this, sequence)
        })
    }

    /**
     * An empty list keeps the previous products and only shows the spinner, so an empty emission
     * does not blank buttons that are already filled.
     */
    private fun applySkus(list: List<ProductDetails>) {
        if (list.isNotEmpty()) {
            products.clear()
            products.addAll(list)
            updateSkuLayouts()
        } else {
            binding.progress.visibility = View.VISIBLE
        }
    }

    /**
     * hints may be null and is passed to the format string as is.
     */
    private fun updateSubtitle(hints: Int?) {
        binding.subTitle.text = getString(R.string.sub_title_buy_hints, hints)
    }

    /**
     * With no products, it shows the spinner and hides all four buttons. Otherwise each id in skus
     * shows its button with title, price and description, and ids without loaded details leave
     * their button unchanged. The description under the first button stays invisible, and later
     * buttons show it only when it is non-empty. oneTimePurchaseOfferDetails is asserted non-null,
     * so every listed product must be a one-time product. It always ends by refreshing the ad
     * button.
     */
    private fun updateSkuLayouts() {
        if (isFinishing) {
            return
        }
        val buyBtns = arrayOf(
            binding.btnStore1,
            binding.btnStore2,
            binding.btnStore3,
            binding.btnStore4
        )
        if (AppUtils.isNotEmptyCollection(products)) {
            binding.progress.visibility = View.GONE
            val buyTitles = arrayOf(
                binding.tvTitleBuy1,
                binding.tvTitleBuy2,
                binding.tvTitleBuy3,
                binding.tvTitleBuy4
            )
            val buyOldPrices = arrayOf(
                binding.tvPrice1Desc,
                binding.tvPrice2Desc,
                binding.tvPrice3Desc,
                binding.tvPrice4Desc
            )
            val buyPrices = arrayOf(
                binding.tvPrice1,
                binding.tvPrice2,
                binding.tvPrice3,
                binding.tvPrice4
            )
            // The index ties skus to the four view arrays, so skus with more than four ids would
            // index past them.
            for ((ix, sku) in skus.withIndex()) {
                val product = products.firstOrNull { it.productId == sku }
                product?.let {
                    buyBtns[ix].visibility = View.VISIBLE
                    buyTitles[ix].text = storeHelper.stripParenthesizedSuffix(it.title)
                    buyPrices[ix].text = it.oneTimePurchaseOfferDetails!!.formattedPrice
                    buyOldPrices[ix].text = it.description
                    buyOldPrices[ix].visibility =
                        if (ix > 0 && AppUtils.isNotEmptyString(it.description)) View.VISIBLE else View.INVISIBLE
                }
            }
        } else {
            binding.progress.visibility = View.VISIBLE
            for (i in 0..3) {
                buyBtns[i].visibility = View.INVISIBLE
            }
        }
        updateAdButton()
    }

    // product ids of the hint packs, in button order
    private lateinit var skus: List<String>

    /**
     * Non-buyers see a remove-ads purchase once that product and its price are known; buyers see a
     * rewarded-ad offer when an ad is ready and noVideo is false; otherwise the button is hidden.
     * If the remove-ads product exists but has no price, the button keeps its previous visibility.
     */
    private fun updateAdButton() {
        val isBuyer = prefs.isBuyer()
        if (!isBuyer) {
            val product = storeHelper.getRemoveAdsProduct()
            if (product != null) {
                val priceDesc = product.oneTimePurchaseOfferDetails?.formattedPrice
                val title = storeHelper.stripParenthesizedSuffix(product.title)
                priceDesc?.let {
                    binding.btnShowAd.visibility = View.VISIBLE
                    binding.tvTitleAd.text = title
                    binding.tvPriceAd.text = priceDesc
                    binding.btnShowAd.setOnClickListener(View.OnClickListener {
                        analyticsWrapper.onBuyClick(product.productId)
                        noAdClicked = true
                        storeHelper.launchPurchaseFlow(product, this)
                    })
                }
            } else {
                binding.btnShowAd.visibility = View.GONE
            }
        } else if (adHelper.isRewardedReady() && !noVideo) {
            binding.btnShowAd.visibility = View.VISIBLE
            binding.tvPriceAd.text = getString(R.string.store_ad_description)
            // count drives both the plural form and the number shown, e.g. 3 selects the form for
            // three and prints 3.
            val count = remoteConfigManager.hintsForAd()
            binding.tvTitleAd.text = resources.getQuantityString(R.plurals.store_hints_for_ad, count, count)
            binding.btnShowAd.setOnClickListener(View.OnClickListener { adHelper.showRewardedAd(this) })
        } else {
            binding.btnShowAd.visibility = View.GONE
        }
    }

    /**
     * Adds the reward to stored hints and plays coin sound index hints - 1, e.g. 3 hints plays
     * index 2, the same sound a bought pack plays.
     */
    override fun onAdShown(hints: Int) {
        prefs.addHints(hints)
        soundHelper.playCoinAt(hints - 1)
        App.showToast(this, getString(R.string.toast_hints_added))
    }

    override fun onAdDismissed() {}
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = StoreDialogBinding.inflate(layoutInflater)
        setContentView(binding.frame)
        (getApplicationContext() as App).component().inject(this)
        adHelper.init(this)
        noVideo = getIntent().getBooleanExtra("novideo", false)
        // Restores in-flight purchase flags so a purchase that completes after recreation is still
        // handled.
        buyClicked = bundle?.getBoolean("buyClicked") ?: false
        noAdClicked = bundle?.getBoolean("noAdClicked") ?: false
        val metrics = AppUtils.getDisplayMetrics(this)
        // The dialog is 85% of the shorter screen side, e.g. 1080x1920 gives 918 px.
        val width = min(metrics.widthPixels, metrics.heightPixels)
        binding.dialog.layoutParams.width = (width * 0.85).toInt()
        binding.btnClose.setOnClickListener(View.OnClickListener { view -> finish() })
        // Tapping the frame around the dialog also closes it.
        binding.frame.setOnClickListener(View.OnClickListener { view -> finish() })
        binding.btnStore1.setOnClickListener(View.OnClickListener { view -> startPurchase(view) })
        binding.btnStore2.setOnClickListener(View.OnClickListener { view -> startPurchase(view) })
        binding.btnStore3.setOnClickListener(View.OnClickListener { view -> startPurchase(view) })
        binding.btnStore4.setOnClickListener(View.OnClickListener { view -> startPurchase(view) })
        if (!remoteConfigManager.isDefaultStoreStyle()) {
            binding.btnStore1.setBackgroundResource(R.drawable.bg_btn_buy_hints_blue)
            binding.btnStore2.setBackgroundResource(R.drawable.bg_btn_buy_hints_blue)
            binding.btnStore3.setBackgroundResource(R.drawable.bg_btn_buy_hints_blue)
            binding.btnStore4.setBackgroundResource(R.drawable.bg_btn_buy_hints_blue)
        }
        storeHelper.getPurchaseListeners().add(purchaseListener)
        adHelper.addListener(this)
        adHelper.prepareAds(this)
        // skus must be assigned before updateSkuLayouts, which iterates it.
        skus = storeHelper.getSellItems()
        updateSkuLayouts()
    }

    /**
     * Unregisters from the shared managers so they keep no reference to a destroyed activity.
     */
    override fun onDestroy() {
        adHelper.removeListener(this)
        adHelper.release(this)
        storeHelper.getPurchaseListeners().remove(purchaseListener)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        pauseDisposable.dispose()
        resumeDisposable.dispose()
    }

    override fun onResume() {
        super.onResume()
        adHelper.onResume(this)
        storeHelper.refreshBillingState()
        // Results arrive on the main thread and go to applySkus; the subscription lives until
        // onPause.
        resumeDisposable = storeHelper.getProductDetailsObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t -> applySkus(t) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("buyClicked", buyClicked)
        outState.putBoolean("noAdClicked", noAdClicked)
    }

    /**
     * Buyers get a fixed subtitle; others follow the hint count until onStop.
     */
    override fun onStart() {
        super.onStart()
        if (prefs.isBuyer()) {
            binding.subTitle.text = getString(R.string.store_ads_disabled)
        } else {
            startDisposable = prefs
                .getHintsObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { updateSubtitle(it) }
        }
    }

    override fun onStop() {
        super.onStop()
        startDisposable.dispose()
    }

    companion object {}
}
