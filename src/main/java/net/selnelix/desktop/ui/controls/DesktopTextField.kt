/*
 * Wraps a styled basic text field into themed desktop inputs: one takes a TextFieldValue, one
 * takes a String and keeps selection locally, and one takes a digit code. Each layer only reshapes
 * the edit callback and forwards to the layer below. An edit therefore goes from the inner field
 * through line trimming (coerceAtMost), then through the String or code handling, and then to the
 * caller. Looks come from an Appearance, which by default is read from the Theme in
 * LocalDesktopTextFieldTheme.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import net.selnelix.shared.TextFieldStyles
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.text.input.TextFieldValue
import java.awt.Toolkit
import net.selnelix.libblip.log
import net.selnelix.shared.BasicTextFieldWithStylesFromDecoration

object DesktopTextField {
  /**
   * Holds the two appearances: normalAppearance is the default of DesktopTextField and
   * otpAppearance is the default of DesktopOTPTextField.
   */
  data class Theme(
    val normalAppearance: Appearance,
    val otpAppearance: Appearance,
  )

  /**
   * Content lambdas get it as their receiver; the appearance builds it.
   */
  data class ContentScope(
    val state: DesktopControl.State,
    val size: DesktopControl.Size,
    val placeholder: String?,
    val placeholderColor: Color,
    val textStyle: TextStyle,
    val innerTextField: @Composable (styles: TextFieldStyles) -> Unit,
  )

  /**
   * Called as the decoration box, so it decides where innerTextField is placed; placeholder is
   * already null whenever the field holds any text.
   */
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

/**
 * The default factory runs only when no provider is present, so every default appearance lookup
 * needs a Theme provided higher in the tree.
 */
val LocalDesktopTextFieldTheme = compositionLocalOf<DesktopTextField.Theme> {
    log.throwing("CompositionLocal LocalDesktopTextFieldTheme not present")
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DesktopTextField(
  value: TextFieldValue,
  onValueChange: (TextFieldValue) -> Unit,
  placeholder: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  readOnly: Boolean = false,
  singleLine: Boolean = true,
  maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
  minLines: Int = 1,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  size: DesktopControl.Size = DesktopControl.Size.Normal,
  keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
  keyboardActions: KeyboardActions = KeyboardActions.Default,
  appearance: DesktopTextField.Appearance = LocalDesktopTextFieldTheme.current.normalAppearance,
  content: @Composable DesktopTextField.ContentScope.() -> Unit = { TextFieldNormalContent() },
) {
  // All three flags are read from interactionSource, which is also handed to hoverable and to the
  // inner field below, so a caller passing its own source sees these same interactions.
  val isHovered by interactionSource.collectIsHoveredAsState()
  val isPressed by interactionSource.collectIsPressedAsState()
  val isFocused by interactionSource.collectIsFocusedAsState()
  val state = DesktopControl.State(isHovered, isPressed, isFocused, enabled)

  val focusRequester = remember { FocusRequester() }
  val innerModifier = modifier
    .hoverable(interactionSource, enabled)
    .focusRequester(focusRequester)

  // Every edit is cut to maxLines lines before the caller sees it, and the wrapper lambda is
  // rebuilt only when onValueChange or maxLines changes; with the default singleLine, pasting
  // "foo\nbar" reports "foo".
  BasicTextFieldWithStylesFromDecoration(
    value = value,
    onValueChange = remember(onValueChange, maxLines) {
      { it: TextFieldValue -> onValueChange(it.coerceAtMost(maxLines)) }
    },
    // A press anywhere on the field moves focus into it.
    modifier = innerModifier.onPointerEvent(PointerEventType.Press) { focusRequester.requestFocus() },
    enabled = enabled,
    readOnly = readOnly,
    keyboardOptions = keyboardOptions,
    keyboardActions = keyboardActions,
    singleLine = singleLine,
    maxLines = maxLines,
    minLines = minLines,
    interactionSource = interactionSource,
    decorationBox = { innerTextField ->
      appearance.Composable(
        modifier = Modifier,
        state = state,
        size = size,
        placeholder = placeholder?.takeIf { value.text.isEmpty() },
        innerTextField = innerTextField,
        content = content,
      )
    },
  )
}

/**
 * The caller's String decides the text: on each recomposition it is copied into the locally
 * remembered value, so an outside change replaces the text but keeps the local selection.
 */
@Composable
fun DesktopTextField(
  value: String,
  onValueChange: (String) -> Unit,
  placeholder: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  readOnly: Boolean = false,
  singleLine: Boolean = true,
  maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
  minLines: Int = 1,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  size: DesktopControl.Size = DesktopControl.Size.Normal,
  keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
  keyboardActions: KeyboardActions = KeyboardActions.Default,
  appearance: DesktopTextField.Appearance = LocalDesktopTextFieldTheme.current.normalAppearance,
  content: @Composable DesktopTextField.ContentScope.() -> Unit = { TextFieldNormalContent() },
) {
  // Seeded once from the first value; later text arrives through the copy below, not through this
  // remember.
  val state = remember { mutableStateOf(TextFieldValue(value)) }
  val newTfv = state.value.copy(text = value)

  DesktopTextField(
    value = newTfv,
    onValueChange = remember(newTfv, onValueChange) {
      {
        // Only text changes are reported; selection and composition changes stay local.
        if (it.text != newTfv.text) onValueChange(it.text)
        // Stored after reporting, so the next recomposition pairs the caller's text with this
        // selection; if the caller keeps its old text, that text comes back with the edit's
        // selection.
        state.value = it
      }
    },
    placeholder = placeholder,
    modifier = modifier,
    enabled = enabled,
    readOnly = readOnly,
    singleLine = singleLine,
    maxLines = maxLines,
    minLines = minLines,
    interactionSource = interactionSource,
    size = size,
    keyboardOptions = keyboardOptions,
    keyboardActions = keyboardActions,
    appearance = appearance,
    content = content,
  )
}

/**
 * Always uses the single-line defaults and TextFieldOTPContent; only maxLength, charFilter and the
 * appearance shape the code entry.
 */
@Composable
fun DesktopOTPTextField(
  value: TextFieldValue,
  onValueChange: (TextFieldValue) -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  maxLength: Int = 6,
  placeholder: String? = "123456",
  charFilter: (Char) -> Boolean = { Character.isDigit(it) },
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  appearance: DesktopTextField.Appearance = LocalDesktopTextFieldTheme.current.otpAppearance,
) {
  DesktopTextField(
    value = value,
    onValueChange = remember(charFilter, maxLength, onValueChange) {
      {
        // Runs after line trimming, so with the default filter "12a34" becomes "1234" and
        // "1234567" becomes "123456", both with a beep, while a pasted "12\n34" is already "12"
        // here and makes no sound.
        val coerced = it.text.filter(charFilter).take(maxLength)
        if (it.text != coerced) Toolkit.getDefaultToolkit().beep()
        onValueChange(it.copy(text = coerced))
      }
    },
    placeholder = placeholder,
    modifier = modifier,
    enabled = enabled,
    interactionSource = interactionSource,
    appearance = appearance,
    content = { TextFieldOTPContent() },
  )
}

/**
 * Keeps the first maxLines lines and rejoins them with "\n", so "a\r\nb\nc" with 2 gives "a\nb";
 * zero gives empty text, and a negative count makes take throw.
 */
fun TextFieldValue.coerceAtMost(maxLines: Int = Int.MAX_VALUE): TextFieldValue {
  if (maxLines == Int.MAX_VALUE) return this
  return copy(text = text.lineSequence().take(maxLines).joinToString(separator = "\n"))
}
