package net.selnelix.desktop.ui.onboarding

import androidx.compose.ui.window.application

private fun main() = application {

}
