/*
 * Gathers every text the screens show, grouped into nested objects by screen and dialog, together
 * with extensions that build texts from transfer and account data. Most entries are constants. The
 * functions splice in names, email addresses, plan details and transfer progress. Links to the
 * website are built from one private base address, and some of them carry a source tag and the
 * user's email.
 */
package net.selnelix.shared

import java.net.URLEncoder
import net.selnelix.libblip.HardwareInfo
import net.selnelix.libblip.Peer
import net.selnelix.libblip.TitleData
import net.selnelix.libblip.TransferStatusViewModel
import net.selnelix.libblip.User
import net.selnelix.libblip.displayName
import net.selnelix.libblip.frontend.Plan
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.kindName

/**
 * The texts the screens show. Links in a text are written "[label](url)", for LinkableText.
 */
object Strings {
    /**
     * The base for every website link below; it is kept private so that outside code uses only the
     * pages built from it.
     */
    private const val website = "https://www.server.example"

    const val feedbackEmail = "feedback@server.example"
    const val discordUrl = "https://discord.server.example"
    const val twitterHandle = "blipapp"
    const val twitterUrl = "https://twitter.server.example/$twitterHandle"
    const val websiteManagePlanUrl = "$website/account/plan"

    /**
     * Adds the source tag and, for a user with a non-blank email, that address URL-encoded, so "@"
     * becomes %40. A null user or a blank email adds nothing after the source, and the source
     * itself is not encoded.
     */
    private fun withSource(url: String, user: User?, source: String) =
        "$url?source=$source" + (user?.email?.takeIf { it.isNotBlank() }?.let { "&email=" + URLEncoder.encode(it, "UTF-8") } ?: "")

    fun websiteDonateUrl(user: User?, source: String) = withSource("$website/donate", user, source)

    fun websiteUpgradePlanUrl(user: User?, source: String) = withSource("$website/upgrade", user, source)

    object Home {
        // The title marks the window until the frontend reports that it is ready.
        fun windowTitle(isFrontendReady: Boolean) = if (isFrontendReady) "Blip" else "Blip (connecting…)"
    }

    object Onboarding {
        object Splash {
            const val title = "Welcome to Blip"
            const val tagline = "Send files of any size to your devices and to the people you know."
            /**
             * The footnote links are in the [label](url) form that the object comment describes.
             */
            const val footnote = "By continuing you agree to the [Terms]($website/terms) and the [Privacy Policy]($website/privacy)."
        }
    }

    object Help {
        object SendToYourDevices {
            const val title = "Send to your other devices"
            const val subtitle = "Blip sends between all the devices you sign in on."
            /**
             * The download address serves as both the label and the target, so the link shows the
             * address itself.
             */
            fun step1() = "Get Blip for your other device at [$website/download]($website/download)"
            fun step2(email: String) = "Sign in there with $email"
            const val step3 = "Your devices then show up here, ready to send to."
        }

        object SendToOtherPeople {
            const val title = "Send to other people"
            const val paragraph1 = "Anyone with Blip can receive from you. Search for them by name or email above."
            const val paragraph2 = "People can only find you by name if you turn on \"Searchable by name\" in Settings."
            const val paragraph3 = "Someone new to Blip? Send them to [$website]($website) to get it."
            const val button = "Need more help?"
        }
    }

    object PeerPicker {
        object FirstSendConfirmation {
            fun title(name: String) = "Send to $name?"
            /**
             * The description is added in brackets only when it is not blank. Peer P with "Laptop"
             * gives "…to P (Laptop).", and with a blank description gives "…to P.".
             */
            fun body(peer: Peer) = "This is the first time you send to ${peer.name}" +
                (peer.description.takeIf { it.isNotBlank() }?.let { " ($it)" } ?: "") + ". Make sure it's the right person."
        }
    }

    object CommonDialogs {
        object Remove {
            const val title = "Remove"
        }

        object Cancel {
            const val title = "Cancel"
        }

        object BlockUserConfirmation {
            fun title(name: String) = "Block $name?"
            /**
             * The title shows whatever name is passed in, while the body always uses the user's
             * displayName.
             */
            fun body(user: User) = "${user.displayName} won't be able to find you or send you anything."
        }

        object RemoveDeviceConfirmation {
            fun title(name: String) = "Remove $name?"
            const val body = "The device is signed out, and you won't be able to send to it until it signs in again."
        }

        object RemoveContactConfirmation {
            fun title(name: String) = "Remove $name?"
            fun body(user: User) = "${user.displayName} is removed from your contacts. You can still find them by searching."
        }
    }

    object Settings {
        object AddDevice {
            const val action = "Set up another device"
        }

        object EditDeviceName {
            const val action = "Rename"
            fun title(kindName: String) = "Rename this $kindName"
        }

        object RemoveDevice {
            const val removeAction = "Remove"
        }

        object LogoutConfirmation {
            /**
             * The title names the device's kind through kindName, and the body names the device
             * itself through friendlyName.
             */
            fun title(hardwareInfo: HardwareInfo) = "Log out of this ${hardwareInfo.kind.kindName}?"
            fun body(hardwareInfo: HardwareInfo) = "${hardwareInfo.friendlyName} is removed from your devices. Sign in again to use it."
        }

        object SearchableByName {
            fun description(email: String) = "People can always find you by your email, $email. When on, they can also find you by your name."
        }

        object PlanPane {
            /**
             * Throughout this object, a null plan means the free tier; a paid plan shows its
             * kind's name as it is.
             */
            fun planName(plan: Plan?) = if (plan == null) "Free" else plan.kind.name
            fun planSubtitle(plan: Plan?) = if (plan == null) "Blip is free for personal use" else "Thank you for supporting Blip"
            fun licenseSummary(plan: Plan?) = if (plan == null) "Personal use" else "Business use"
            fun licenseDescription(plan: Plan?) =
                if (plan == null) "Use Blip for yourself, your family and friends." else "Use Blip for work, in any organisation."
            /**
             * These two texts are the same for every plan.
             */
            fun sendingSummary(plan: Plan?) = "Files of any size"
            fun sendingDescription(plan: Plan?) = "There is no limit on the size or number of the files you send."
            fun supportSummary(plan: Plan?) = if (plan == null) "Community support" else "Priority support"
            fun supportDescription(plan: Plan?) =
                if (plan == null) "Ask on Discord or by email; we answer when we can." else "Your emails are answered first."
            fun tableFooter(plan: Plan?) = if (plan == null) "Using Blip at work? Upgrade to Business." else "Manage your plan on our website."
        }
    }
}

/**
 * URLEncoder turns spaces into "+", which a mailto subject would show as plus signs, so they are
 * turned into %20.
 */
fun Strings.feedbackEmailMailtoUrl() = "mailto:${Strings.feedbackEmail}?subject=" + URLEncoder.encode("Blip feedback", "UTF-8").replace("+", "%20")

fun Strings.systemTrayTooltip() = "Blip"

/**
 * e.g. "a.jpg", or "a.jpg and 2 more".
 */
fun Strings.transferTitle(titleData: TitleData): String = when (titleData.itemCount) {
    // With no items, a generic word is returned and firstItemName is never read.
    0 -> "Transfer"
    1 -> titleData.firstItemName
    else -> "${titleData.firstItemName} and ${titleData.itemCount - 1} more"
}

/**
 * The transfer is reduced to TitleData first, so both overloads give the same title for the same
 * transfer.
 */
fun Strings.transferTitle(transfer: Transfer): String = transferTitle(TitleData.of(transfer))

fun Strings.transferSubtitle(status: TransferStatusViewModel, isSending: Boolean, peer: Peer): String {
    // Progress is a fraction truncated to a whole percent, so 0.999 shows 99% and 100% appears
    // only at exactly 1.
    val percent = "${(status.progress * 100).toInt()}%"
    // Only the Active case uses the direction; Paused and the error cases show the percentage
    // alone.
    val direction = if (isSending) "Sending to ${peer.name}" else "Receiving from ${peer.name}"
    // The when has no else branch, so a new status type does not compile until it gets a text
    // here.
    return when (status) {
        is TransferStatusViewModel.Connecting -> "Connecting to ${peer.name}…"
        is TransferStatusViewModel.WaitingForAccept -> "Waiting for ${peer.name} to accept"
        is TransferStatusViewModel.IncomingRequest -> "${peer.name} wants to send you this"
        is TransferStatusViewModel.Active -> "$direction · $percent"
        is TransferStatusViewModel.Paused -> "Paused · $percent"
        is TransferStatusViewModel.ResumeRequested -> "Resuming…"
        is TransferStatusViewModel.PeerOffline -> "${peer.name} is offline · $percent"
        is TransferStatusViewModel.NonFatalError -> "Connection lost, retrying… · $percent"
        is TransferStatusViewModel.FatalError -> "The transfer failed" + (status.error?.message?.takeIf { it.isNotBlank() }?.let { ": $it" } ?: "")
        is TransferStatusViewModel.PeerDeclined -> "${peer.name} declined"
        is TransferStatusViewModel.PeerCancelled -> "The transfer was cancelled"
        is TransferStatusViewModel.SendingComplete -> "Sent to ${peer.name}"
        is TransferStatusViewModel.ReceivingComplete -> "Received from ${peer.name}"
    }
}
