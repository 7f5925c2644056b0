package net.selnelix.desktop.win32

import com.sun.jna.Native
import com.sun.jna.platform.win32.Advapi32
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.W32Errors
import com.sun.jna.platform.win32.WinBase
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.platform.win32.WinReg
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.selectUnbiased
import net.selnelix.shared.withDefer

/**
 * Observes changes to the Windows registry for specific keys and values.
 */
class RegistryObserver {
    /**
     * One entry per registration; a path shared by several observers appears once for each of
     * them.
     */
    private val observers = CopyOnWriteArrayList<Pair<ObservedPath, ValueChangeObserver>>()

    private val startObserving = Channel<ObservedPath>()
    private val stopObserving = Channel<ObservedPath>()

    private val observerJob = CoroutineScope(Dispatchers.IO).launch {
        safeObserveRegistryPaths(startObserving, stopObserving) { changedPath, value ->
            observers.filter { it.first == changedPath }.forEach { (_, observer) ->
                observer.onChange(value)
            }
        }
    }

    /**
     * Adds an observer for a specific registry value and returns the current value.
     * @param hive The registry hive containing the key.
     * @param keyPath The path to the subkey.
     * @param valueName The name of the value to observe.
     * @param observer The observer to notify on changes.
     * @return The current registry value.
     */
    fun addObserver(hive: WinReg.HKEY, keyPath: String, valueName: String, observer: ValueChangeObserver): RegistryValue? {
        val observedPath = ObservedPath(ObservedKey(hive, keyPath), valueName)
        // Checked before adding the entry, or the new entry would make the path look already
        // observed and it would never be sent.
        val needsStartObserving = !isPathObserved(observedPath)
        observers.add(observedPath to observer)

        if (needsStartObserving) {
            // A rendezvous channel, so this call blocks until the observing coroutine takes the
            // path.
            runBlocking {
                startObserving.send(observedPath)
            }
        }

        return getRegistryValue(hive, keyPath, valueName)
    }

    /**
     * Removes an observer.
     * @param observerToRemove The observer to remove.
     */
    fun removeObserver(observerToRemove: ValueChangeObserver) {
        // Throws NoSuchElementException for an unregistered observer; only its first entry is
        // removed if it was added for several paths.
        val entry = observers.first { it.second == observerToRemove }
        observers.remove(entry)
        val (path, _) = entry

        // Stop only when the last observer for this path is gone.
        val stillObserved = isPathObserved(path)
        if (!stillObserved) {
            // There are no more observers for this path, so stop observing it.
            runBlocking {
                stopObserving.send(path)
            }
        }
    }

    /**
     * Checks if a registry path is being observed by any observer.
     */
    private fun isPathObserved(observedPath: ObservedPath): Boolean {
        return observers.firstOrNull { it.first == observedPath } != null
    }

    /**
     * Closes the registry observer and stops the background job.
     */
    fun close() {
        observerJob.cancel()
    }

    fun interface ValueChangeObserver {
        /**
         * Called when a registry value changes.
         * @param value The new value, or null.
         */
        fun onChange(value: RegistryValue?)
    }

    companion object {
        val shared: RegistryObserver by lazy { RegistryObserver() }
    }
}

/**
 * Setup a job that observes for changes to the registry paths coming through the give channels.
 * At most one job is running at any time. Whenever a stopObserving path comes through, the job
 * is canceled, the path is removed from the observed paths list and a new job is launched. The same
 * when a new path comes through. Cancellations are synchronous.
 *
 * Note: At most one path arrives at a iteration of the select statement. After that the job is canceled,
 * the given collection is updated and then it switches into the launch jobs branch. That means that for a collection
 * of 10 paths it will cancel the job, update the list to 9 paths and launch a new job and immediately cancel
 * that again and so on. We should only really be cancelling the job if we are sure we are starting or stopping
 * more than one path at.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun CoroutineScope.safeObserveRegistryPaths(
    startObserving: Channel<ObservedPath>,
    stopObserving: Channel<ObservedPath>,
    onValueChange: (ObservedPath, RegistryValue?) -> Unit
) = launch {
    val observedPaths = mutableListOf<ObservedPath>()
    var observeJob: Job? = null
    var restart = false
    while (true) {
        // No job runs until the first message arrives. After that a fresh job is launched after
        // every message, even when the list is unchanged.
        if (restart) {
            observeJob = observeRegistryPaths(observedPaths, onValueChange)
            restart = false
        }

        selectUnbiased<Boolean> {
            startObserving.onReceive {
                // The running job is joined before the list changes. The job reads this same list,
                // so it never sees it mutate mid-run.
                observeJob?.cancelAndJoin()
                observedPaths.add(it)
            }
            stopObserving.onReceive {
                observeJob?.cancelAndJoin()
                observedPaths.remove(it)
            }
        }
        restart = true
    }
}

private fun CoroutineScope.observeRegistryPaths(
    observedPaths: List<ObservedPath>,
    onValueChange: (ObservedPath, RegistryValue?) -> Unit
): Job {
    val observedKeys = observedPaths.map { it.observedKey }
    val currentValues = observedPaths.associateWith {
        getRegistryValue(it.observedKey.hive, it.observedKey.keyPath, it.valueName)
    }.toMutableMap()

    return launch {
        while (isActive) {
            // Throws a CancellationException when the coroutine is stopped
            // - ensuring we don't leak the wait handle preventing the thread running it from closing
            val changedKey = awaitRegistryKeyChange(observedKeys)
            for (changedPath in observedPaths.filter { it.observedKey == changedKey }) {
                val newValue = getRegistryValue(changedKey.hive, changedKey.keyPath, changedPath.valueName)
                // The notification fires for any value under the key, so the callback runs only when
                // this value actually changed. A change to or from null (value missing or unreadable)
                // also counts.
                if (newValue != currentValues[changedPath]) {
                    currentValues[changedPath] = newValue
                    onValueChange(changedPath, newValue)
                }
            }
        }
    }
}

/**
 * Setups the WaitForMultipleObjects JNA APIs to be able to watch to the given
 * registry paths in a suspending way that is cancellable.
 *
 * Throws a CancellationException if the coroutine is cancelled.
 */
private suspend fun awaitRegistryKeyChange(observedKeys: List<ObservedKey>) = coroutineScope {
    // With no keys there is nothing to wait on, so this suspends until the job is cancelled.
    if (observedKeys.isEmpty())
        awaitCancellation()

    // The event is auto-reset and starts unsignaled, so only SetEvent in stopWaitingJob's finally
    // can fire it.
    val cancel = WinNT.HANDLE(Kernel32.INSTANCE.CreateEvent(null, false, false, null).pointer)
    // This child keeps coroutineScope open until it is cancelled. Its finally block signals the
    // cancel event when the outer coroutine is cancelled, and on a normal return it has to be
    // cancelled explicitly or the scope never completes.
    val stopWaitingJob = launch {
        try {
            awaitCancellation()
        } finally {
            // If the WaitForMultipleObjects is currently running, setting this signals it to return WAIT_OBJECT_0
            val ok = Kernel32.INSTANCE.SetEvent(cancel)
            check(ok) { "SetEvent: ${Native.getLastError()}" }
        }
    }

    // WaitForMultipleObjects with a timeout of -1 blocks until one of the handles is signaled
    withContext(Dispatchers.IO) {
        // The deferred RegCloseKey calls run when this block exits, including when it throws.
        withDefer { defer ->
            val handles = observedKeys.map { key ->
                val event = Kernel32.INSTANCE.CreateEvent(null, false, false, null)
                val phkResult = WinReg.HKEYByReference()
                val rc = Advapi32.INSTANCE.RegOpenKeyEx(
                    key.hive,
                    key.keyPath,
                    0,
                    WinNT.KEY_READ,
                    phkResult
                )
                check(rc == W32Errors.ERROR_SUCCESS) { "RegOpenKeyEx: $rc" }
                defer {
                    // No need to check result - nothing we can really do if it failed
                    Advapi32.INSTANCE.RegCloseKey(phkResult.value)
                }

                // This watches only this key's values, not its subkeys, and signals the event
                // asynchronously. Each call reports a single change, so every loop iteration
                // reopens and re-registers the keys.
                val notifyRc = Advapi32.INSTANCE.RegNotifyChangeKeyValue(
                    phkResult.value,
                    false,
                    WinNT.REG_NOTIFY_CHANGE_LAST_SET,
                    event,
                    true
                )
                check(notifyRc == W32Errors.ERROR_SUCCESS) { "RegNotifyChangeKeyValue: $notifyRc" }

                WinNT.HANDLE(event.pointer) to key
            }

            // The cancel event goes first so that WAIT_OBJECT_0 means cancellation and any other
            // index maps to handles[index - 1]. With 3 keys there are 4 handles, and index 2 is
            // the second key.
            val waitHandles = (listOf(cancel) + handles.map { it.first }).toTypedArray()
            val index = Kernel32.INSTANCE.WaitForMultipleObjects(waitHandles.size, waitHandles, false, WinBase.INFINITE)
            if (index == WinBase.WAIT_OBJECT_0) {
                // The wait was interrupted by the stopWaitingJob completing - indicating the coroutine is stopping
                throw CancellationException()
            }

            // Technically it could be that multiple keys changed, but for now we ignore that case

            // We don't comeback to this line until after the await or
            // the coroutine is stopped and we throw a CancellationException to get out of the launch
            stopWaitingJob.cancel()

            // Return the key that changed
            handles[index - 1].second
        }
    }
}

// TODO: Do I get an exception or is it null when it doesn't exist
internal fun getRegistryValue(hive: WinReg.HKEY, keyPath: String, valueName: String): RegistryValue? =
    runCatching {
        // A null result throws here, so a missing value and any read error both become null.
        RegistryValue.fromValue(
            Advapi32Util.registryGetValue(hive, keyPath, valueName)!!
        )
    }.getOrNull()

/**
 * Returns the current value and a flow of the observed values stemming from that.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun RegistryObserver.currentAndFlowFor(
    hive: WinReg.HKEY,
    keyPath: String,
    valueName: String
): Pair<RegistryValue?, Flow<RegistryValue?>> {
    // Changes that arrive before the flow is collected go to this no-op and are dropped.
    var onChange: (RegistryValue?) -> Unit = {}
    val observer = RegistryObserver.ValueChangeObserver { onChange(it) } // Forwards to onChange, which the flow replaces once it is collected
    val currentValue = addObserver(hive, keyPath, valueName, observer)
    return currentValue to callbackFlow {
        onChange = { trySendBlocking(it) }
        // Removing the observer when the collector closes ends delivery to this flow.
        awaitClose { removeObserver(observer) }
    }
}

fun RegistryObserver.flowFor(
    hive: WinReg.HKEY,
    keyPath: String,
    valueName: String
) = currentAndFlowFor(hive, keyPath, valueName).second
