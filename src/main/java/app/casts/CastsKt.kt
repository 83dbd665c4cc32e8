/*
 * Returns the value unchanged when the receiver class accepts it, otherwise throws
 * ClassCastException.
 */
package app.casts

import kotlin.reflect.KClass

fun KClass<*>.checkedCast(value: Any?): Any? {
    if (!this.isInstance(value)) {
        throw ClassCastException("Value cannot be cast to ${this.qualifiedName}")
    }

    return value
}
