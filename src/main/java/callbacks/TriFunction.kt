/*
 * Declares a callable taking three typed arguments and returning R.
 */
package callbacks

import kotlin.Function

interface TriFunction<P1, P2, P3, R: Any?> : Function<R> {
    operator fun invoke(p0: P1, p1: P2, p2: P3): R
}
