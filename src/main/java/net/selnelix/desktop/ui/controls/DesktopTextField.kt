package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import net.selnelix.shared.TextFieldStyles

object DesktopTextField {
  /**
   * One Appearance for ordinary fields and a separate one for OTP fields.
   */
  data class Theme(
    val normalAppearance: Appearance,
    val otpAppearance: Appearance,
  )

  /**
   * The private constructor stops code outside this class from building a ContentScope; content
   * lambdas get it as their receiver.
   */
  data class ContentScope private constructor(
    val state: DesktopControl.State,
    val size: DesktopControl.Size,
    val placeholder: String?,
    val placeholderColor: Color,
    val textStyle: TextStyle,
    val innerTextField: @Composable (styles: TextFieldStyles) -> Unit,
  )

  interface Appearance {
    @Composable
    fun Composable(
      modifier: Modifier,
      state: DesktopControl.State,
      size: DesktopControl.Size,
      placeholder: String?,
      innerTextField: @Composable (styles: TextFieldStyles) -> Unit,
      content: @Composable DesktopTextField.ContentScope.() -> Unit,
    )
  }
}
