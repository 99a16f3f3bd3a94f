/*
 * Read-only delegate contract: getValue yields V for a property of owner T.
 */
package delegate

import kotlin.reflect.KProperty

interface PropertyDelegate<T, out V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
