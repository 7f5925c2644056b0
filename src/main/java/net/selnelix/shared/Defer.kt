/*
 * Registered actions wait in a list, and the finally runs that list backwards once the block
 * returns or throws.
 */
package net.selnelix.shared

/**
 * Runs [block], handing it a `defer` function. Actions given to `defer` run when the block exits,
 * normally or by throwing, in reverse order of registration (the last deferred runs first).
 */
inline fun <R> withDefer(block: (defer: (() -> Unit) -> Unit) -> R): R {
    val deferred = ArrayList<() -> Unit>()
    try {
        return block { deferred.add(it) }
    } finally {
        // One throwing action skips those after it.
        for (action in deferred.asReversed()) action()
    }
}
