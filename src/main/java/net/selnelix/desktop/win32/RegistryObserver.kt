package net.selnelix.desktop.win32

import com.sun.jna.platform.win32.WinReg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Observes changes to the Windows registry for specific keys and values.
 */
class RegistryObserver {
    /**
     * One entry per registration; a path shared by several observers appears once for each of
     * them.
     */
    private val observers = mutableListOf<Pair<ObservedPath, ValueChangeObserver>>()

    private val startObserving = Channel<ObservedPath>()
    private val stopObserving = Channel<ObservedPath>()

    private val observerJob = CoroutineScope(Dispatchers.IO).launch {
        safeObserveRegistryPaths(this, startObserving, stopObserving) { changedPath, value ->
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

    interface ValueChangeObserver {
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
