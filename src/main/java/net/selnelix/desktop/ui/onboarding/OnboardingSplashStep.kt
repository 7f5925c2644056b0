/*
 * Renders the first onboarding screen: a shadowed app icon, a title and a tagline at the top, with
 * a Continue button and a footnote of links pushed to the bottom. The caller supplies `next`,
 * which the button calls directly to move on. Link taps in the footnote go to the platform URI
 * handler. A weighted spacer splits the spare height between the upper content and the bottom
 * controls.
 */
package net.selnelix.desktop.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource

import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_app_nomask_128dp

import io.github.iamcalledrob.smoothRoundedCornerShape.SmoothRoundedCornerShape

import net.selnelix.desktop.ui.components.DesktopLinkableTextButtonFactory
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.util.boxShadow
import net.selnelix.shared.LinkableText
import net.selnelix.shared.OnboardingStepComposable
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings
import net.selnelix.shared.multiplyingAlpha

/**
 * Stateless singleton: everything it shows comes from fixed strings, resources and the current
 * desktop theme locals.
 */
object OnboardingSplashStep : OnboardingStepComposable.Splash {
	@Composable
	override fun Composable(next: () -> Unit) {
		// Padding comes before fillMaxSize, so the children sit inside a 36dp inset on the top and
		// sides, with only 16dp at the bottom.
		Column(
			modifier = Modifier
				.padding(top = 36.dp, start = 36.dp, end = 36.dp, bottom = 16.dp)
				.fillMaxSize(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.CenterHorizontally
		) {
			Spacer(
				modifier = Modifier.height(20.dp)
			)

			Image(
				painter = painterResource(Res.drawable.ic_app_nomask_128dp),
				contentDescription = "App Icon",
				modifier = Modifier
					.boxShadow(
						color = Color.Black.multiplyingAlpha(0.12f),
						shape = SmoothRoundedCornerShape(smoothnessAsPercent = 25),
						blurRadius = 20.dp,
						offsetY = 4.dp,
					)
					.size(130.dp)
			)

			Spacer(Modifier.height(36.dp))

			PlatformText(
				text = Strings.Onboarding.Splash.title,
				style = onboardingTitleTextStyle
			)

			Spacer(Modifier.height(8.dp))

			PlatformText(
				modifier = Modifier.padding(horizontal = 16.dp),
				text = Strings.Onboarding.Splash.tagline,
				style = LocalDesktopTextStyles.current.default.copy(
					color = LocalDesktopColors.current.secondaryText,
					fontSize = 14.sp,
					textAlign = TextAlign.Center
				)
			)

			// This is the only weighted child in the column, so it takes all leftover height and
			// pins the button and footnote to the bottom edge.
			Spacer(Modifier.weight(1f))

			DesktopButton(
				appearance = LocalDesktopButtonTheme.current.accentedAppearance,
				onClick = next
			) {
				Content("Continue")
			}

			Spacer(Modifier.height(24.dp))

			// The handler is read here in composable scope, because `current` cannot be read
			// inside the click lambda, which runs later.
			val uriHandler = LocalUriHandler.current

			LinkableText(
				text = Strings.Onboarding.Splash.footnote,
				style = LocalDesktopTextStyles.current.small.copy(
					color = LocalDesktopColors.current.secondaryText,
					fontSize = 10.sp,
					textAlign = TextAlign.Center
				),
				buttonFactory = DesktopLinkableTextButtonFactory(onClick = remember(uriHandler) {
					{ url: String -> uriHandler.openUri(url) }
				})
			)
		}
	}
}
