/*
 * Singleton that sends every message to android.util.Log under one tag. Its many aliases differ
 * only in log level: debug, verbose for println, info, warning and error. Methods with varargs
 * pass the message through format, and methods with a Throwable hand it to Log as the third
 * argument so its stack trace is logged. @JvmStatic lets Java callers write Logger.d(...) without
 * going through INSTANCE.
 */
package logging

import android.util.Log

/**
 * The app's one logging facade. Messages may be `String.format` patterns.
 */
object Logger {
    private const val TAG = "Crossword"

    /**
     * A null message logs empty text. With no args the message is logged as it is, so a lone % is
     * not parsed then. For example, "%d words" with args [5] gives "5 words".
     */
    private fun format(msg: String?, args: Array<out Any?>): String =
        if (msg == null) "" else if (args.isEmpty()) msg else try {
            String.format(msg, *args)
        } catch (e: java.util.IllegalFormatException) {
            // A pattern that does not fit its args falls back to the raw message followed by the
            // args array. For example, "%d" with "x" gives "%d [x]".
            msg + " " + args.contentToString()
        }

    @JvmStatic fun log(msg: String?, vararg args: Any?) { Log.d(TAG, format(msg, args)) }
    @JvmStatic fun d(msg: String?, vararg args: Any?) { Log.d(TAG, format(msg, args)) }
    @JvmStatic fun debug(msg: String?, vararg args: Any?) { Log.d(TAG, format(msg, args)) }
    @JvmStatic fun logFormat(msg: String?, vararg args: Any?) { Log.d(TAG, format(msg, args)) }
    @JvmStatic fun println(msg: String?, vararg args: Any?) { Log.v(TAG, format(msg, args)) }
    @JvmStatic fun info(msg: String?, vararg args: Any?) { Log.i(TAG, format(msg, args)) }
    @JvmStatic fun logInfo(msg: String?, vararg args: Any?) { Log.i(TAG, format(msg, args)) }
    @JvmStatic fun logWarning(msg: String?, vararg args: Any?) { Log.w(TAG, format(msg, args)) }
    /**
     * This overload, errorWithMessage and the Throwable-plus-message overloads without varargs
     * skip formatting, so any % in msg is logged literally.
     */
    @JvmStatic fun logError(msg: String?) { Log.e(TAG, msg ?: "") }

    /**
     * The empty message leaves the Throwable's stack trace as the whole log entry.
     */
    @JvmStatic fun e(t: Throwable?) { Log.e(TAG, "", t) }
    @JvmStatic fun w(t: Throwable?) { Log.w(TAG, "", t) }
    @JvmStatic fun warn(t: Throwable?) { Log.w(TAG, "", t) }
    @JvmStatic fun warn(t: Throwable?, msg: String?, vararg args: Any?) { Log.w(TAG, format(msg, args), t) }
    @JvmStatic fun error(t: Throwable?) { Log.e(TAG, "", t) }
    @JvmStatic fun error(t: Throwable?, msg: String?, vararg args: Any?) { Log.e(TAG, format(msg, args), t) }
    @JvmStatic fun errorWithMessage(t: Throwable?, msg: String?) { Log.e(TAG, msg ?: "", t) }
    @JvmStatic fun exception(t: Throwable?) { Log.e(TAG, "", t) }
    @JvmStatic fun logError(t: Throwable?) { Log.e(TAG, "", t) }
    @JvmStatic fun logError(t: Throwable?, msg: String?) { Log.e(TAG, msg ?: "", t) }
    @JvmStatic fun logException(t: Throwable?) { Log.e(TAG, "", t) }
    @JvmStatic fun logException(t: Throwable?, msg: String?) { Log.e(TAG, msg ?: "", t) }
    @JvmStatic fun report(t: Throwable?) { Log.e(TAG, "", t) }
    @JvmStatic fun report(t: Throwable?, msg: String?) { Log.e(TAG, msg ?: "", t) }
}
