/*
 * Puts the privacy sandbox TopicsManager behind an abstract repository. create returns an instance
 * only when TopicsManager.obtain yields a manager, and null otherwise. fetchTopics forwards each
 * request to that manager's getTopics.
 */
package app.topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import t9.e_2
import yf.i_2
import yf.k0_2
import yf.x0_2

abstract class TopicsRepository {
	abstract fun fetchTopics(request: GetTopicsRequest): e_2

	companion object {
		@JvmStatic
		fun create(context: Context): TopicsRepository? =
			TopicsManager.obtain(context)?.let {
				TopicsManagerRepository(mTopicsManager = it)
			}
	}

	private class TopicsManagerRepository(private val mTopicsManager: TopicsManager) : TopicsRepository() {
		override fun fetchTopics(request: GetTopicsRequest): e_2 {
			// Runs the suspending topics request on the main dispatcher and exposes it as a future.
			return k3.b_2.c(i_2.b(k0_2.a(x0_2.c()), block = { mTopicsManager.getTopics(request) }))
		}
	}
}
