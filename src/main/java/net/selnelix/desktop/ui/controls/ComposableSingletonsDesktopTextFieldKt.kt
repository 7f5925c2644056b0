package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Shared composable content lambdas used by [DesktopTextField]. */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$DesktopTextFieldKt` {
    /**
     * The fixed key identifies this group across recompositions and is also passed to tracing, so
     * both uses must stay equal.
     */
    internal val `lambda$1582216299`: Function3<DesktopTextField.ContentScope, Composer, Int, Unit> = composableLambdaInstance(
        1582216299, false
    ) { scope: DesktopTextField.ContentScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C144@5436L24:DesktopTextField.kt#lk1x9u")
        var dirty = changed
        if ((changed and 0b110) == 0) {
            // When the caller left the scope's change bits unset, the composer is asked: 0x4 marks
            // the scope changed, 0x2 unchanged.
            dirty = dirty or (if (composer.changed(scope)) 0x4 else 0x2)
        }
        // The body is skipped only when the mask reports the scope unchanged and bit 0 does not
        // force execution.
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1582216299, dirty, -1,
                    "net.selnelix.desktop.ui.controls.ComposableSingletons\$DesktopTextFieldKt.lambda\$1582216299.<anonymous> (DesktopTextField.kt:144)"
                )
            }
            // Default mask 3: both optional arguments keep their defaults
            TextFieldNormalContent(scope, null, null, composer, 0xe and dirty, 3)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps whatever this group emitted in the previous composition.
            composer.skipToGroupEnd()
        }
    } as Function3<DesktopTextField.ContentScope, Composer, Int, Unit>

    /**
     * Same pattern as the other entries, but renders OTP content, which takes no optional
     * arguments.
     */
    internal val `lambda$_1150226799`: Function3<DesktopTextField.ContentScope, Composer, Int, Unit> = composableLambdaInstance(
        -1150226799, false
    ) { scope: DesktopTextField.ContentScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C208@7368L21:DesktopTextField.kt#lk1x9u")
        var dirty = changed
        if ((changed and 0b110) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 0x4 else 0x2)
        }
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1150226799, dirty, -1,
                    "net.selnelix.desktop.ui.controls.ComposableSingletons\$DesktopTextFieldKt.lambda\$-1150226799.<anonymous> (DesktopTextField.kt:208)"
                )
            }
            // 0xe forwards only the scope's change bits, so the callee can skip when the scope is
            // unchanged.
            TextFieldOTPContent(scope, composer, 0xe and dirty)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<DesktopTextField.ContentScope, Composer, Int, Unit>

    /**
     * Same body as the first entry under a different key, so the two call sites stay separate
     * groups.
     */
    internal val `lambda$30398`: Function3<DesktopTextField.ContentScope, Composer, Int, Unit> = composableLambdaInstance(
        30398, false
    ) { scope: DesktopTextField.ContentScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C81@3031L24:DesktopTextField.kt#lk1x9u")
        var dirty = changed
        if ((changed and 0b110) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 0x4 else 0x2)
        }
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    30398, dirty, -1,
                    "net.selnelix.desktop.ui.controls.ComposableSingletons\$DesktopTextFieldKt.lambda\$30398.<anonymous> (DesktopTextField.kt:81)"
                )
            }
            // Default mask 3: both optional arguments keep their defaults
            TextFieldNormalContent(scope, null, null, composer, 0xe and dirty, 3)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<DesktopTextField.ContentScope, Composer, Int, Unit>
}
