package messages

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * A message for the home screen, sent as JSON through remote config (RemoteConfig.getMessage):
 * shown once (by id) to players with at least minSolved levels on an app version up to maxVersion,
 * and its button grants bonusHints.
 */
class AppMessage(
    val id: Int = 0,
    val title: String? = null,
    val message: String? = null,
    val button: String? = null,
    val bonusHints: Int = 0,
    val minSolved: Int = 0,
    val maxVersion: Int = Int.MAX_VALUE,
) {
    companion object {
        @JvmStatic
        fun parse(json: String): AppMessage? = try {
            Gson().fromJson(json, AppMessage::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
