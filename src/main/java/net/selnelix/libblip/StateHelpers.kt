/*
 * Extension helpers over the core's State snapshot: shortcuts into auth, config and the user
 * store, transfer queries, and small flow operators that pair each emission with the ones before
 * it.
 */
package net.selnelix.libblip

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import net.selnelix.libblip.frontend.ArchiveItem
import net.selnelix.libblip.frontend.ArchiveStub
import net.selnelix.libblip.frontend.Config
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.frontend.Users

val State.authUser: User? get() = auth?.user

/**
 * Looks up the auth's device_id in the signed-in user's own device map; null when signed out or
 * when the id is not in the map.
 */
val State.authDevice: Device? get() = auth?.let { it.user.devices[it.device_id] }

fun State.config(): Config = transfer_config

fun State.users(): Users = user_store

/**
 * Signed in, and onboarding finished on this device.
 */
val State.isSetupComplete: Boolean get() = auth?.setup_complete == true

fun Transfer.isInCreationState(): Boolean = status == Transfer.Status.Creating

/**
 * The ids of the transfers that have a window: every transfer not yet closed, oldest first.
 */
fun StateFlow<State>.getOpenTransferIdsFlow(): Flow<List<String>> =
    map { state -> state.transfers.values.filter { !it.is_closed }.sortedBy { it.created_at }.map { it.transfer_id } }
        .distinctUntilChanged()

fun <A, B> Flow<A>.combineAsPair(other: Flow<B>): Flow<Pair<A, B>> = combine(other) { a, b -> a to b }

/**
 * For each new collection, what came into it and what left it since the one before.
 */
fun <T> Flow<Collection<T>>.withCollectionChanges(): Flow<Pair<Collection<T>, Collection<T>>> = flow {
    // Starting empty makes the first emission report every element as added: [a, b] gives ([a, b],
    // []), and a following [b, c] gives ([c], [a]).
    var previous: Collection<T> = emptyList()
    collect { current ->
        emit(current.filter { it !in previous } to previous.filter { it !in current })
        previous = current
    }
}

/**
 * Each value with the one before it (null for the first).
 */
fun <T> Flow<T>.withPrevious(): Flow<Pair<T?, T>> = flow {
    var previous: T? = null
    collect { current ->
        emit(previous to current)
        previous = current
    }
}

/**
 * The folders received transfers were saved in, most recent first.
 */
fun Collection<Transfer>.recentSavePaths(): List<String> =
    filter { !it.is_sending }.sortedByDescending { it.created_at }.mapNotNull { it.save_path }.distinct()

/**
 * Each item with where it is on this device, for those that have a place.
 */
fun ArchiveStub.getThumbnailLocations(): List<Pair<ArchiveItem, String>> =
    items.mapNotNull { item -> item.location?.let { item to it } }

/**
 * Sums the item sizes in bytes; 0 when there is no archive stub, which statusOf reads as no
 * progress.
 */
fun Transfer.getTotalBytes(): Long = archive_stub?.items?.sumOf { it.size } ?: 0
