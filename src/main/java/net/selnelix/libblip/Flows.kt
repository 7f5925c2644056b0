/*
 * Builds StateFlows that compute their value from a source on each read instead of storing it.
 * derive maps one StateFlow through a function; derivedStateFlow is the general form, reading a
 * value on demand and re-reading it each time a change signal emits.
 */
package net.selnelix.libblip

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * A read-only view of this StateFlow through [transform], computed from its value on every read.
 */
fun <T, R> StateFlow<T>.derive(transform: (T) -> R): StateFlow<R> = derivedStateFlow(this) { transform(value) }

/**
 * A StateFlow whose value is [read] at each read, emitted again each time [changes] emits.
 */
internal fun <T> derivedStateFlow(changes: Flow<*>, read: () -> T): StateFlow<T> = object : StateFlow<T> {
    // Nothing is cached: each read calls read() again.
    override val value: T get() = read()
    // Holds just the current value, as a StateFlow's replay cache does.
    override val replayCache: List<T> get() = listOf(value)
    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        // Recomputes on each upstream emission and drops equal successive values, so collectors
        // see only real changes.
        changes.map { read() }.distinctUntilChanged().collect(collector)
        // Reached only if changes completes; derive passes a StateFlow, which never does.
        error("a StateFlow never completes")
    }
}
