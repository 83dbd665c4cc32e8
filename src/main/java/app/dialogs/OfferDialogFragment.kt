/*
 * A dialog that shows the offer's hint count from RemoteConfig under a title tinted with the
 * colour given to newInstance. The close button dismisses it, and the buy button asks
 * BillingManager for the limited-offer product and starts its purchase flow. Its injected fields
 * are filled in onCreate, before onCreateView reads remoteConfig and storeHelper.
 */
package app.dialogs

import ads.GridTheme
import ads.PrefsGameSettings
import analytics.TrackerHub
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.billing.BillingManager
import app.billing.RemoteConfig
import app.ui.binding.OfferDialogBinding
import com.belmelor.android.crossword.App
import javax.inject.Inject

/**
 * The hint-pack offer the play screen shows between levels: buy starts the purchase of the limited
 * offer; the host hears when the dialog goes away.
 */
class OfferDialogFragment : DialogFragment() {

    /**
     * The host is found by casting the hosting activity in onDismiss, not registered on the
     * fragment; an activity that does not implement this is simply not told.
     */
    interface Listener {
        fun onOfferDialogDismissed(dialog: OfferDialogFragment)
    }

    @Inject lateinit var analyticsWrapper: TrackerHub
    @Inject lateinit var colorOptions: GridTheme
    @Inject lateinit var prefs: PrefsGameSettings
    @Inject lateinit var remoteConfig: RemoteConfig
    @Inject lateinit var storeHelper: BillingManager

    /**
     * Injection must happen here, before onCreateView, because reading a lateinit field that is
     * still unset throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as App).appComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = OfferDialogBinding.inflate(inflater, container, false)
        // requireArguments throws when the fragment was made without arguments, so it should be
        // built through newInstance.
        binding.title.setBackgroundColor(requireArguments().getInt(ARG_COLOR))
        binding.tvHints.text = remoteConfig.getLimitedOfferHintCount().toString()
        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnBuy.setOnClickListener {
            // A null product makes the click do nothing and leaves the dialog open.
            val product = storeHelper.getLimitedOfferProduct()
            if (product != null) storeHelper.launchPurchaseFlow(product, requireActivity())
        }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs for the close button and for every other way the dialog is dismissed, so the
        // host hears all of them.
        super.onDismiss(dialog)
        (activity as? Listener)?.onOfferDialogDismissed(this)
    }

    companion object {
        private const val ARG_COLOR = "color"

        /**
         * The colour travels in the arguments bundle, so it survives the system recreating the
         * fragment.
         */
        fun newInstance(color: Int): OfferDialogFragment {
            val fragment = OfferDialogFragment()
            fragment.arguments = Bundle().apply { putInt(ARG_COLOR, color) }
            return fragment
        }
    }
}
