package net.selnelix.desktop.ui.home

import net.selnelix.libblip.PeerId

/** Which pane the Home page shows. */
internal sealed class HomePane {

  /**
   * Panes holding no data are singletons; only Peer carries a value.
   */
  data object NoSelection : HomePane()

  /** Peer details pane. */
  data class Peer(val peerId: PeerId) : HomePane()

  data object SendToYourDevices : HomePane()

  data object SendToOtherPeople : HomePane()
}
