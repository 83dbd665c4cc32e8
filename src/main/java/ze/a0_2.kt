package ze

import java.util.Collections

internal abstract class a0_2 {

    companion object {
        /**
         * Appends all elements that are instances of [klass] to the given [destination].
         */
        @JvmStatic
        public fun <R, C : MutableCollection<Any?>> addInstancesTo(iterable: Iterable<*>, destination: C, klass: Class<R>): C {
            // isInstance is false for null, so null elements are never added.
            for (element in iterable) if (klass.isInstance(element)) destination.add(element)
            return destination
        }

        @JvmStatic
        public fun <R> instancesOf(iterable: Iterable<*>, klass: Class<R>): List<*> {
            // Always fills a new list, so the input iterable is left unchanged.
            return addInstancesTo(iterable, ArrayList<Any?>(), klass)
        }

        /**
         * Reverses elements in the list in-place.
         */
        @JvmStatic
        public fun <T> reverseInPlace(list: MutableList<T>): Unit {
            Collections.reverse(list)
        }
    }
}
