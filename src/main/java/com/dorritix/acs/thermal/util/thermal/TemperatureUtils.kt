/*
 * Draws temperature labels on a canvas as outlined text and chooses which units to show for a
 * measurement spot from the device locale. Each label is painted twice at the same spot, first
 * with the white stroke paint and then with the black fill paint on top. Both paints share a 50px
 * size, so bounds measured with the fill paint also fit the outline.
 */
package com.dorritix.acs.thermal.util.thermal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import com.diamondedge.logging.logging
import com.zentetor.thermalsdk.image.ThermalValue
import com.zentetor.thermalsdk.image.measurements.MeasurementSpot

object TemperatureUtils {

  enum class Side { LEFT, RIGHT }

  val log = logging()

  fun drawTemperature(
    canvas: Canvas,
    text: String,
    x: Float,
    y: Float,
    side: Side
  ) {
    val textBounds = Rect()
    PAINT_FILL.getTextBounds(text, 0, text.length, textBounds)
    // Adding half the text height moves y from the baseline toward the label's vertical middle.
    val yPosition = y + textBounds.height() / 2f
    val textWidth = PAINT_FILL.measureText(text)

    val xPosition = when (side) {
      // LEFT makes the label end at x; for example, a 120px-wide label at x=300 starts at 180.
      Side.LEFT -> x - textWidth
      Side.RIGHT -> x
    }

    canvas.drawText(text, xPosition, yPosition, PAINT_BORDER)
    canvas.drawText(text, xPosition, yPosition, PAINT_FILL)
  }

  fun getSpotTemperatures(context: Context, spot: MeasurementSpot): Pair<ThermalValue?, ThermalValue?> {
    val config = context.resources.configuration
    val locale = config.locales[0]

    return when {
      // Only the exact en_US locale gets Fahrenheit as the second value; any other locale gets
      // null there.
      locale.toString() == "en_US" -> Pair(spot.value?.asCelsius(), spot.value?.asFahrenheit())
      else -> Pair(spot.value?.asCelsius(), null)
    }
  }

  val PAINT_BORDER = Paint().apply {
    color = Color.WHITE
    strokeWidth = 8f
    style = Paint.Style.STROKE
    textSize = 50f
    typeface = Typeface.DEFAULT
    isAntiAlias = true
  }

  val PAINT_FILL = Paint().apply {
    color = Color.BLACK
    strokeWidth = 4f
    style = Paint.Style.FILL
    textSize = 50f
    typeface = Typeface.DEFAULT
    isAntiAlias = true
  }
}
