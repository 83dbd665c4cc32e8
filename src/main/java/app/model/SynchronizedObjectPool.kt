/*
 * Wraps each release and acquire of ObjectPool in one private lock, so the duplicate check and
 * push, or the pop, run as one step across threads.
 */
package app.model

open class SynchronizedObjectPool(maxPoolSize: Int) : ObjectPool(maxPoolSize) {

    private val lock = Any()

    override fun release(instance: Any): Boolean{
        synchronized(lock) {
            return super.release(instance)
        }
    }

    override fun acquire() : Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }
}
