/*
 * A set view over map entries: contains and remove answer false for anything that is not a
 * Map.Entry and pass entries to the subclass's matchesEntry and removeEntry.
 */
package mapview

internal abstract class MapEntrySet : AbstractMutableSet<Any?>() {
    fun containsEntry(element: Map.Entry<*, *>): Boolean = matchesEntry(element)


    final override operator fun contains(element: Any?): Boolean {
        if (element !is Map.Entry<*, *>) {
            return false
        }
        return containsEntry(element)
    }

    final override fun remove(element: Any?): Boolean {
        if (element !is Map.Entry<*, *>) {
            return false
        }
        return removeEntry(element)
    }

    abstract fun matchesEntry(element: Map.Entry<*, *>): Boolean

    abstract fun removeEntry(element: Map.Entry<*, *>): Boolean
}
