/*
 * Offers hint purchases in a dialog: open a letter, open a word, a free hint, ask a friend, or
 * watch a video ad. Each choice goes back to the host through HintsListener. Arguments from
 * newInstance set tutorial, mini and colour modes, and these decide which cards show and what the
 * letter and word hints cost. Remote config supplies the costs, and the preferences give the live
 * hint count, which is observed between onResume and onPause. While a video ad is cooling down, a
 * one-second timer locks the video button and counts down the remaining seconds.
 */
package app.dialogs

import ads.AdManager
import ads.PrefsGameSettings
import ads.PlayGamesManager
import ads.setVisible
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.fragment.app.DialogFragment
import app.billing.RemoteConfig
import app.ui.binding.HintsDialogBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import logging.Logger
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.store.StoreActivity
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class HintsDialogFragment : DialogFragment() {

    /**
     * Host-side contract; the Int passed with letter and word hints is the cost in coins that the
     * host should charge, which is 0 in tutorial mode.
     */
    interface HintsListener {
        fun onHintsConfirmed()
        fun onLetterHint(coins: Int)
        fun onWordHint(coins: Int)
        fun onAskFriend(dialog: HintsDialogFragment)
        fun onVideoRequested(dialog: HintsDialogFragment)
    }

    /**
     * Backing field for view binding; the non-null getter throws if used after onDestroyView has
     * cleared it.
     */
    private var _binding: HintsDialogBinding? = null
    private val binding: HintsDialogBinding
        get() = _binding!!

    /**
     * Both start as already-disposed handles so onPause can dispose them even when onResume never
     * started a timer.
     */
    private var timerSubscription: Disposable = Disposables.disposed()
    private var dataSubscription: Disposable = Disposables.disposed()

    private var listener: HintsListener? = null
    private var shakeAnimation: Animation? = null
    private var soundButton = false
    private var tutorialMode = false
    private var miniMode = false

    @Inject lateinit var prefs: PrefsGameSettings
    @Inject lateinit var adHelper: AdManager
    @Inject lateinit var remoteConfigManager: RemoteConfig
    @Inject lateinit var gamesHelper: PlayGamesManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    /**
     * Only a context that implements HintsListener becomes the listener; otherwise every
     * listener?. call in the click handlers does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HintsListener) {
            listener = context
        }
    }

    /**
     * Missing arguments default each mode flag to false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireContext().applicationContext as App
        app.appComponent().inject(this)
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake)
        soundButton = arguments?.getBoolean(ARG_SOUND_BTN) ?: false
        tutorialMode = arguments?.getBoolean(ARG_TUTORIAL) ?: false
        miniMode = arguments?.getBoolean(ARG_MINI) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = HintsDialogBinding.inflate(inflater, container, false)
        val view = binding.root
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // A colour is used only when the key exists, because newInstance leaves it out for a null
        // colour and a plain getInt would return 0 instead.
        val color = arguments?.let { if (it.containsKey(ARG_COLOR)) it.getInt(ARG_COLOR) else null }
        val tvHintsTotal = view.findViewById<View>(R.id.tv_hints_total)
        if (tvHintsTotal != null && color != null) {
            // Assumes the label's background is a GradientDrawable; its fill is recoloured in
            // place.
            val background = tvHintsTotal.background as GradientDrawable
            background.setColor(color)
        }
        if(tutorialMode) {
            val cardView = view.findViewById<View>(R.id.card_view_btn_video)
            if (cardView != null) cardView.setVisible(false)
        }
        return view
    }
    private fun onVideoClick(@Suppress("UNUSED_PARAMETER") btn: View) {
        // isSelected means the ad cooldown is running, as set in onResume, so a selected button
        // only shows a toast.
        if (!btn.isSelected) {
            listener?.onVideoRequested(this@HintsDialogFragment)
        } else {
            App.showToast(activity, getString(R.string.toast_no_video_ad_available))
        }
    }

    private fun onLetterHintClick(@Suppress("UNUSED_PARAMETER") btn: View) {
        val hints = prefs.hintsCount
        // Tutorial mode makes the hint cost 0, so the check passes whenever the count is not
        // negative; otherwise, for example, 3 hints against a cost of 5 shakes the label and shows
        // a toast.
        val coins = if (tutorialMode) { 0 } else remoteConfigManager.letterHintCost
        if (hints >= coins) {
            // The dialog closes before the listener is called, so the host acts with the dialog
            // already going away.
            dismiss()
            listener?.onLetterHint(coins)
        } else {
            shakeHintsLabel()
            App.showToast(activity, getString(R.string.toast_not_enough_hints))
        }
    }

    private fun onWordHintClick(@Suppress("UNUSED_PARAMETER") btn: View) {
        val hints = prefs.hintsCount
        val coins = if (tutorialMode) { 0 } else remoteConfigManager.wordHintCost
        if (hints >= coins) {
            dismiss()
            listener?.onWordHint(coins)
        } else {
            shakeHintsLabel()
            App.showToast(activity, getString(R.string.toast_not_enough_hints))
        }
    }

    /**
     * Bound to the play-sound button; its cost is freeHintCost and is not zeroed in tutorial mode.
     */
    private fun onFreeHintClick(@Suppress("UNUSED_PARAMETER") btn: View) {
        val hints = prefs.hintsCount
        if (hints >= remoteConfigManager.freeHintCost) {
            dismiss()
            listener?.onHintsConfirmed()
        } else {
            shakeHintsLabel()
            Toast.makeText(activity, R.string.toast_not_enough_hints, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") btn: View) {
        dismiss()
    }

    private fun onAskFriendClick(@Suppress("UNUSED_PARAMETER") btn: View) {
        listener?.onAskFriend(this)
    }

    private fun onStoreClick(@Suppress("UNUSED_PARAMETER") btn: View) {
        // The "novideo" extra is set to true on the store intent.
        val intent = Intent(context, StoreActivity::class.java)
        intent.putExtra("novideo", true)
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Costs are read from remote config once, when the view is built, so the button labels do
        // not change if the config changes while the dialog is open.
        val coins = remoteConfigManager.letterHintCost
        val wordCoins = remoteConfigManager.wordHintCost
        if (tutorialMode) {
            binding.cardViewBtnVideo.setVisible(false)
            binding.btnHintOpenLetter.apply {
                text = getString(R.string.dialog_hints_open_letter_tutor)
            }
            binding.btnHintOpenWord.apply {
                text = getString(R.string.dialog_hints_open_word_tutor)
            }
        } else {
            val videoAdsCount = remoteConfigManager.videoHintCount
            binding.btnHintSeeVideo.text = getString(R.string.dialog_hints_show_video, videoAdsCount.toString())
            binding.btnHintOpenLetter.text = getString(R.string.dialog_hints_open_letter, coins.toString())
            binding.btnHintOpenWord.text = getString(R.string.dialog_hints_open_word, wordCoins.toString())
        }
        if (miniMode) {
            binding.cardHintWord.setVisible(false)
            binding.cardAskFriend.setVisible(false)
        }
        // The store button is always hidden here, whatever the mode.
        binding.btnOpenStore.visibility = View.GONE
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.btnHintSeeVideo.setOnClickListener { onVideoClick(it) }
        binding.btnHintOpenLetter.setOnClickListener { onLetterHintClick(it) }
        binding.btnHintOpenWord.setOnClickListener { onWordHintClick(it) }
        binding.btnHintPlaySound.setOnClickListener { onFreeHintClick(it) }
        binding.btnHintCancel.setOnClickListener { onCloseClick(it) }
        binding.btnAskFriend.setOnClickListener { onAskFriendClick(it) }
        binding.btnOpenStore.setOnClickListener { onStoreClick(it) }
    }

    private fun shakeHintsLabel() {
        // Returns early after the view is destroyed, because reading binding then would throw.
        if (_binding == null || binding.tvHintsTotal == null) return
        binding.tvHintsTotal.startAnimation(shakeAnimation)
    }

    private fun resetTimerUi() {
        binding.btnHintSeeVideo.isSelected = false
        binding.paneWait.visibility = View.GONE
        binding.tvWaitTime.text = ""
    }

    /**
     * interval ticks start at 0, so with elapsedWait 20 the first tick shows progress 20 and 40
     * seconds, and the last of the 40 ticks (39) shows 59 and 1.
     */
    private fun updateTimerProgress(elapsedWait: Long, tick: Long) {
        val seconds = elapsedWait + tick
        binding.pbAd.progress = seconds.toInt()
        binding.tvWaitTime.text = (60 - seconds).toString()
    }

    private fun logError(throwable: Throwable) {
        Logger.e(throwable)
    }

    override fun onResume() {
        super.onResume()
        // Tracks the stored hint count on the main thread until onPause disposes the subscription.
        dataSubscription = prefs.hintsObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateHintsCount(it) }

        // Seconds since the last video ad; within the 60 second cooldown the video button stays locked
        val elapsedWait = (System.currentTimeMillis() - adHelper.lastShownTime) / 1000
        // Values of 0, 60 or more, or a negative value from clock changes all leave the video
        // button unlocked.
        if (elapsedWait in 1..59) {
            val hintsLabelRemainSeconds = 60 - elapsedWait
            binding.pbAd.progress = elapsedWait.toInt()
            binding.tvWaitTime.text = hintsLabelRemainSeconds.toString()
            binding.paneWait.visibility = View.VISIBLE
            binding.btnHintSeeVideo.isSelected = true

            // Takes exactly as many ticks as seconds remain, so completion lands at the 60-second
            // mark and resetTimerUi unlocks the button.
            timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(hintsLabelRemainSeconds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { tick -> updateTimerProgress(elapsedWait, tick) },
                    { error -> logError(error) },
                    { resetTimerUi() }
                )
        } else {
            binding.btnHintSeeVideo.isSelected = false
            binding.paneWait.visibility = View.GONE
            binding.tvWaitTime.text = ""
        }
    }

    override fun onStart() {
        super.onStart()
        // Requests ads on every start so a video may be ready when the button is pressed.
        adHelper.requestAds(activity)
    }

    /**
     * Stops the timer and the count subscription; onResume recomputes the wait from lastShownTime,
     * so the countdown resumes from the correct point.
     */
    override fun onPause() {
        super.onPause()
        timerSubscription.dispose()
        dataSubscription.dispose()
    }

    private fun updateHintsCount(count: Int?) {
        // Tutorial mode shows a fixed label in place of the formatted count.
        if (tutorialMode) binding.tvHintsTotal.text = getString(R.string.hints)
        else binding.tvHintsTotal.text = getString(R.string.title_hints_count, count)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * The argument keys are private, so newInstance is the only way to build arguments this
     * fragment reads.
     */
    companion object {
        private const val ARG_SOUND_BTN = "sndbtn"
        private const val ARG_TUTORIAL = "tutorial"
        private const val ARG_COLOR = "color"
        private const val ARG_MINI = "mini"

        /**
         * The colour is optional, and its key is written only when the colour is not null.
         */
        fun newInstance(soundButton: Boolean, @ColorInt backgroundColor: Int?, tutorialMode: Boolean): HintsDialogFragment {
            val fragment = HintsDialogFragment()
            val args = Bundle()
            args.putBoolean(ARG_SOUND_BTN, soundButton)
            args.putBoolean(ARG_TUTORIAL, tutorialMode)
            if (backgroundColor != null) {
                args.putInt(ARG_COLOR, backgroundColor)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
