package net.selnelix.libblip

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * A read-only view of this StateFlow through [transform], computed from its value on every read.
 */
fun <T, R> StateFlow<T>.derive(transform: (T) -> R): StateFlow<R> = object : StateFlow<R> {
    override val value: R get() = transform(this@derive.value)
    override val replayCache: List<R> get() = listOf(value)
    override suspend fun collect(collector: FlowCollector<R>): Nothing {
        (this@derive as Flow<T>).map(transform).distinctUntilChanged().collect(collector)
        error("a StateFlow never completes")
    }
}
