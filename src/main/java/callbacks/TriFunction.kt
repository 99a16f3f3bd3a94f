package callbacks

import ll.c_2

/**
 * Three-argument callable; the operator invoke lets an instance be called like a function.
 */
interface TriFunction<P1, P2, P3, R: Any?> : c_2<R> {
    operator fun invoke(p0: P1, p1: P2, p2: P3): R
}
