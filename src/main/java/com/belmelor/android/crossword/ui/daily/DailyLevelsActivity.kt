/*
 * Shows a six-month daily crossword calendar in a ViewPager2, keeps the day the user picked, and
 * opens PlayActivity for that day. Every onResume starts a background Single that reads each day's
 * level progress, deletes level files in the "daily" folder that it did not match, and counts
 * fully solved days per month. On success the per-day percentages go into progressByDate, which
 * the adapter reads through percentProvider, and the per-month counts go to the adapter and to
 * unlockCompletedMonths. onPause and onDestroy clear the CompositeDisposable, which disposes a
 * load still running; the loop polls isDisposed and stops early.
 */
package com.belmelor.android.crossword.ui.daily

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import logging.Logger
import calendar.daily.CalendarDays
import calendar.daily.MonthPagerAdapter
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.play.PlayActivity
import crossword.ui.BaseActivity
import ads.AppUtils
import ads.GpgPrefs
import ads.LevelLoader
import ads.PlayGamesManager
import ads.PrefsGameSettings
import ads.SchedulerTransformers
import app.ui.binding.DailyLevelsBinding
import unnamed.UnlockedMonthStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

class DailyLevelsActivity : BaseActivity() {

    /**
     * Lazy, so the six month starts are computed once per activity; loadProgress and
     * unlockCompletedMonths use these same Calendar instances as HashMap keys, which is why their
     * lookups match.
     */
    private val months: List<Calendar> by lazy { createMonths() }

    // dateKey -> percentage
    private var progressByDate: Map<Long, Int> = HashMap()

    /**
     * Reads progressByDate at call time, so the map swapped in after loading is seen on the
     * adapter's next redraw; days with no entry report 0.
     */
    private val percentProvider: (Calendar) -> Int = { date -> getPercentage(date) }

    private var selectedDate: Calendar? = Calendar.getInstance() // default: today

    /**
     * Holds the current progress load so the lifecycle callbacks can cancel it.
     */
    private val disposables = CompositeDisposable()

    @Inject
    lateinit var database: CrossDatabase

    @Inject
    lateinit var prefs: PrefsGameSettings

    @Inject
    lateinit var settings: GpgPrefs

    @Inject
    lateinit var gamesHelper: PlayGamesManager

    private lateinit var binding: DailyLevelsBinding
    private lateinit var pagerAdapter: MonthPagerAdapter
    private var dialog: AlertDialog? = null

    /** Последние 6 месяцев, начиная с текущего */
    private fun createMonths(): List<Calendar> {
        val list = mutableListOf<Calendar>()
        val now = Calendar.getInstance()
        for (i in 0..5) {
            // Each entry is cloned from now before shifting, so now itself is never changed; with
            // i from 0 to 5 the list covers the current month and five earlier ones, each set to
            // day 1 and keeping now's time of day.
            val cal = (now.clone() as Calendar).apply {
                add(Calendar.MONTH, -i)
                set(Calendar.DAY_OF_MONTH, 1)
            }
            list.add(cal)
        }
        list.reverse() // сначала самый ранний
        return list
    }

    /** генерируем компактный ключ даты */
    private fun dateKey(cal: Calendar): Long {
        val y = cal.get(Calendar.YEAR)
        val m = cal.get(Calendar.MONTH) + 1
        val d = cal.get(Calendar.DAY_OF_MONTH)
        // Packs the date as year*10000 + month*100 + day; Calendar.MONTH 2 and day 7 in year Y
        // give Y*10000 + 307, so keys sort by date and ignore the time of day.
        return (y * 10000L) + (m * 100) + d
    }

    private fun setupPager() {
        // adapter создаётся и используется для всех действий ниже
        pagerAdapter = MonthPagerAdapter(
            months,
            { date -> onDateChosen(date) },
            { offset -> selectPageByOffset(offset) },
            percentProvider
        )
        binding.pager.adapter = pagerAdapter

        // сразу покажем последний месяц (самый свежий)
        binding.pager.setCurrentItem(months.lastIndex, false)
        pagerAdapter.setSelectedDay(selectedDate)
        // сразу покажем последний месяц (самый свежий)
        binding.pager.setCurrentItem(months.lastIndex, false)
        // сообщаем адаптеру текущий выбранный день, если он есть
        pagerAdapter.setSelectedDay(selectedDate)

        // обработчик смены страницы — обновляем выбранный день и адаптер.
        // НЕ вызываем programmatic setCurrentItem здесь.
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Runs for swipes and for setCurrentItem calls alike, including the one from
            // selectPageByOffset.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Если пользователь листал страницы вручную — обновим "текущий месяц"
                val page = months[position].clone() as Calendar
                // The clone keeps the shared entry in months at day 1; only the copy moves to the
                // month's last day.
                page.set(Calendar.DAY_OF_MONTH, page.getActualMaximum(Calendar.DAY_OF_MONTH))
                // текущий месяц — сегодняшний день, иначе последний день месяца
                val now = Calendar.getInstance()
                // The current month selects now; any earlier month selects its last day, so going
                // back one month lands on that month's final date.
                selectedDate = if (page.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                    page.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                ) now else page
                // обновим адаптер с текущим selectedDate
                pagerAdapter.setSelectedDay(selectedDate)
            }
        })


        // Кнопка Play: открывает выбранную дату
        binding.playButton.setOnClickListener { onPlayClicked(it) }

        val color = ContextCompat.getColor(this, R.color.colorPrimary)
        // Runs after onCreate's grey theme background, so on Android 15 or newer this scaled
        // primary colour replaces it.
        if (AppUtils.isAndroid15OrNewer()) {
            binding.root.setBackgroundColor(AppUtils.scaleColor(color, 0.7f))
            binding.root.fitsSystemWindows = true
        }
    }

    /** Callback от календаря — просто сохраняем выбранную дату */
    private fun onDateChosen(date: Calendar) {
        // Cloned so later changes to selectedDate, such as setNoon in onPlayClicked, do not reach
        // the calendar's own Calendar object.
        selectedDate = date.clone() as Calendar
        pagerAdapter.setSelectedDay(selectedDate)
    }

    /** выбирать индекс месяца на основе ТЕКУЩЕЙ страницы и offset */
    private fun selectPageByOffset(offset: Int) {
        val curr = binding.pager.currentItem
        val target = curr + offset
        // Targets outside 0..lastIndex are ignored; from index 5, an offset of +1 does nothing and
        // -1 moves to index 4.
        if (target in 0..months.lastIndex) {
            binding.pager.setCurrentItem(target, true)
        }
    }

    /** Кнопка play — открываем PlayActivity для выбранной даты (если задана). */
    private fun onPlayClicked(view: View) {
        val dateToPlay = selectedDate
        if (dateToPlay != null) {
            CalendarDays.setNoon(dateToPlay)
            // The id uses the same yyyy-MM-dd form that loadProgress matches against "$id.json"
            // file names.
            val id = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dateToPlay.time)
            val intent = PlayActivity.createIntent(this, "daily", id, false)
            intent.putExtra("date", dateToPlay.timeInMillis)
            startActivity(intent)
        } else {
            // если нет selectedDate — просим выбрать день
            Toast.makeText(this, "Выбери день", Toast.LENGTH_SHORT).show()
        }

    }

    /** Загрузка прогресса — блокирующий перебор файлов */
    private fun loadProgress(months: List<Calendar>): Disposable {
        val monthsStore = UnlockedMonthStore.create(applicationContext)
        // The whole scan runs inside the Single so the blocking file work happens under the
        // schedulers set by the shared transformer, not in this call.
        return Single.create<Pair<Map<Long, Int>, Map<Calendar, Int>>> { emitter ->
            try {
                // --- 1) составляем список всех дат и файлы в папке "daily" ---
            val allDays = months.flatMap { m -> CalendarDays.buildMonthDays(m) }
            // Keyed by file name; entries are removed as days are matched, and whatever is left is
            // deleted below.
            val files = LevelLoader.listLevelFiles("daily")
                .filter { it.isFile }
                .associateBy { it.name }
                .toMutableMap() // <- важно для remove

            val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val byDate = HashMap<Long, Int>()
            val unlockedByMonth = HashMap<Calendar, Int>()

            // --- 2) строим прогресс и заполняем byDate ---
            for (day in allDays) {
                // A dispose from onPause ends the scan here without emitting anything.
                if (emitter.isDisposed) return@create

                val id = fmt.format(day.first.time)
                // Days with no level info are skipped before the remove call, so their files stay
                // in the map and are deleted below.
                val levelInfo = LevelLoader.createLevelInfo("daily", id) ?: continue

                val percentage = levelInfo.percentage
                byDate[dateKey(day.first)] = percentage

                files.remove("$id.json")


                Logger.debug("progress %s %s", id, percentage)

                // Only fully solved days count toward a month; the count is stored under the
                // matching instance from months.
                if (percentage == 100) {
                    val baseMonth = months.find {
                        it.get(Calendar.MONTH) == day.first.get(Calendar.MONTH) &&
                                it.get(Calendar.YEAR) == day.first.get(Calendar.YEAR)
                    }
                    if (baseMonth != null) {
                        unlockedByMonth[baseMonth] = (unlockedByMonth[baseMonth] ?: 0) + 1
                    }

                }
            }

            // --- 3) считаем месяцы ---
            for (m in months) {
                // A month already unlocked in the store is reported as complete by setting its
                // count to its day count.
                if (monthsStore.isUnlocked(m)) {
                    unlockedByMonth[m] = m.getActualMaximum(Calendar.DAY_OF_MONTH)
                }
            }

                // Deletes each daily file whose name did not match a scanned day in the six
                // months.
                for (f in files.values) {
                    if (emitter.isDisposed) return@create
                    f.delete()
                    Logger.debug("removed file %s", f.name)
                }

            if (!emitter.isDisposed) {
                emitter.onSuccess(byDate to unlockedByMonth)
            }
            } catch (throwable: Throwable) {
            if (!emitter.isDisposed) {
                emitter.onError(throwable)
            }
        }

        }
            .compose(SchedulerTransformers.getSingleTransformer())
            .subscribe(
                { (byDate, stats) ->
                    progressByDate = byDate
                    // Notifying the adapter after progressByDate is replaced makes the pages
                    // redraw with the new percentages.
                    pagerAdapter.setMonthProgress(stats)
                    pagerAdapter.notifyDataSetChanged()
                    unlockCompletedMonths(stats)
                },
                { error ->
                    Logger.error(error, "loading daily progress")
                }
            )

    }

    private fun unlockCompletedMonths(unlockedByMonth: Map<Calendar, Int>) {
        val monthsStore = UnlockedMonthStore.create(applicationContext)
        var updated = false
        for (m in months) {
            val unlockedCount = unlockedByMonth[m] ?: 0
            val maxDay = m.getActualMaximum(Calendar.DAY_OF_MONTH)
            // A month unlocks when its solved-day count reaches its length, for example 30 for a
            // 30-day month; months already unlocked are skipped, so sync runs only after a new
            // unlock.
            if (unlockedCount >= maxDay && !monthsStore.isUnlocked(m)) {
                monthsStore.unlockMonth(m)
                updated = true
            }
        }
        if (updated) {
            gamesHelper.syncIfEnabled()
        }
    }

    private fun getPercentage(date: Calendar): Int {
        val key = dateKey(date)
        return progressByDate[key] ?: 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView

        super.onCreate(savedInstanceState)
        binding = DailyLevelsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Theme value 1 gets a grey background; setupPager below may overwrite it on newer
        // Android.
        if (PrefsGameSettings.getStoredTheme() == 1) {
            binding.root.setBackgroundColor( Color.GRAY)
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.title_daily_puzzles)

        (applicationContext as App)
            .appComponent()
            .inject(this)

        // Runs after injection, so prefs and gamesHelper are set before any pager callback or
        // progress result can use them.
        setupPager()


        // The dialog cannot be cancelled, so it only closes through OK, which records that it was
        // shown and keeps it from coming back.
        if(!prefs.isDdcShown) {
            dialog = AlertDialog.Builder(this)
                .setTitle(R.string.dlg_daily_puzzles_fo_title)
                .setMessage(R.string.dlg_daily_puzzles_fo_message)
                .setPositiveButton(android.R.string.ok) { dialogInterface, _ -> onDialogOk(dialogInterface) }
                .setCancelable(false)
                .show()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears any load still running and dismisses the first-run dialog so neither outlives the
        // activity.
        disposables.clear()
        dialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Stops a scan in progress; onResume starts a fresh one, so each return to the screen
        // reloads progress.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        disposables.add(loadProgress(months))
    }

    private fun onDialogOk(dialogInterface: DialogInterface) {
        // Marks the dialog as shown before closing it, so later onCreate calls skip it.
        prefs.markDdcShown()
        dialogInterface.dismiss()
    }

}
