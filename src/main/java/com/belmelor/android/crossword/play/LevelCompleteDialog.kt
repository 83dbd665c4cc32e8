/*
 * Shows the level-complete screen as a transparent, full-window DialogFragment whose settings come
 * from arguments built by newInstance and read in onCreate. onCreate injects dependencies and
 * decides whether a hint reward is owed. A fresh solve stores the reward as pending in prefs, and
 * a later dialog for the same file restores it. onCreateView binds the views and onViewCreated
 * picks the reward, next-level or remove-level state. The host activity, as LevelCompleteListener,
 * supplies the level and anchor view and receives the cancel, remove, next-level and dismiss
 * callbacks.
 */
package com.belmelor.android.crossword.play

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ads.AdManager
import ads.AppUtils
import ads.LevelHelper
import ads.PrefsGameSettings
import ads.SoundPlayer
import ads.setVisible
import analytics.TrackerHub
import app.billing.RemoteConfig
import animation.CoinFlyAnimation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.core.Level
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class LevelCompleteDialog : DialogFragment() {
    /**
     * Star count from the arguments. Values 2 and 3 get their own title and image, and any other
     * value falls back to the one-star versions.
     */
    private var stars = 0
    // hints for get reward
    private var rewardHints = 0
    /**
     * Filename of the following level. When it is null, the OK button is hidden after a solve.
     */
    private var nextFile: String? = null
    /**
     * Set once the doubled reward has been applied. It is saved in the instance state so a
     * recreated dialog shows only the collect button and not the double offer again.
     */
    private var doubled = false

    /**
     * View references are set in onCreateView and nulled in onDestroyView, so every handler
     * reaches them through safe calls.
     */
    private var rewardButton: View? = null
    private var rewardText: TextView? = null
    private var doubleButton: View? = null
    private var doubleText: TextView? = null
    private var okButton: TextView? = null
    private var cancelButton: TextView? = null
    private var messagePane: View? = null
    private var closeButton: View? = null

    /**
     * Set in onAttach only when the host context implements LevelCompleteListener, and cleared in
     * onDetach. All callbacks use safe calls, so a host without the interface simply gets none.
     */
    private var listener: LevelCompleteListener? = null

    @Inject
    lateinit var prefs: PrefsGameSettings

    @Inject
    lateinit var adHelper: AdManager

    @Inject
    lateinit var remoteConfigManager: RemoteConfig

    @Inject
    lateinit var analyticsWrapper: TrackerHub

    @Inject
    lateinit var soundPlayer: SoundPlayer

    /**
     * True for a fresh solve, or when a pending uncollected reward is found for this file. It
     * selects the reward and next-level layout instead of the remove-level one.
     */
    private var justSolved = false

    private var message: String = ""

    /**
     * Holds the delayed coin-start timers. It is cleared in onStop and onDestroyView so queued
     * coins do not start once the dialog is off screen.
     */
    private val disposables = CompositeDisposable()

    interface LevelCompleteListener {
        fun getLevel(): Level?
        fun getAnchorView(): View?
        fun onDialogCancelled()
        fun onRemoveLevel(dialog: DialogFragment?)
        fun openNextLevel(filename: String)
        fun onDialogDismissed(justSolved: Boolean)
    }
    /**
     * Only doubled and rewardHints are saved. Everything else is rebuilt from the arguments in
     * onCreate, where these saved values then override the reward derived there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("doubled", doubled)
        outState.putInt("reward", rewardHints)
    }


    override fun onStart() {
        super.onStart()
        // Ads are requested only while there is still a reward that could be doubled.
        if (rewardHints > 0) {
            adHelper.requestAds(activity)
        }
        // The window fills the screen with a transparent, undimmed background, so the layout's own
        // root view acts as the backdrop that dismisses the dialog on tap.
        val dialog = dialog
        if (dialog != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val txtMsg = view.findViewById<TextView>(R.id.text_view)
        txtMsg.text = message
        val title = view.findViewById<TextView>(R.id.title)
        // Stars of 2 or 3 choose their own title. A value of 0, 1 or anything else uses the first
        // title.
        when (stars) {
            2 -> title.setText(R.string.game_level_complete_title_2)
            3 -> title.setText(R.string.game_level_complete_title_3)
            else -> title.setText(R.string.game_level_complete_title_1)
        }
        val star = view.findViewById<ImageView>(R.id.iv_stars)
        // The star image is set only when remote config enables stars. Otherwise the view keeps
        // whatever the layout gives it.
        if (remoteConfigManager.isStarsEnabled()) {
            star.setVisible(true)
            when (stars) {
                3 -> star.setImageResource(R.drawable.ic_complete_star_3)
                2 -> star.setImageResource(R.drawable.ic_complete_star_2)
                else -> star.setImageResource(R.drawable.ic_complete_star_1)
            }
        }
        cancelButton?.setOnClickListener { v: View? ->
            listener?.onDialogCancelled()
            dismiss()
        }
        closeButton?.setOnClickListener { dismiss() }
        // For a fresh solve with a reward, the dialog cannot be cancelled until the reward is
        // collected.
        if (justSolved) {
            isCancelable = false
            if (nextFile != null) {
                okButton?.setOnClickListener { v: View? ->
                    listener?.openNextLevel(nextFile!!)
                    dismiss()
                }
            } else {
                okButton?.let { it.setVisible(false) }
            }
            if (rewardHints > 0) {
                if (doubled) {
                    updateRewardText()
                } else {
                    // The offered amount is twice the reward, so 3 hints offers 6 and 1 hint
                    // offers 2.
                    val adReward = Math.max(2, 2 * rewardHints)
                    doubleText?.text = getString(R.string.btn_reward_show_ad, adReward)
                    doubleButton?.let { it.setVisible(true) }
                    doubleButton?.setOnClickListener{ v ->
                        adHelper.setRewardHints(adReward)
                        if (adHelper.showRewardedAd(requireActivity())) {
                            analyticsWrapper.onRewardDouble(rewardHints)
                        }
                    }
                }
                rewardButton?.let { it.setVisible(true) }
                rewardText?.text = getString(R.string.daily_reward_collect, rewardHints)
                // Collecting hides both reward buttons, restores OK, cancel and close, and makes
                // the dialog cancelable. It then credits the hints and clears the pending forward
                // level, so reopening this file no longer restores the reward.
                rewardButton!!.setOnClickListener { v ->
                    doubleButton?.let { it.setVisible(false) }
                    rewardButton?.let { it.setVisible(false) }
                    okButton?.let { it.setVisible((nextFile != null )) }
                    cancelButton?.let { it.setVisible(true) }
                    closeButton?.let { it.setVisible(true) }
                    isCancelable = true
                    // The starting count is read before addHints, so the badge counts up from the
                    // old total. For example, 5 hints plus a reward of 3 shows 6, 7 and 8.
                    animateCoins(rewardHints, prefs.hintsCount)
                    prefs.addHints(rewardHints, false)
                    // Zeroing here means the saved state stores 0, so a recreated dialog does not
                    // offer the reward again.
                    rewardHints = 0
                    prefs.setForwardLevel(null, 0)
                }
            } else {
                okButton?.let { it.setVisible(nextFile != null) }
                cancelButton?.let { it.setVisible(true) }
                closeButton?.let { it.setVisible(true) }
                isCancelable = true
            }
        } else {
            // A level that was not just solved turns OK into a remove-level button. The dialog
            // stays open and the host decides what happens next.
            doubleButton?.let { it.setVisible(false) }
            rewardButton?.let { it.setVisible(false) }
            okButton?.visibility = View.VISIBLE
            okButton?.setText(R.string.dialog_level_remove)
            okButton?.setOnClickListener { v ->
                listener?.onRemoveLevel(this)
            }
            cancelButton?.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * Hides the double offer and shows the current reward on the collect button. It is used after
     * doubling and when restoring a doubled state.
     */
    private fun updateRewardText() {
        doubleButton?.let { it.setVisible(false) }
        rewardText?.text = getString(R.string.daily_reward_collect, rewardHints)
    }

    /**
     * Flies one coin per hint from the reward button to the host's anchor view. It returns quietly
     * when there are no hints or when the anchor, button or root view is missing.
     */
    private fun animateCoins(hints: Int, startCount: Int) {
        // Nothing flies for zero hints.
        if (hints == 0) return
        val anchorView = listener?.getAnchorView() ?: return
        val target = rewardButton ?: return
        val root = view?.findViewById<ViewGroup>(R.id.root) ?: return

        val textCoinCount = anchorView.findViewById<TextView>(R.id.tv_badge)
        val metrics = AppUtils.getDisplayMetrics(anchorView.context)
        // The vertical offset is the screen height minus the dialog root's measured height, and it
        // is passed to each coin as its active height.
        val verticalOffset: Int = metrics.heightPixels - root.measuredHeight

        // Each coin captures its own finalCount, so coins finishing in order step the badge one at
        // a time.
        var count = startCount
        for (i in 0 until hints) {
            count++
            val finalCount = count
            val animation = CoinFlyAnimation(context)
                .setContainer(root)
                .setFrom(target)
                .setTarget(anchorView)
                .setActiveHeight(verticalOffset)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Skips the badge update and the sound if the fragment has already left
                        // its host.
                        if (isAdded) {
                            textCoinCount.text = finalCount.toString()
                            soundPlayer.playCoin()
                        }
                    }
                })

            // each coin starts a bit later than the previous one
            disposables.add(Single.timer((i + 1) * 100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<Long>() {
                    override fun onSuccess(tick: Long) {
                        if (isAdded) {
                            animation.start()
                        }
                    }

                    // Timer errors are ignored, and that coin just never flies.
                    override fun onError(e: Throwable) {
                    }
                })
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =  super.onCreateDialog(savedInstanceState)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    /**
     * Called from outside after a rewarded ad. It stores the new hint total, marks the reward as
     * doubled and refreshes the collect button.
     */
    fun onRewardDoubled(hints: Int) {
        doubled = true
        rewardHints = hints
        updateRewardText()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LevelCompleteListener) {
            this.listener = context
        }
    }

    /**
     * Refreshes the hints subject so observers see any credited hints, then tells the host whether
     * this dialog followed a solve.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        prefs.updateHintsSubject()
        listener?.onDialogDismissed(justSolved)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as App).component().inject(this)
        // Injection must come first because the default for the hints argument reads
        // remoteConfigManager.
        val args = requireArguments()
        justSolved = args.getBoolean("just", false)
        message = args.getString("msg", "")
        nextFile = args.getString("nfile")
        val filename = args.getString("fl")
        // A missing "hints" argument falls back to the remote config default.
        rewardHints = args.getInt("hints", remoteConfigManager.getDefaultRewardHints())
        stars = args.getInt("stars", 0)

        // A fresh solve with a reward and a filename records the pair as the pending forward
        // level. Otherwise, a pending entry for the same file (compared case-insensitively) with a
        // positive count turns the dialog into a just-solved one with that reward, and logs an
        // event.
        if (justSolved && rewardHints > 0 && filename != null && !filename.isEmpty()) {
            prefs.setForwardLevel(filename, rewardHints)
        } else {
            val levelRef = prefs.forwardLevel
            if (levelRef != null && filename != null
                && filename.equals(levelRef.first, ignoreCase = true)
                && levelRef.second > 0
            ) {
                justSolved = true
                rewardHints = levelRef.second
                analyticsWrapper.trackEventValue("not_collected_reward", "slvd_dlg")
            }
        }

        // Saved state is applied last and overrides both the arguments and the pending record. For
        // example, a saved 0 after collecting keeps the reward hidden.
        if (savedInstanceState != null) {
            doubled = savedInstanceState.getBoolean("doubled")
            rewardHints = savedInstanceState.getInt("reward")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_solved, container, false)
        val dialog = dialog
        // The title feature has to be requested before the dialog's content is shown, which is why
        // it is done here.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        rewardButton = view.findViewById(R.id.btn_get_reward)
        rewardText = view.findViewById(R.id.btn_get_reward_text)
        doubleButton = view.findViewById(R.id.btn_double)
        doubleText = view.findViewById(R.id.btn_double_text)
        okButton = view.findViewById(R.id.btn_ok)
        cancelButton = view.findViewById(R.id.btn_cancel)
        messagePane = view.findViewById(R.id.pane_msg)
        closeButton = view.findViewById(R.id.btn_close)

        val title = view.findViewById<TextView>(R.id.title)
        if (title != null) {
            // set title background colors using play theme
            val activity = activity
            // Uses PlayActivity's hints title colour when the host is a PlayActivity and returns
            // one; otherwise it uses the theme's colorPrimary. The title background must be a
            // GradientDrawable for the cast to work.
            val colorPrimary = (if (activity is PlayActivity) activity.getHintsTitleColor() else null) ?: AppUtils
                .getThemeColor(requireActivity(), R.attr.colorPrimary)
            val background = title.background as GradientDrawable
            background.setColor(colorPrimary)
        }

        // The content width is the smaller of 80% of the screen and this dimension. On a 1080 px
        // screen that is 864 px unless the dimension is smaller.
        val maxWidth = resources.getDimensionPixelSize(R.dimen.min_dialog_dwrd_width)
        val metrics = AppUtils.getDisplayMetrics(view.context)
        val container = view.findViewById<View>(R.id.container)
        container?.layoutParams?.width =
            Math.min((0.8 * metrics.widthPixels).toInt(), maxWidth)

        // Tapping the root backdrop dismisses only while the dialog is cancelable.
        view.setOnClickListener { v: View? -> if (isCancelable) dismiss() }
        val shareText = view.findViewById<TextView>(R.id.btn_share)
        val level = listener?.getLevel()
        if (level != null) {
            shareText.setOnClickListener { v: View? ->
                val gridStr = LevelHelper.gridToEmoji(level)
                // The share text holds the word count and an emoji grid of the level, with a
                // separate string for arrow levels.
                val message = getString(
                    if (level.isArrow) R.string.share_complete_text_arrow
                    else R.string.share_complete_text,
                    level.words.size,
                    gridStr
                )
                val ctx = activity
                if (ctx != null) {
                    AppUtils.shareText(ctx, message)
                }
            }
        } else {
            // Without a level from the host there is nothing to share, so the button is hidden.
            shareText.let { it.setVisible(false) }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rewardButton = null
        rewardText = null
        doubleButton = null
        doubleText = null
        okButton = null
        cancelButton = null
        closeButton = null
        messagePane = null
        disposables.clear()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        /**
         * "nfile" is stored only when it is non-null, so onCreate reads null for it. "fl" is
         * always stored.
         */
        fun newInstance(
            justSolved: Boolean,
            message: String,
            rewardHints: Int,
            stars: Int,
            nextLevelFile: String?,
            filename: String
        ): LevelCompleteDialog {
            val fragment: LevelCompleteDialog =
                LevelCompleteDialog()
            val args = Bundle()
            args.putBoolean("just", justSolved)
            args.putString("msg", message)
            args.putString("fl", filename)
            args.putInt("hints", rewardHints)
            args.putInt("stars", stars)
            if (nextLevelFile != null) {
                args.putString("nfile", nextLevelFile)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
