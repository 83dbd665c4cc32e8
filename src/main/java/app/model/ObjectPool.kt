/*
 * Stores released objects in an array used as a stack, with count giving the number of filled
 * slots and the index of the next free one. release pushes onto it and acquire pops from it.
 */
package app.model

import androidx.core.util.Pools

/**
 * Fixed-size pool that hands out the most recently released instance first.
 */
open class ObjectPool(maxPoolSize: Int) : Pools.Pool<Any> {

    private val elements: Array<Any?>
    private var count: Int = 0

    init {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        } else {
            this.elements = arrayOfNulls(maxPoolSize)
        }
    }

    /**
     * Compares by identity over filled slots only, so equal but distinct objects can both be
     * pooled; each release costs a linear scan.
     */
    private operator fun contains(instance: Any): Boolean {
        for (i in 0 until count) {
            if (elements[i] === instance) {
                return true
            }
        }
        return false
    }

    override fun release(instance: Any): Boolean {
        if (this.contains(instance)) {
            throw IllegalStateException("Already in the pool!")
        } else if (count < elements.size) {
            elements[count] = instance
            ++count
            return true
        }

        return false
    }

    override fun acquire(): Any? {
        if (count > 0) {
            val instance = elements[count - 1]!!
            // The slot is cleared so the pool holds no reference to an object it has handed out.
            elements[count - 1] = null
            --count
            return instance
        }

        return null
    }
}
