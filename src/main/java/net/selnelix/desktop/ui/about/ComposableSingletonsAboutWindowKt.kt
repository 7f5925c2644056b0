package net.selnelix.desktop.ui.about

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.SystemFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.ApplicationScope
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.windowing.DesktopWindowScope
import net.selnelix.desktop.ui.windowing.TitlebarScope
import net.selnelix.desktop.ui.windowing.rememberDesktopWindowState
import net.selnelix.shared.strokeAbsoluteInnerEdge

object `ComposableSingletons$AboutWindowKt` {

    // Content of the titlebar's extra button (left empty)
    internal val `lambda$1539115660`: @Composable () -> Unit = {}

    // Content of the titlebar's close button (left empty)
    internal val `lambda$701585953`: @Composable () -> Unit = {}

    /**
     * The cast throws ClassCastException unless the source passed in is a
     * MutableInteractionSource. Passing it on lets this button share the interaction state it was
     * given.
     */
    internal val `lambda$328973151`: @Composable (InteractionSource) -> Unit = { interactionSource ->
        Button(
            Modifier.size(16.dp, 14.dp),
            interactionSource as MutableInteractionSource,
            {},
            `lambda$701585953`,
        )
    }

    /**
     * The background comes before padding, so the color also fills the 2 dp side insets.
     */
    internal val `lambda$1321891302`: @Composable TitlebarScope.(InteractionSource) -> Unit = {
        Row(
            Modifier
                .background(Color(0xFF0000A8))
                .padding(horizontal = 2.dp)
                .height(18.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BasicText(
                "About Blip for Windows",
                style = TextStyle(
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(SystemFont("Microsoft Sans Serif")),
                ),
            )
            // The weighted spacer takes the leftover width, pushing the two buttons to the right
            // edge.
            Spacer(Modifier.weight(1f))
            Button(Modifier.size(16.dp, 14.dp), onClick = {}, content = `lambda$1539115660`)
            Spacer(Modifier.width(2.dp))
            CloseButton(content = `lambda$328973151`)
        }
    }

    internal val `lambda$567376465`: @Composable () -> Unit = {
        BasicText(
            "OK",
            style = TextStyle(
                color = Color.Black,
                fontSize = 12.sp,
                fontFamily = FontFamily(SystemFont("Microsoft Sans Serif")),
            ),
        )
    }

    internal val `lambda$905750394`: @Composable () -> Unit = {
        BasicText(
            "Cancel",
            style = TextStyle(
                color = Color.Black,
                fontSize = 12.sp,
                fontFamily = FontFamily(SystemFont("Microsoft Sans Serif")),
            ),
        )
    }

    /**
     * Size applies inside the 3 dp padding, so the column measures 416 × 454 dp overall when
     * constraints allow.
     */
    internal val `lambda$-984147933`: @Composable DesktopWindowScope.() -> Unit = {
        Column(
            Modifier
                // Raised bevel: dark edges on the right/bottom, light edges on the left/top
                .strokeAbsoluteInnerEdge(BorderStroke(1.dp, Color.Black), right = true, bottom = true)
                .strokeAbsoluteInnerEdge(BorderStroke(1.dp, Color(0xFFC0C7C8)), left = true, top = true)
                .strokeAbsoluteInnerEdge(BorderStroke(2.dp, Color(0xFF87888F)), right = true, bottom = true)
                .strokeAbsoluteInnerEdge(BorderStroke(2.dp, Color.White), left = true, top = true)
                .background(Color(0xFFC0C7C8))
                .padding(3.dp)
                .size(410.dp, 448.dp),
        ) {
            // Titlebar is the first child, so it sits at the top, above the padded body.
            Titlebar(content = `lambda$1321891302`)
            Column(Modifier.padding(horizontal = 6.dp, vertical = 7.dp)) {
                // Equal weights above and below center the text vertically between the titlebar
                // and the button row.
                Spacer(Modifier.weight(1f))
                BasicText("TODO", Modifier.align(Alignment.CenterHorizontally))
                Spacer(Modifier.weight(1f))
                // spacedBy with Alignment.End packs the buttons against the right edge with a 6 dp
                // gap. The two 75 dp buttons take 156 dp.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.End),
                ) {
                    Button(Modifier.size(75.dp, 23.dp), onClick = {}, content = `lambda$567376465`)
                    Button(Modifier.size(75.dp, 23.dp), onClick = {}, content = `lambda$905750394`)
                }
            }
        }
    }

    internal val `lambda$-587612713`: @Composable ApplicationScope.() -> Unit = {
        PlatformTheme {
            // Passing exitApplication means closing this window ends the whole application, not
            // just this window.
            AboutWindow(this::exitApplication, rememberDesktopWindowState())
        }
    }
}
