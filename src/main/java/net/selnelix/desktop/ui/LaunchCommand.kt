package net.selnelix.desktop.ui

import net.selnelix.libblip.PeerId

/**
 * Represents a command the app is launched with.
 */
sealed interface LaunchCommand {
    /**
     * Launch to the Home screen, optionally including a [PeerId].
     */
    data class Home(val peerId: PeerId? = null) : LaunchCommand

    /**
     * Launch to the Create Transfer screen with the given locations, optionally including a [PeerId].
     */
    data class CreateTransfer(val peerId: PeerId?, val locations: List<String>) : LaunchCommand
}
