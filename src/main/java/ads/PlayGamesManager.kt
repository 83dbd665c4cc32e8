/*
 * Connects the app to Google Play Games for sign-in, achievements, leaderboards and cloud saves. A
 * sign-in path (signIn, or signInSilently finding an existing session) ends in onConnected, which
 * creates the four clients, loads the player, sends queued achievements and may submit scores.
 * submitLevelResult writes a level score on DateHelper.dispatcher, then refreshes leaderboards
 * and, if enabled, syncs on the main thread. syncWithCloud builds a local SaveData and merges it
 * into the stored snapshot before writing, while loadSavedGame reads the snapshot and merges it
 * into the database and prefs. A null client means not connected, and methods needing one return
 * early or report failure through SyncCallback.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.db.CrossDatabase
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.AuthenticationResult
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.Player
import com.google.android.gms.games.PlayersClient
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Task
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import logging.Logger
import promo.PromoPrefs
import unnamed.UnlockedMonthStore
import crossword.ui.BaseActivity

/**
 * The constructor only stores its collaborators; nothing contacts Play Games until a sign-in path
 * reaches onConnected.
 */
class PlayGamesManager(
    private val context: Context,
    private val gamePrefs: GpgPrefs,
    private val database: CrossDatabase,
    private val prefs: PrefsGameSettings,
    private val promoPrefs: PromoPrefs
) {

    /**
     * These four clients are assigned together in onConnected and nulled together in clearSession,
     * so the other methods read a null client as "not connected".
     */
    private var leaderboardsClient: LeaderboardsClient? = null
    private var achievementsClient: AchievementsClient? = null
    private var playersClient: PlayersClient? = null
    private var snapshotsClient: SnapshotsClient? = null
    /**
     * Filled from the loaded Player; left as an empty string when loading fails, and checked with
     * AppUtils.isNotEmptyString before signInSilently or onResume rely on it.
     */
    var playerId: String? = null
        private set
    /**
     * Assigned only when the player loads successfully, and not cleared by clearSession.
     */
    var iconUri: Uri? = null
        private set
    /**
     * Set only by the two sign-in result handlers; unlockAchievements also requires it before
     * sending queued flags.
     */
    private var signedIn = false

    /**
     * A set, so adding the same listener twice registers it once; iteration order is not defined.
     */
    private val listeners = hashSetOf<GameStateListener>()
    /**
     * Achievements earned while achievementsClient is null are flagged here and sent by
     * unlockAchievements on the next connection; the flags live only in memory.
     */
    private val pendingAchievements = PendingAchievements()
    /**
     * Starts non-null so that refreshLeaderboardScores can call dispose() on the first refresh as well.
     */
    private var scoreSubscription: Disposable = Disposable.empty()

    val isSignedIn: Boolean get() = signedIn
    val isCloudSaveEnabled: Boolean get() = gamePrefs.isAutoSync

    /**
     * One flag per queued achievement; each is cleared as soon as unlockAchievements sends it.
     */
    private class PendingAchievements {
        var fiveDayStrike = false
        var thirtyDayStrike = false
        var hintsUser = false
        var wordleLucky = false
    }

    fun addListener(listener: GameStateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: GameStateListener) {
        listeners.remove(listener)
    }

    /**
     * With a live session and a player id, listeners are told again and onConnected rebuilds the
     * clients, forwarding silent so a silent call skips the leaderboard refresh. Without a
     * session, only a non-silent call asks Play Games whether the user is already authenticated.
     */
    fun signInSilently(activity: Activity, silent: Boolean) {
        Logger.debug("signInSilently()")
        if (signedIn && AppUtils.isNotEmptyString(playerId)) {
            listeners.forEach { it.onSignedIn(playerId!!) }
            onConnected(activity, silent)
            return
        }
        // A silent call with no session stops here and notifies no listener.
        if (silent) return

        val client = PlayGames.getGamesSignInClient(activity)
        client.isAuthenticated().addOnCompleteListener { isAuthenticatedTask -> onSilentSignInResult(activity, isAuthenticatedTask) }
    }

    private fun onSilentSignInResult(activity: Activity, isAuthenticatedTask: Task<AuthenticationResult>) {
        // Both a successful task and a true isAuthenticated on its result are required. Anything else clears
        // the clients and tells listeners the user is signed out.
        if (isAuthenticatedTask.isSuccessful && isAuthenticatedTask.result.isAuthenticated) {
            // onConnected gets false here, so leaderboard scores are refreshed after this check.
            signedIn = true
            onConnected(activity, false)
        } else {
            signedIn = false
            // Only the clients are dropped; playerId and iconUri keep their last values.
            clearSession()
        }
    }

    /**
     * Unlike the silent path, a failed or cancelled explicit sign-in changes no state and notifies
     * nobody.
     */
    fun signIn(activity: Activity) {
        val client = PlayGames.getGamesSignInClient(activity)
        client.signIn().addOnCompleteListener { task -> onExplicitSignInResult(activity, task) }
    }

    private fun onExplicitSignInResult(activity: Activity, task: Task<AuthenticationResult>) {
        if (task.isSuccessful && task.result.isAuthenticated) {
            signedIn = true
            onConnected(activity, false)
        }
    }

    /**
     * Reports the current state to listeners: signed out gives onSignedOut, signed in without a
     * usable id reloads the player (which notifies on success), otherwise onSignedIn with the
     * stored id.
     */
    fun onResume() {
        PlayGamesSdk.initialize(context)
        if (!signedIn) {
            listeners.forEach { it.onSignedOut() }
            return
        }
        if (!AppUtils.isNotEmptyString(playerId)) {
            loadCurrentPlayer()
            return
        }
        listeners.forEach { it.onSignedIn(playerId ?: "-") }
    }

    /**
     * The clients must be created first, because loadCurrentPlayer, unlockAchievements and
     * unlockFiftyHintsAchievement all read the client fields and do nothing while they are null.
     */
    private fun onConnected(activity: Activity, silent: Boolean) {
        Logger.debug("connected to Google APIs")
        leaderboardsClient = PlayGames.getLeaderboardsClient(activity)
        achievementsClient = PlayGames.getAchievementsClient(activity)
        playersClient = PlayGames.getPlayersClient(activity)
        snapshotsClient = PlayGames.getSnapshotsClient(activity)
        loadCurrentPlayer()
        unlockAchievements()
        unlockFiftyHintsAchievement(activity)
        if (!silent) refreshLeaderboardScores()
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * Does nothing while playersClient is null.
     */
    private fun loadCurrentPlayer() {
        playersClient?.currentPlayer?.addOnCompleteListener { task -> onPlayerLoaded(task) }
    }

    private fun onPlayerLoaded(task: Task<Player>) {
        if (task.isSuccessful) {
            val player = task.result
            playerId = player.playerId
            iconUri = player.iconImageUri
            listeners.forEach { it.onSignedIn(playerId ?: "unknown") }
        } else {
            Logger.error(task.exception)
            // The empty id makes onResume call loadCurrentPlayer again instead of announcing a
            // player.
            playerId = ""
        }
    }

    private fun clearSession() {
        leaderboardsClient = null
        playersClient = null
        achievementsClient = null
        snapshotsClient = null
        listeners.forEach { it.onSignedOut() }
    }

    /**
     * Does nothing when not connected; the intent is started with CODE_ACHIEVEMENTS as its request
     * code.
     */
    fun showAchievements(activity: BaseActivity) {
        achievementsClient?.achievementsIntent
            ?.addOnSuccessListener { intent -> startAchievementsIntent(activity, intent) }
            ?.addOnFailureListener { error -> Logger.error(error) }
    }

    private fun startAchievementsIntent(activity: BaseActivity, intent: Intent) {
        activity.startActivityForResult(intent, CODE_ACHIEVEMENTS)
    }

    fun showLeaderboards(activity: BaseActivity) {
        leaderboardsClient?.allLeaderboardsIntent
            ?.addOnSuccessListener { intent -> startLeaderboardIntent(activity, intent) }
            ?.addOnFailureListener { error -> Logger.error(error) }
    }

    private fun startLeaderboardIntent(activity: BaseActivity, intent: Intent) {
        activity.startActivityForResult(intent, CODE_LEADERBOARDS)
    }

    /**
     * Unlocks at once when connected, otherwise queues the flag for unlockAchievements.
     */
    fun unlockFiveDayStrike(activity: Activity) {
        if (achievementsClient != null) {
            achievementsClient?.unlock(context.getString(R.string.achievement_5_days_strike))
        } else {
            pendingAchievements.fiveDayStrike = true
        }
    }

    fun unlockThirtyDayStrike(activity: Activity) {
        if (achievementsClient != null) {
            achievementsClient?.unlock(context.getString(R.string.achievement_30_days_strike))
        } else {
            pendingAchievements.thirtyDayStrike = true
        }
    }

    fun unlockHintsUserAchievement(activity: Activity) {
        if (achievementsClient != null) {
            achievementsClient?.unlock(context.getString(R.string.achievement_hints_user))
        } else {
            pendingAchievements.hintsUser = true
        }
    }

    /**
     * Thresholds are cumulative: solvedCount 60 unlocks the 10, 25 and 50 achievements but not 100
     * or expert. Nothing is queued when the client is null.
     */
    fun unlockSolvedLevelsAchievements(solvedCount: Int) {
        val client = achievementsClient
        if (client != null) {
            if (solvedCount >= 10) {
                client.unlock(context.getString(R.string.achievement_levels_10))
            }
            if (solvedCount >= 25) {
                client.unlock(context.getString(R.string.achievement_levels_25))
            }
            if (solvedCount >= 50) {
                client.unlock(context.getString(R.string.achievement_levels_50))
            }
            if (solvedCount >= 100) {
                client.unlock(context.getString(R.string.achievement_levels_100))
            }
            if (solvedCount >= 300) {
                client.unlock(context.getString(R.string.achievement_levels_expert))
            }
        }
    }

    /**
     * Called from onConnected as well, so a hint count that reached 50 while offline is unlocked
     * on the next connection.
     */
    fun unlockFiftyHintsAchievement(activity: Activity) {
        if (achievementsClient != null && prefs.hintsCount >= 50) {
            achievementsClient?.unlock(context.getString(R.string.achievement_50_hints))
        }
    }

    /**
     * Each set flag is sent and then cleared right away; the unlock call's outcome is not
     * observed.
     */
    private fun unlockAchievements() {
        if (!signedIn || achievementsClient == null) return
        val client = achievementsClient ?: return
        if (pendingAchievements.fiveDayStrike) {
            client.unlock(context.getString(R.string.achievement_5_days_strike))
            pendingAchievements.fiveDayStrike = false
        }
        if (pendingAchievements.thirtyDayStrike) {
            client.unlock(context.getString(R.string.achievement_30_days_strike))
            pendingAchievements.thirtyDayStrike = false
        }
        if (pendingAchievements.hintsUser) {
            client.unlock(context.getString(R.string.achievement_hints_user))
            pendingAchievements.hintsUser = false
        }
        if (pendingAchievements.wordleLucky) {
            client.unlock(context.getString(R.string.achievement_wordle_lucky))
            pendingAchievements.wordleLucky = false
        }
    }

    /**
     * Only levels whose oldScore is negative count, and each such level adds one step to every
     * incremental level achievement. The no-hints achievement also needs zero hints and a level
     * that isn't special.
     */
    private fun checkLevelAchievements(level: Level, hintsUsed: Long) {
        val client = achievementsClient
        if (client != null && level.oldScore < 0) {
            client.increment(context.getString(R.string.achievement_levels_10), 1)
            client.increment(context.getString(R.string.achievement_levels_25), 1)
            client.increment(context.getString(R.string.achievement_levels_50), 1)
            client.increment(context.getString(R.string.achievement_levels_100), 1)
            client.increment(context.getString(R.string.achievement_levels_expert), 1)
            if (hintsUsed == 0L && !CategoryMigrations.isSpecialLevel(level)) {
                client.unlock(context.getString(R.string.achievement_no_hints))
            }
        }
    }

    fun submitLevelResult(level: Level, hintsUsed: Long) {
        Logger.debug("updateScoresAndAchievements")
        // The achievement check takes its count from level.hintUsed; the hintsUsed argument goes
        // only to saveLevelScore.
        checkLevelAchievements(level, level.hintUsed.toLong())
        // The score is saved off the main thread, and the boolean result is handled back on the
        // main thread.
        Single.fromCallable { saveLevelScore(level, hintsUsed) }
            .subscribeOn(DateHelper.dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onLevelScoreSaved(it) }
    }

    /**
     * A false result, from a generated level, triggers neither a leaderboard refresh nor a cloud
     * sync.
     */
    private fun onLevelScoreSaved(saved: Boolean) {
        if (saved) {
            refreshLeaderboardScores()
            syncIfEnabled()
        }
    }

    /**
     * Generated levels are never stored and return false.
     */
    private fun saveLevelScore(level: Level, hintsUsed: Long): Boolean {
        val id = level.fullName
        if (!level.isGenerated) {
            database.saveScore(id, hintsUsed, level.hintUsed, level.seconds.toLong())
            return true
        }
        return false
    }

    private fun refreshLeaderboardScores() {
        // Disposing the previous subscription means only the latest collection is submitted; on
        // rapid calls, an earlier result still in flight is dropped.
        scoreSubscription.dispose()
        scoreSubscription = Single.fromCallable { collectScores() }
            .subscribeOn(DateHelper.dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { submitScores(it) }
    }

    /**
     * Keys are string resource ids rather than leaderboard id strings, and submitScores resolves
     * them with getString. The map holds the total score, the hint count, and one entry per
     * category that has a leaderboard id.
     */
    private fun collectScores(): HashMap<Int, Long> {
        val map = hashMapOf<Int, Long>()
        val totalScore = database.totalScore
        val categories = CategoryMigrations.buildCategories(null)
        map[R.string.leaderboard_id] = totalScore
        map[R.string.leaderboard_hints_count] = prefs.hintsCount.toLong()
        for (category in categories) {
            val scoreId = CategoryMigrations.getLeaderboardId(category.id)
            // Categories with no id from getLeaderboardId get no leaderboard entry.
            if (scoreId != null) {
                map[scoreId] = database.getCategoryScore(category.id)
            }
        }
        return map
    }

    /**
     * Entries of zero or less are skipped, so an unused hint count is never submitted. Without a
     * client, the whole map is dropped, and each submit is wrapped so one failure does not stop
     * the rest.
     */
    private fun submitScores(scores: HashMap<Int, Long>) {
        val client = leaderboardsClient ?: return
        for (key in scores.keys) {
            val value = scores[key] ?: continue
            if (value > 0) {
                try {
                    client.submitScore(context.getString(key), value)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    /**
     * Null or empty bytes end with onNothingToLoad. Otherwise the merge runs on
     * DateHelper.dispatcher, and both a parsed save and an unparsable one (an empty Maybe) reach
     * applyMergeResult, which reports onSyncCompleted.
     */
    private fun loadFromBytes(bytes: ByteArray?, callback: SyncCallback?) {
        if (bytes == null || bytes.isEmpty()) {
            callback?.onNothingToLoad()
            return
        }

        if (prefs.isFirstPlay()) {
            prefs.markNotFirstPlay()
        }

        Maybe.fromCallable { mergeSnapshotBytes(bytes) }
            .subscribeOn(DateHelper.dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { applyMergeResult(callback, it) },
                { error -> onLoadFailure(callback, error) },
                { applyMergeResult(callback, null) }
            )
    }

    /**
     * When parsing fails, nothing is written and null makes the Maybe complete empty. On success,
     * the save is applied over all levels, the merged scores are written, and promos are replaced
     * by the save's promos.
     */
    private fun mergeSnapshotBytes(bytes: ByteArray): SaveManager.SaveData? {
        val parsed = SaveManager.parseSave(bytes)
        if (parsed != null) {
            val levels = database.allLevels
            val merged = SaveManager.applySaveToLevels(parsed, levels)
            database.updateScores(merged)
            promoPrefs.promos = parsed.promos
        }
        return parsed
    }

    /**
     * Runs on the main thread. The solved count is the total size of all solved lists: lists of 3
     * and 5 give 8, which replaces a stored 6 but leaves a stored 10 unchanged.
     */
    private fun applyMergeResult(callback: SyncCallback?, save: SaveManager.SaveData?) {
        Logger.debug("updated")
        if (save != null) {
            if (save.months.isNotEmpty()) {
                UnlockedMonthStore.create(context).unlockMonths(save.months)
            }
            if (save.solvedLevels.isNotEmpty()) {
                var count = 0
                for (list in save.solvedLevels.values) {
                    count += list.size
                }
                // keep only the largest restored count
                if (count > prefs.maxRecordsCount) {
                    prefs.maxRecordsCount = count
                }
            }
        }
        callback?.onSyncCompleted()
    }

    private fun onLoadFailure(callback: SyncCallback?, error: Throwable) {
        Logger.error(error)
        callback?.onReadFailed()
    }

    /**
     * Called after each saved level score; it uploads only, and passes no callback.
     */
    fun syncIfEnabled() {
        if (isCloudSaveEnabled) syncWithCloud(null)
    }

    /**
     * Unlocked month keys are read on the calling thread before the background work starts. A
     * failure while building the snapshot is reported as onWriteFailed.
     */
    fun syncWithCloud(callback: SyncCallback?) {
        val monthStore = UnlockedMonthStore.create(context)
        val months = monthStore.unlockedMonthKeys
        Single.fromCallable { buildLocalSnapshot(months) }
            .subscribeOn(DateHelper.dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onLocalSnapshotBuilt(callback, it) },
                { error -> onUploadFailed(callback, error) }
            )
    }

    /**
     * Reads every level from the database, so it runs on DateHelper.dispatcher.
     */
    private fun buildLocalSnapshot(months: Set<String>): SaveManager.SaveData {
        val levels = database.allLevels
        val local = SaveManager.createSave(levels, promoPrefs.promos)
        local.months = months
        return local
    }

    private fun onLocalSnapshotBuilt(callback: SyncCallback?, local: SaveManager.SaveData) {
        openSnapshotForWrite(local, callback)
    }

    private fun onUploadFailed(callback: SyncCallback?, error: Throwable) {
        Logger.warn(error)
        callback?.onWriteFailed()
    }

    /**
     * Only stores the preference; it starts no sync itself.
     */
    fun setCloudSaveEnabled(enabled: Boolean) {
        gamePrefs.isAutoSync = enabled
    }

    /**
     * onSignedIn can arrive several times in one session, from signInSilently, onPlayerLoaded and
     * onResume.
     */
    interface GameStateListener {
        fun onSignedIn(playerId: String)
        fun onSignedOut()
    }

    /**
     * Load paths end in onSyncCompleted, onNothingToLoad or onReadFailed. Write paths end in
     * onSaveSucceeded, including when nothing changed, or in onWriteFailed.
     */
    interface SyncCallback {
        fun onSyncCompleted()
        fun onSaveSucceeded()
        fun onReadFailed()
        fun onWriteFailed()
        fun onNothingToLoad()
    }

    /**
     * Reads and writes share SAVE_NAME and RESOLUTION_POLICY, so both open the same snapshot in
     * the same way.
     */
    companion object {
        private const val CODE_LEADERBOARDS = 5001
        private const val CODE_ACHIEVEMENTS = 5002
        private const val SAVE_NAME = "single"
        private const val RESOLUTION_POLICY = 3
    }

    /**
     * The open call creates the snapshot if it is missing. continueWith runs whether or not the
     * open succeeded, so every outcome reaches onSnapshotBytesRead.
     */
    fun loadSavedGame(callback: SyncCallback?) {
        val client = snapshotsClient
        if (client == null) {
            callback?.onReadFailed()
            return
        }
        val task = client.open(SAVE_NAME, true, RESOLUTION_POLICY)
        task.addOnFailureListener { error -> onOpenForReadFailed(callback, error) }
            .continueWith { openTask -> extractSnapshotBytes(openTask) }
            .addOnCompleteListener { completeTask -> onSnapshotBytesRead(callback, completeTask) }
    }

    private fun onOpenForReadFailed(callback: SyncCallback?, error: Exception) {
        // The read failure is reported once, by onSnapshotBytesRead.
        Logger.error(error, "Error while opening Snapshot.")
    }

    /**
     * Returns null when the task failed or gave no data. The finally block releases the opened
     * snapshot whether or not reading succeeded.
     */
    private fun extractSnapshotBytes(openTask: Task<SnapshotsClient.DataOrConflict<Snapshot>>): ByteArray? {
        // On a failed open, reading result throws, which fails the continuation task that
        // onSnapshotBytesRead then reports. A conflict has null data and yields null bytes.
        val snapshot = openTask.result?.data
        if (openTask.isSuccessful && snapshot != null) {
            try {
                return snapshot.snapshotContents.readFully()
            } catch (e: Exception) {
                Logger.error(e, "Error while reading Snapshot.")
                return null
            } finally {
                // the opened snapshot is only read here, so release it
                snapshotsClient?.discardAndClose(snapshot)
            }
        }
        return null
    }

    /**
     * task.result rethrows a failure from the chain, and anything thrown by loadFromBytes itself
     * also lands in the catch and is reported as onReadFailed.
     */
    private fun onSnapshotBytesRead(callback: SyncCallback?, task: Task<ByteArray?>) {
        try {
            loadFromBytes(task.result, callback)
        } catch (e: Exception) {
            Logger.warn(e)
            callback?.onReadFailed()
        }
    }

    /**
     * The client is captured once and passed on, so the write and commit use the same client even
     * if clearSession runs meanwhile.
     */
    private fun openSnapshotForWrite(result: SaveManager.SaveData, callback: SyncCallback?) {
        val client = snapshotsClient
        if (client == null) {
            callback?.onWriteFailed()
            return
        }
        val openTask = client.open(SAVE_NAME, true, RESOLUTION_POLICY)
        openTask.addOnFailureListener { error -> onOpenFailed(callback, error) }
            .addOnSuccessListener { dataOrConflict -> writeMergedSnapshot(result, client, callback, dataOrConflict) }
    }

    private fun onOpenFailed(callback: SyncCallback?, error: Exception) {
        Logger.warn(error, "Error while opening Snapshot.")
        callback?.onWriteFailed()
    }

    /**
     * Reads the stored snapshot, merges it with the local save, and writes only when the merge
     * differs from what is stored. Unreadable stored content gives a null previous save to
     * mergeSaves.
     */
    private fun writeMergedSnapshot(
        result: SaveManager.SaveData,
        client: SnapshotsClient,
        callback: SyncCallback?,
        dataOrConflict: SnapshotsClient.DataOrConflict<Snapshot>
    ) {
        val snapshot = dataOrConflict.data
        // Null data means nothing was opened to close, so only the failure is reported.
        if (snapshot == null) {
            callback?.onWriteFailed()
            return
        }
        val oldContent: ByteArray? = try {
            snapshot.snapshotContents.readFully()
        } catch (e: Exception) {
            Logger.warn(e, "readFully failed")
            null
        }
        val prevSave = if (oldContent != null) SaveManager.parseSave(oldContent) else null
        val finalSave = SaveManager.mergeSaves(prevSave, result)
        val isSame = SaveManager.isSameSave(prevSave, finalSave)
        // With nothing new, the snapshot is discarded instead of committed, and the caller still
        // gets success.
        if (isSame) {
            client.discardAndClose(snapshot)
            callback?.onSaveSucceeded()
            return
        }
        val resolvedContents = SaveManager.toBytes(finalSave)
        try {
            snapshot.snapshotContents.writeBytes(resolvedContents)
        } catch (e: Exception) {
            Logger.error(e, "writeBytes failed")
            // The opened snapshot is released before reporting, since no commit follows.
            client.discardAndClose(snapshot)
            callback?.onWriteFailed()
            return
        }

        // The builder has no fields set, so the commit changes only the contents.
        val desc = SnapshotMetadataChange.Builder().build()
        val commitTask = client.commitAndClose(snapshot, desc)
        commitTask.addOnSuccessListener { onCommitSucceeded(callback, it) }
            .addOnFailureListener { onCommitFailed(callback, it) }
    }

    private fun onCommitSucceeded(callback: SyncCallback?, metadata: SnapshotMetadata) {
        callback?.onSaveSucceeded()
    }

    private fun onCommitFailed(callback: SyncCallback?, error: Exception) {
        Logger.error(error, "commit failed")
        callback?.onWriteFailed()
    }
}

/** The largest count of solved levels restored from a cloud save. */
private var PrefsGameSettings.maxRecordsCount: Int
    get() = PrefsGameSettings.getDefaultPrefs().getInt("max_records_count", 0)
    set(value) = PrefsGameSettings.getDefaultPrefs().edit().putInt("max_records_count", value).apply()
