/*
 * Reads a promo code typed by the user and applies it. The input is trimmed, and an empty code
 * only shakes the field. Two special words, matched without regard to case, unlock a feature and
 * bypass the used-code check. Any other code must not have been used before and must match a code
 * from remote config exactly; a match adds its hints, records the code as used, logs it and closes
 * the dialog. Every failure shakes the input with the animation loaded in onCreate.
 */
package app.dialogs

import ads.GpgPrefs
import ads.PlayGamesManager
import ads.PrefsGameSettings
import analytics.TrackerHub
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.billing.RemoteConfig
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import javax.inject.Inject
import promo.PromoCode
import promo.PromoPrefs

class PromoCodeDialog : DialogFragment() {

    @Inject
    lateinit var preferences: PrefsGameSettings

    @Inject
    lateinit var gamePrefs: GpgPrefs

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var analyticsWrapper: TrackerHub

    @Inject
    lateinit var promoPrefs: PromoPrefs

    @Inject
    lateinit var gamesHelper: PlayGamesManager

    private var shakeAnimation: Animation? = null

    /**
     * Closes the dialog whenever it stops, so it does not come back with half-typed input.
     */
    override fun onStop() {
        super.onStop()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context?.applicationContext as App).appComponent.inject(this)

        //load Shake animation
        shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_promo, container, false)

        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val etInput = view.findViewById<EditText>(R.id.et_input)

        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.btn_action).setOnClickListener {
            var promo = etInput.text.toString()
            promo = promo.trim()

            if (promo.isEmpty()) {
                etInput.startAnimation(shakeAnimation)
                return@setOnClickListener
            }
            // special codes unlock features instead of granting hints
            if (handleSpecialCode(promo)) return@setOnClickListener

            // Runs after handleSpecialCode, so the special words are never marked used and can be
            // entered again.
            if (promoPrefs.isUsed(promo)) {
                etInput.startAnimation(shakeAnimation)
                App.showToast(activity, getString(R.string.promo_code_already_used))
                return@setOnClickListener
            }

            val list = remoteConfig.getPromoCodes()
            var found: PromoCode? = null
            // The match is case-sensitive and the first match wins: with the code "abc" in the
            // list, input "ABC" is not found.
            for (code in list) {
                if (code.code == promo) {
                    found = code
                    break
                }
            }
            if (found != null) {
                // Hints are granted before the code is recorded, and markUsed is what makes a
                // second entry of the same code fail at the isUsed check.
                preferences.addHints(found.hints)
                promoPrefs.markUsed(promo)

                analyticsWrapper.onPromoCode(found)
                App.showToast(activity, getString(R.string.toast_hints_earned))

                dismiss()

                // Sync runs only while activity is non-null, after dismiss above.
                if (activity != null) {
                    gamesHelper.syncIfEnabled()
                }
            } else {
                etInput.startAnimation(shakeAnimation)
                App.showToast(activity, getString(R.string.promo_code_not_found))
            }
        }

        return view
    }

    /**
     * Returns true once a special code has been handled and the dialog closed; each one is logged
     * as a promo code worth 0 hints, so the analytics call looks the same as for normal codes.
     */
    private fun handleSpecialCode(promo: String): Boolean {
        if ("get_online".equals(promo, ignoreCase = true)) {
            gamePrefs.enableOnline()
            analyticsWrapper.onPromoCode(PromoCode(promo, 0))
            App.showToast(activity, getString(R.string.dialog_online_open))
            dismiss()
            return true
        }
        if ("daily_puzzles".equals(promo, ignoreCase = true)) {
            preferences.markFsdpzlsShown()
            analyticsWrapper.onPromoCode(PromoCode(promo, 0))
            App.showToast(activity, getString(android.R.string.ok))
            dismiss()
            return true
        }
        return false
    }
}
