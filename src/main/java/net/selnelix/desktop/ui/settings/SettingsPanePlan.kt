/*
 * Renders the plan settings pane from the core's current plan and signed-in user, both read
 * through LocalCore on each composition. Whether plan is null decides what the pane offers: null
 * shows a Donate header button, an Upgrade button and a footer website link, while any other value
 * shows only a Manage button. Every label and tooltip comes from Strings.Settings.PlanPane
 * functions that take the same plan value. The three grouped rows (License, Sending, Support)
 * share one layout: a summary text plus an info tooltip whose title repeats that summary.
 */
package net.selnelix.desktop.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.components.InfoTooltipButton
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopSettingsRow
import net.selnelix.desktop.ui.controls.DesktopSettingsSection
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.controls.LocalDesktopSettingsTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.libblip.User
import net.selnelix.libblip.authUser
import net.selnelix.shared.LocalCore
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings
import net.selnelix.shared.currentState

@Composable
internal fun SettingsPanePlan() {
  // Read here during composition because composition locals cannot be read inside the onClick
  // lambdas below, which run later as plain callbacks.
  val uriHandler = LocalUriHandler.current
  val plan = LocalCore.currentState.plan
  // With no signed-in user this falls back to a default User(), so the donate and upgrade URL
  // builders always get a non-null argument.
  val authUser = LocalCore.currentState.authUser ?: User()
  Column(Modifier.padding(top = 4.dp, bottom = 18.dp)) {
    // SpaceBetween pushes the name and subtitle column to the left edge and the action button to
    // the right, and the 32dp spacer between them keeps a gap even when the plan name is long.
    Row(
      Modifier.fillMaxWidth(),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.SpaceBetween,
    ) {
      Column {
        PlatformText(
          Strings.Settings.PlanPane.planName(plan),
          style = LocalDesktopTextStyles.current.display.copy(
            color = LocalDesktopColors.current.primaryText,
            fontSize = 18.sp,
          ),
        )
        Spacer(Modifier.height(4.dp))
        PlatformText(
          Strings.Settings.PlanPane.planSubtitle(plan),
          style = LocalDesktopTextStyles.current.default.copy(
            color = LocalDesktopColors.current.secondaryText,
            fontSize = 14.sp,
          ),
        )
      }
      Spacer(Modifier.width(32.dp))
      // A null plan selects Donate, built from authUser and a tag string; any plan selects Manage,
      // whose URL takes no user. Both buttons share a 96dp minimum width, so the header button
      // keeps its size in either case.
      if (plan == null) {
        DesktopButton(
          onClick = { uriHandler.openUri(Strings.websiteDonateUrl(authUser, "desktop_settings_pane")) },
          modifier = Modifier.widthIn(min = 96.dp),
        ) { Content("Donate") }
      } else {
        DesktopButton(
          onClick = { uriHandler.openUri(Strings.websiteManagePlanUrl) },
          modifier = Modifier.widthIn(min = 96.dp),
        ) { Content("Manage") }
      }
    }
    Spacer(Modifier.height(22.dp))
    // The rows use the grouped section style, and each is 64dp tall with its plan details in the
    // trailing slot.
    DesktopSettingsSection(implementation = LocalDesktopSettingsTheme.current.grouped) {
      DesktopSettingsRow {
        SettingsRowLockup(
          modifier = Modifier.height(64.dp),
          title = "License",
          trailing = {
            Row(verticalAlignment = Alignment.CenterVertically) {
              // The -1dp offset moves only the drawn text upward relative to the tooltip icon;
              // offset leaves the measured size alone, so row height and spacing do not change.
              PlatformText(
                Strings.Settings.PlanPane.licenseSummary(plan),
                modifier = Modifier.offset(y = (-1).dp),
                style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.secondaryText),
              )
              Spacer(Modifier.width(8.dp))
              // The tooltip title repeats the summary shown beside it, so licenseSummary is called
              // twice per composition with the same plan.
              InfoTooltipButton(
                title = Strings.Settings.PlanPane.licenseSummary(plan),
                body = Strings.Settings.PlanPane.licenseDescription(plan),
              )
            }
          },
        )
      }
      DesktopSettingsRow {
        SettingsRowLockup(
          modifier = Modifier.height(64.dp),
          title = "Sending",
          trailing = {
            Row(verticalAlignment = Alignment.CenterVertically) {
              PlatformText(
                Strings.Settings.PlanPane.sendingSummary(plan),
                modifier = Modifier.offset(y = (-1).dp),
                style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.secondaryText),
              )
              Spacer(Modifier.width(8.dp))
              InfoTooltipButton(
                title = Strings.Settings.PlanPane.sendingSummary(plan),
                body = Strings.Settings.PlanPane.sendingDescription(plan),
              )
            }
          },
        )
      }
      // Only the final row is flagged finalRowInSection, and just one row should carry it.
      DesktopSettingsRow(finalRowInSection = true) {
        SettingsRowLockup(
          modifier = Modifier.height(64.dp),
          title = "Support",
          trailing = {
            Row(verticalAlignment = Alignment.CenterVertically) {
              PlatformText(
                Strings.Settings.PlanPane.supportSummary(plan),
                modifier = Modifier.offset(y = (-1).dp),
                style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.secondaryText),
              )
              Spacer(Modifier.width(8.dp))
              InfoTooltipButton(
                title = Strings.Settings.PlanPane.supportSummary(plan),
                body = Strings.Settings.PlanPane.supportDescription(plan),
              )
            }
          },
        )
      }
    }
    // The footer text sits below the section and is padded 64dp on the right, so it wraps before
    // reaching the full width.
    PlatformText(
      Strings.Settings.PlanPane.tableFooter(plan),
      modifier = Modifier.padding(end = 64.dp),
      style = LocalDesktopTextStyles.current.default.copy(
        color = LocalDesktopColors.current.secondaryText,
        fontSize = 14.sp,
      ),
    )
    // Upgrade prompts appear only for a null plan. Each upgrade URL gets a different tag string,
    // so the pane button and the footer link build different URLs for the same user.
    if (plan == null) {
      Spacer(Modifier.height(20.dp))
      DesktopButton(
        onClick = { uriHandler.openUri(Strings.websiteUpgradePlanUrl(authUser, "desktop_settings_pane")) },
        appearance = LocalDesktopButtonTheme.current.accentedAppearance,
      ) { Content("Upgrade to Business") }
      // Weight makes this spacer take the Column's leftover height, never less than 20dp, which
      // pushes the footer link to the bottom when the column has a bounded height.
      Spacer(Modifier.weight(1f).heightIn(min = 20.dp))
      // The -8dp horizontal offset shifts the small hyperlink-style button left without changing
      // its measured width.
      DesktopButton(
        onClick = { uriHandler.openUri(Strings.websiteUpgradePlanUrl(authUser, "desktop_settings_footer")) },
        appearance = LocalDesktopButtonTheme.current.hyperlinkAppearance,
        size = DesktopControl.Size.Small,
        modifier = Modifier.offset(x = (-8).dp),
      ) { Content("Visit our website for full details of our plans") }
    }
  }
}
