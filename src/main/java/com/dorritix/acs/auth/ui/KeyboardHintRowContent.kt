/*
 * Draws a 32 dp keyboard icon, a 12 dp gap and an uppercased "use keyboard" label inside a row.
 * The icon's vector is built from path commands on first use and kept in a top-level variable, so
 * later compositions reuse it instead of rebuilding it.
 */
package com.dorritix.acs.auth.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.common.ui.localizedUppercase

// "Outlined.Keyboard" vector, built once on first use.
private var keyboardIcon: ImageVector? = null

@Composable
internal fun RowScope.KeyboardHintRowContent(color: Color) {
  // The elvis operator builds the vector only while keyboardIcon is null, and also() then stores
  // it. The 24 by 24 unit viewport maps onto 24 dp, which Modifier.size scales to 32 dp.
  Icon(keyboardIcon ?: ImageVector.Builder("Outlined.Keyboard", 24.dp, 24.dp, 24.0F, 24.0F, autoMirror = false).apply {
    val pathBuilder = PathBuilder()
    // This subpath traces the inner rectangle from (4,7) to (20,17). It turns opposite to the
    // outer rectangle that follows, so under the default non-zero fill rule only the frame between
    // them is filled.
    pathBuilder.moveTo(20.0F, 7.0F)
    pathBuilder.verticalLineToRelative(10.0F)
    pathBuilder.lineTo(4.0F, 17.0F)
    pathBuilder.lineTo(4.0F, 7.0F)
    pathBuilder.horizontalLineToRelative(16.0F)
    // Moves up 2 units to (20,5) to start the outer rectangle, which spans 2 to 22 across and 5 to
    // 19 down, with corners rounded by curves of about 2 units.
    pathBuilder.moveToRelative(0.0F, -2.0F)
    pathBuilder.lineTo(4.0F, 5.0F)
    pathBuilder.curveToRelative(-1.1F, 0.0F, -1.99F, 0.9F, -1.99F, 2.0F)
    pathBuilder.lineTo(2.0F, 17.0F)
    pathBuilder.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F)
    pathBuilder.horizontalLineToRelative(16.0F)
    pathBuilder.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F)
    pathBuilder.lineTo(22.0F, 7.0F)
    pathBuilder.curveToRelative(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F)
    pathBuilder.close()
    // Each block from here draws a closed 2-unit square at x 5, 8, 11, 14 or 17 and y 8 or 11.
    // They turn the same way as the inner rectangle, so they are filled inside the hollow.
    pathBuilder.moveTo(11.0F, 8.0F)
    pathBuilder.horizontalLineToRelative(2.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.horizontalLineToRelative(-2.0F)
    pathBuilder.close()
    pathBuilder.moveTo(11.0F, 11.0F)
    pathBuilder.horizontalLineToRelative(2.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.horizontalLineToRelative(-2.0F)
    pathBuilder.close()
    pathBuilder.moveTo(8.0F, 8.0F)
    pathBuilder.horizontalLineToRelative(2.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.lineTo(8.0F, 10.0F)
    pathBuilder.close()
    pathBuilder.moveTo(8.0F, 11.0F)
    pathBuilder.horizontalLineToRelative(2.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.lineTo(8.0F, 13.0F)
    pathBuilder.close()
    pathBuilder.moveTo(5.0F, 11.0F)
    pathBuilder.horizontalLineToRelative(2.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.lineTo(5.0F, 13.0F)
    pathBuilder.close()
    pathBuilder.moveTo(5.0F, 8.0F)
    pathBuilder.horizontalLineToRelative(2.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.lineTo(5.0F, 10.0F)
    pathBuilder.close()
    // The one wider bar, 8 by 2 units from (8,14) to (16,16), sits below the square rows.
    pathBuilder.moveTo(8.0F, 14.0F)
    pathBuilder.horizontalLineToRelative(8.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.lineTo(8.0F, 16.0F)
    pathBuilder.close()
    pathBuilder.moveTo(14.0F, 11.0F)
    pathBuilder.horizontalLineToRelative(2.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.horizontalLineToRelative(-2.0F)
    pathBuilder.close()
    pathBuilder.moveTo(14.0F, 8.0F)
    pathBuilder.horizontalLineToRelative(2.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.horizontalLineToRelative(-2.0F)
    pathBuilder.close()
    pathBuilder.moveTo(17.0F, 11.0F)
    pathBuilder.horizontalLineToRelative(2.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.horizontalLineToRelative(-2.0F)
    pathBuilder.close()
    pathBuilder.moveTo(17.0F, 8.0F)
    pathBuilder.horizontalLineToRelative(2.0F)
    pathBuilder.verticalLineToRelative(2.0F)
    pathBuilder.horizontalLineToRelative(-2.0F)
    pathBuilder.close()
    // All subpaths share one node list, so the fill rule treats them as one black shape, which
    // Icon then tints with color.
    addPath(pathBuilder.nodes, fill = SolidColor(Color.Black))
  }.build().also {
    // The same string resource is the icon's content description and, passed through
    // localizedUppercase, the visible label.
    keyboardIcon = it }, stringResource(R.string.use_keyboard), Modifier.size(32.dp), color)
  Spacer(Modifier.width(12.dp))
  TeamsText(stringResource(R.string.use_keyboard).localizedUppercase(),
      fontWeight = FontWeight.Medium, color = color, fontSize = 22.sp)
}
