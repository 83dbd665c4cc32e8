/*
 * Shows the daily hint reward in a full-screen dialog that ignores back presses and background
 * taps until the reward is collected, then offers extra hints through a rewarded ad or a share.
 * onCreate reads the streak day and the remote multiplier. onViewCreated builds the day grid and
 * wires the collect button after the first layout pass. onStart then chooses between offering to
 * double the reward (from day 3, at most once per calendar day) and the ad button shown after
 * collection. Both offers poll the ad manager once a second through the single `subscription`,
 * while coin-fly timers live in `disposables`. State is shared through the preferences flags
 * isDailyRewardCollected, reissueDay and the hint count, and through the host's RewardCallback.
 */
package app.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.content.ContextCompat

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import logging.Logger

import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.notif.NotificationHelper

import ads.AdManager
import ads.AppUtils
import ads.PlayGamesManager
import ads.PrefsGameSettings
import ads.setVisible

import analytics.TrackerHub

import animation.CoinFlyAnimation

import app.billing.RemoteConfig
import app.ui.binding.DailyRewardDialogBinding

import java.util.Calendar
import java.util.concurrent.TimeUnit

import javax.inject.Inject


class RewardDialogFragment : BaseDialogFragment() {

    /**
     * Injected dependencies are set by the app component at the start of onCreate, so no member
     * may read them before that call.
     */
    lateinit var gameHelper: PlayGamesManager
        @Inject
        set
    lateinit var preferences: PrefsGameSettings
        @Inject
        set
    lateinit var adHelper: AdManager
        @Inject
        set
    lateinit var analyticsWrapper: TrackerHub
        @Inject
        set
    lateinit var remoteConfig: RemoteConfig
        @Inject
        set

    /**
     * Streak day from the fragment arguments; onCreate overwrites this default, using -1 when
     * there are no arguments.
     */
    private var rewardDay: Int = DEFAULT_REWARD_DAY
    /**
     * Remote-config reward multiplier, applied both to the daily reward and to the share bonus of
     * 5 * multiplier.
     */
    private var multiplier = 1

    /**
     * Reward amount is the day times the multiplier, doubled once an ad has been watched; for
     * example, day 3 with multiplier 2 gives 6, or 12 after doubling.
     */
    private fun getReward(): Int {
        return rewardDay * multiplier * if (doubled) 2 else 1
    }

    fun onCloseClicked(view: View?) {
        dismiss()
    }

    fun onBackgroundClicked(view: View?) {
        // Background taps count as dismissal only after collection, matching the back-press rule
        // in onCreateDialog.
        if (preferences.isDailyRewardCollected) {
            // allow to dismiss dialog only if reward is collected
            dismiss()
        }
    }

    fun onShareClicked(v: View?) {
        AppUtils.shareApp(activity, preferences, 5 * multiplier)
        analyticsWrapper.onAppShare()
        // Hides the share button right after sharing so the bonus cannot be requested twice from
        // this dialog.
        binding!!.btnCollectOrShare.setVisible(false)
    }

    private var binding: DailyRewardDialogBinding? = null
    private var callback: RewardCallback? = null
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a recreated dialog keeps the
     * doubled amount.
     */
    private var doubled: Boolean = false
    private lateinit var screenSize: DisplayMetrics
    private var bounceAnimation: Animation? = null
    /**
     * Holds only the coin-fly timers; onPause clears it, which cancels coins that have not started
     * yet.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds one ad-readiness poll at a time; each new poll disposes the previous one, and
     * onDestroyView disposes it before the binding is released.
     */
    private var subscription = Disposable.empty()
    /**
     * Offers doubling only from day 3, before collection, and only if reissueDay is not today's
     * day of the year; in every other case it falls through to the post-collection ad button
     * logic.
     */
    private fun scheduleDoubleCheck(rewardDay: Int) {
        val adReady: Boolean = adHelper.isRewardedReady()
        val reissueDay: Int = preferences.reissueDay
        val reissueRequestExpired =
            Calendar.getInstance()[Calendar.DAY_OF_YEAR] != reissueDay
        if (rewardDay >= 3) {
            if (!preferences.isDailyRewardCollected && reissueRequestExpired) {
                if (adReady) {
                    showDoubleButton(rewardDay)
                } else {
                    // The poll ticks at 1, 2, 3, 4 and 5 seconds; the first tick with an ad ready
                    // shows the button and take(1) ends the stream, so if no ad is ready after 5
                    // s, no offer appears.
                    subscription.dispose()
                    // poll every second, up to 5 times, until an ad is ready
                    subscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                        .take(5)
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { it-> adHelper.isRewardedReady()}
                        .take(1)
                        .subscribe {
                            Logger.d("tick")
                            showDoubleButton(rewardDay)
                        }
                }
            } else {
                updateCollectButton()
            }
        } else {
            updateCollectButton()
        }
    }

    private fun showDoubleButton(rewardDay: Int) {
        // The poll can fire after the view is gone or after the user has collected, so both cases
        // are rejected before the binding is touched.
        if (binding == null || preferences.isDailyRewardCollected) {
            // view destroyed or reward collected
            return
        }
        binding!!.orLabel.setVisible(true)
        // The amount is captured now, so the click passes twice the reward as it stood when the
        // button appeared, e.g. 12 for a reward of 6.
        val reward = getReward()
        binding!!.btnDouble.setVisibility(View.VISIBLE)
        binding!!.btnDouble.setText(
            getString(
                R.string.btn_reward_double,
                2 * reward
            )
        )
        binding!!.btnDouble.setOnClickListener{
            if (callback != null) {
                callback!!.onDoubleReward(2*reward)
            }
        }
    }

    private fun showAdButton() {
        // Returns without changes when the view is already destroyed, because this can run from a
        // poll tick.
        if (binding == null || binding!!.btnDouble == null) {
            return
        }
        val adInduceMul: Int = remoteConfig.adInduceMultiplier
        binding!!.btnDouble.setVisibility(View.VISIBLE)
        binding!!.btnDouble.setText(
            getString(
                R.string.btn_reward_show_ad,
                adInduceMul
            )
        )
        binding!!.btnDouble.setOnClickListener{
            if (callback != null) {
                callback!!.onShowAd()
            }
            // Hides the button after the click so the ad cannot be requested again from the same
            // press.
            binding!!.btnDouble.setVisibility(View.GONE)
        }
    }

    private fun updateCollectButton() {
        // hide double button
        binding!!.orLabel.setVisibility(View.INVISIBLE)
        // The ad button appears only after collection and only if the reward was not doubled;
        // before collection, or after doubling, the double button is simply hidden.
        if (!doubled && preferences.isDailyRewardCollected) {
            if (adHelper.isRewardedReady()) {
                showAdButton()
            } else {
                subscription.dispose()
                // This poll allows up to 10 one-second ticks, twice the doubling offer's window,
                // and logs each readiness check.
                subscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .take(10)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { it ->
                        val adReady: Boolean = adHelper.isRewardedReady()
                        Logger.d("tick: %s", adReady)
                        adReady
                    }
                    .take(1)
                    .subscribe {
                        showAdButton()
                    }
            }
        } else {
            binding!!.btnDouble.setVisible(false)
        }
    }

    /**
     * Spreads the reward evenly over the filled day cells; with reward 12 and day 3, each coin
     * adds 4, so the badge reads hintsCount + 4, + 8 and + 12 as the coins land.
     */
    private fun animateBadgesFor(reward: Int, hintsCount: Int) {
        val hintsStep = reward / rewardDay
        var currentAmount = hintsCount
        // The host's root view is the coins' target; without it nothing is animated, although the
        // hints are still added by the caller.
        val view = callback!!.rootView
        if (view != null) {
            val hintsCounter = view.findViewById<View>(R.id.tv_badge) as TextView?
            val screenHeight: Int = screenSize.heightPixels - binding!!.frame.getMeasuredHeight()
            var i = 0
            while (i < rewardDay) {
                currentAmount += hintsStep
                // A fresh val is needed per iteration so each listener shows its own running
                // total, not the final value.
                val finalCurrentAmount = currentAmount
                val from = binding!!.panelDays.getChildAt(i)
                val coinAnimation: CoinFlyAnimation = CoinFlyAnimation(
                    context
                )
                    .setContainer(binding!!.frame)
                    .setFrom(from)
                    .setTarget(view)
                    .setActiveHeight(screenHeight)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Badge, bounce and sound update only while the fragment is visible.
                            if (isVisible) {
                                if (hintsCounter != null) {
                                    hintsCounter.setText(
                                        java.lang.String.valueOf(
                                            finalCurrentAmount
                                        )
                                    )
                                }
                                callback?.rootView?.startAnimation(bounceAnimation)
                                callback?.soundPlayer?.playCoin()
                            }
                        }
                    })
                // Coins are staggered at 130 ms per cell (130, 260, 390 ms for day 3) and run on
                // the main thread.
                disposables.add(
                    Single.timer((i + 1) * 130.toLong(), TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                RewardTickObserver(
                                    coinAnimation
                                )
                        )
                )
                i++
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A dialog recreated after collection closes itself at once instead of showing a spent
        // offer.
        if (preferences.isDailyRewardCollected) {
            dismiss()
        } else {
            scheduleDoubleCheck(rewardDay)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreate.
        outState.putBoolean("doubled", doubled)
    }

    override fun onResume() {
        super.onResume()
        // Ads are preloaded only from day 3, the same threshold at which scheduleDoubleCheck
        // offers doubling.
        if (rewardDay >= 3) {
            adHelper.requestAds(activity)
        }

        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            var window = dialog.window
            if (window != null) {
                // Transparent window, full-size layout and no system dimming leave the frame's own
                // semi-transparent black background as the only overlay.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            window = dialog.window
            if (window != null) {
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            window = dialog.window
            // do not dim screen
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // update dialog width
        val maxWidth: Int = resources.getDimensionPixelSize(R.dimen.min_dialog_dwrd_width)
        // Container width is 80% of the screen, capped by the dimension; a 1080 px wide screen
        // gives 864 px unless the cap is smaller.
        val params: ViewGroup.LayoutParams? = binding!!.container.getLayoutParams()
        if (params != null) {
            params.width = Math.min((0.8 * screenSize.widthPixels).toInt(), maxWidth)
        }

        // init listeners
        binding!!.btnClose.setOnClickListener{ view ->
            onCloseClicked(view)
        }
        binding!!.frame.setOnClickListener{ view ->
            onBackgroundClicked(view)
        }
        binding!!.frame.setBackgroundColor(Color.parseColor("#aa000000"))
        val calendar: Calendar = Calendar.getInstance()
        // Time left until midnight as HH:MM: at 14:20 this gives 09:40; at 14:00 minutes reach 60
        // and roll over into 10:00; at exactly 00:00 it shows 23:59.
        var hours: Int = 23 - calendar[Calendar.HOUR_OF_DAY]
        var minutes: Int = 60 - calendar[Calendar.MINUTE]
        if (hours == 23 && minutes == 60) {
            minutes = 59
        } else if (minutes == 60) {
            hours += 1
            minutes = 0
        }
        binding!!.tvNextRewardIn.setText(
            getString(
                R.string.daily_reward_in,
                String.format("%02d:%02d", hours, minutes)
            )
        )
        if (rewardDay > 0) {
            if (!preferences.isDailyRewardCollected) {
                // Before collection, the dialog cannot be cancelled and the close button is
                // hidden; collectReward reverses both.
                isCancelable = false
                binding!!.btnClose.setVisible(false)
                binding!!.btnCollectOrShare.setVisible(true)
                val reward = getReward()
                binding!!.btnCollectOrShare.setText(getString(R.string.daily_reward_collect, reward))
                if (rewardDay > 1) {
                    binding!!.subTitle
                        .setText(
                            resources.getQuantityString(
                                R.plurals.daily_reward_streak,
                                rewardDay,
                                rewardDay
                            )
                        )
                } else {
                    // On day 1, a stored state above 1 is shown in the lost-streak message.
                    val dailyRewardState:Int = preferences.dailyRewardState
                    if (dailyRewardState > 1) {
                        binding!!.titleFail.setVisible(true)
                        binding!!.titleFail
                            .setText(resources.getString(R.string.daily_reward_lost, dailyRewardState))
                    }
                }
            }

            // now need to count sizes
            val viewTreeObserver: ViewTreeObserver = binding!!.frame.getViewTreeObserver()
            if (viewTreeObserver != null) {
                // Cells are styled after the first layout pass, when the grid children exist, and
                // the listener removes itself so this runs once.
                viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val grid: ViewGroup = binding!!.panelDays
                        for (i in 0 until rewardDay) {
                            val view:View = grid.getChildAt(i)
                            view.setActivated(true)
                            val square: ViewGroup? = view as? ViewGroup
                            val tvDay: TextView? = square?.getChildAt(0) as? TextView
                            if (tvDay != null) {
                                tvDay.setTypeface(null, Typeface.BOLD)
                            }
                            if (tvDay != null) {
                                tvDay.setTextColor(
                                    ContextCompat.getColor(
                                        view.getContext(),
                                        R.color.text_white
                                    )
                                )
                            }
                            // The collect handler is attached once, on the iteration for the
                            // current day, and only while the reward is uncollected.
                            if (rewardDay == i + 1 && !preferences.isDailyRewardCollected) {
                                binding!!.btnCollectOrShare.setOnClickListener{ view ->
                                    collectReward(view)
                                }
                            }
                        }
                        val viewTreeObserver = binding!!.frame.getViewTreeObserver()
                        viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }

                    fun collectReward(v: View?) {
                        val reward = getReward()
                        // The animation is started with the hint count before addHints, so the
                        // badge counts up from the old total to the new one.
                        animateBadgesFor(reward, preferences.hintsCount)
                        gameHelper.unlockFiftyHintsAchievement(requireActivity())
                        preferences.addHints(reward, false)
                        // Marks the reward as collected before the UI switches to the closable
                        // state; later poll ticks, onStart and the dismissal rules all read this
                        // flag.
                        preferences.isDailyRewardCollected = true
                        binding!!.btnCollectOrShare.setVisibility(View.GONE)
                        binding!!.btnDouble.setVisibility(View.GONE)
                        binding!!.btnClose.setVisible(true)
                        binding!!.orLabel.setVisible(false)
                        isCancelable = true
                        // now cancel reminder
                        preferences.dailyRewardState = -1
                        val context: Context? = getContext()
                        if (context != null) {
                            NotificationHelper.cancelReminder(context)
                        }
                    }
                })
            }
        } else {
            // Without a positive streak day the dialog only shows the rewards title; no collect
            // button is wired.
            binding!!.title.setText(R.string.rewards)
            var i = 0
            while (i < rewardDay) {
                val view: View = binding!!.panelDays.getChildAt(i)
                view.setActivated(true)
                i++
            }
        }
        // After collection, if the app has not yet been shared, the same button becomes a share
        // offer worth 5 * multiplier hints, e.g. +10 with multiplier 2.
        if (!preferences.isAppShared && preferences.isDailyRewardCollected) {
            binding!!.btnCollectOrShare.setVisibility(View.VISIBLE)
            binding!!.btnCollectOrShare.setText(R.string.btn_reward_share)
            binding!!.btnCollectOrShare.append(" (+" + 5 * multiplier + ")")
            binding!!.btnCollectOrShare.setOnClickListener{ view ->
                onShareClicked(view)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                // Back presses are ignored until the reward is collected.
                if (preferences.isDailyRewardCollected) {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Before collection, doubling only changes the collect amount through getReward and stores
     * today as reissueDay, so the offer is not repeated today. After collection, the earned hints
     * are added directly.
     */
    override fun onRewardEarned(hints: Int) {
        // reward already doubled
        doubled = true
        if (!preferences.isDailyRewardCollected) {
            val today: Int = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
            preferences.reissueDay = today
            val reward = getReward()
            binding!!.btnCollectOrShare.setText(getString(R.string.daily_reward_collect, reward))
        } else {
            binding!!.btnCollectOrShare.setVisible(false)
            preferences.addHints(hints)
            callback?.soundPlayer?.playCoinAt(hints)
            binding!!.btnClose.setVisible(true)
        }
        // Both branches end the doubling offer by hiding its label and button.
        binding!!.orLabel.setVisibility(View.GONE)
        binding!!.btnDouble.setVisible(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity supplies the callback only if it implements RewardCallback; otherwise
        // it stays null.
        if (context is RewardCallback) {
            callback = context
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Refreshes the hint stream before the host is told that the dialog closed.
        preferences.updateHintsSubject()
        if (callback != null) {
            callback!!.onDialogDismissed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context?.applicationContext as App).component.inject(this)
        bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce)
        multiplier = remoteConfig.rewardMultiplier
        // A missing arguments bundle gives -1, which sends onViewCreated to the plain rewards
        // view.
        rewardDay = arguments?.getInt(ARG_REWARD_DAY) ?: -1
        Logger.d("rewardDay %d", rewardDay)
        if (savedInstanceState != null && savedInstanceState.containsKey("doubled")) {
            doubled = savedInstanceState.getBoolean("doubled")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DailyRewardDialogBinding.inflate(inflater, container, false)
        val view: View? = binding!!.frame
        // Screen metrics are read here because onViewCreated and animateBadgesFor use them later.
        screenSize = AppUtils.getDisplayMetrics(requireContext())

        getDialog()?.getWindow()?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onDestroyView() {
        subscription.dispose()
        super.onDestroyView()
        // The binding is cleared last, after the poll is disposed, so a late tick finds it null.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so no callback reaches an activity the fragment is no longer attached to.
        callback = null
    }

    companion object {
        private const val ARG_REWARD_DAY: String = "rewardDay"
        private const val DEFAULT_REWARD_DAY: Int = 1

        /**
         * Builds the fragment with the streak day in its arguments, which onCreate reads back.
         */
        fun newInstance(rewardDay: Int): RewardDialogFragment {
            Logger.d("newInstance rewardDay = $rewardDay")
            val fragment = RewardDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_REWARD_DAY, rewardDay)
            }
            return fragment
        }
    }
}
