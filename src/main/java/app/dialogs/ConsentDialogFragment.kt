/*
 * Shows a consent dialog that cannot be cancelled and stays open until the user accepts. The
 * privacy-policy and terms buttons open external pages, and the accept button records consent in
 * the injected preferences. After accepting, the dialog notifies the host activity if it
 * implements ConsentHost. Preferences are injected in onCreate, which must run before any click
 * handler uses them. The dialog is sized in onViewCreated to a fraction of the display width.
 */
package app.dialogs

import ads.PrefsGameSettings
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.activities.WebViewActivity
import javax.inject.Inject
import ui.styles.ConsentHost

class ConsentDialogFragment : DialogFragment() {

    @Inject
    lateinit var prefs: PrefsGameSettings

    /**
     * Clears the window background so only the inflated layout's own background shows, and blocks
     * touch-outside and normal cancellation so accepting is the only exit.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Swallow the back key so the dialog can only be closed by accepting
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
        return dialog
    }

    /**
     * Fills the lateinit prefs from the application's component; reading prefs before this throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireContext().applicationContext as App
        app.appComponent().inject(this)
    }

    /**
     * The no-title feature is requested here because requestFeature must come before the dialog
     * gets its content, and DialogFragment attaches the returned view only after this method
     * returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_consent, container, false)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_privacy_policy)
            .setOnClickListener { openPrivacyPolicy(it) }

        view.findViewById<View>(R.id.btn_terms)
            .setOnClickListener { openTermsAndConditions(it) }

        val btnAccept = view.findViewById<View>(R.id.btn_accept)

        btnAccept.setOnClickListener { acceptConsent(it) }

        // The nullable access lets a layout without tv_msg still build, and the movement method
        // makes a long message scroll inside the TextView.
        val msgView = view.findViewById<TextView>(R.id.tv_msg)
        msgView?.movementMethod = ScrollingMovementMethod()

        // Uses the whole device display from system resources, so a 1080 px wide screen gives 1080
        // * 0.8 = 864 px, while the height still wraps the content.
        val width = Resources.getSystem().displayMetrics.run {
            Rect(0, 0, widthPixels, heightPixels).width() * 0.8
        }.toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun openPrivacyPolicy(@Suppress("UNUSED_PARAMETER") view: View) {
        openUrl("https://legal.example/privacy_policy_rus.html")
    }

    private fun openTermsAndConditions(@Suppress("UNUSED_PARAMETER") view: View) {
        openUrl("https://legal.example/terms_and_conditions_rus.html")
    }

    /**
     * Consent is written before dismissing and before the host callback, so the host is notified
     * only after the flag has been set.
     */
    private fun acceptConsent(@Suppress("UNUSED_PARAMETER") view: View) {
        prefs.setConsent(true)
        dismiss()
        val act = activity
        if (act is ConsentHost) act.onConsentAccepted()
    }

    /**
     * Prefers any installed app that can view the URL; otherwise the same ACTION_VIEW intent with
     * its data is sent explicitly to the in-app WebViewActivity.
     */
    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        if (canHandleIntent(intent)) {
            startActivity(intent)
        } else {
            intent.setClass(requireContext(), WebViewActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Returns false when the fragment has no activity, because the null manager falls back to a
     * size of 0, and that sends openUrl to the WebViewActivity path.
     */
    private fun canHandleIntent(intent: Intent): Boolean {
        val manager = activity?.packageManager
        return (manager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)?.size ?: 0) > 0
    }
}
