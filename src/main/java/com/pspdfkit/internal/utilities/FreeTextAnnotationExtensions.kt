/*
 * Measures a free-text annotation's contents with an Android DynamicLayout and resizes its
 * bounding box to fit, keeping the box on the page. updateFollowingConfiguration chooses a scale
 * mode for each axis from the intent and the registry configuration, then
 * resizeAnnotationToFitText measures through getContentsSize and hands the new size to a free-text
 * or callout bounds step. For callouts, positionCallOutPoints then moves the anchor and optional
 * shoulder onto the text-box side facing the first point and grows the box and text insets to
 * enclose that point. rotateCallout turns the text box in 90° steps and recomputes the insets
 * before repositioning the points. Coordinates are y-up, so a box's top is greater than its
 * bottom.
 */
@file:JvmName("FreeTextAnnotationExtensions")

package com.pspdfkit.internal.utilities

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.text.LineBreaker
import android.os.Build
import android.text.DynamicLayout
import android.text.Layout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import androidx.annotation.VisibleForTesting
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry
import com.pspdfkit.annotations.configuration.FreeTextAnnotationConfiguration
import com.pspdfkit.internal.Modules
import com.pspdfkit.utils.EdgeInsets
import com.pspdfkit.utils.FreeTextAnnotationUtils
import com.pspdfkit.utils.Size
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

internal fun FreeTextAnnotation.updateFollowingConfiguration(
  annotationConfigurationRegistry: AnnotationConfigurationRegistry,
  pageSize: Size,
  paint: TextPaint? = null
) {
  // May be null; a non-callout then keeps FIXED on both axes and the resize below returns without
  // changing anything.
  val configuration =
    annotationConfigurationRegistry.get(
      type,
      FreeTextAnnotationConfiguration::class.java
    )

  var widthScaleMode: FreeTextAnnotationUtils.ScaleMode =
    FreeTextAnnotationUtils.ScaleMode.FIXED
  var heightScaleMode: FreeTextAnnotationUtils.ScaleMode =
    FreeTextAnnotationUtils.ScaleMode.FIXED

  // Callouts always scale on both axes, whatever the configuration says.
  if (intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
    widthScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE
    heightScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE
  } else if (configuration != null) {
    if (configuration.isHorizontalResizingEnabled) {
      widthScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE
    }
    if (configuration.isVerticalResizingEnabled) {
      heightScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE
    }
  }

  resizeAnnotationToFitText(
    pageSize,
    widthScaleMode,
    heightScaleMode,
    paint
  )

  // Runs after the resize because the anchor positions are derived from the new text box.
  if (intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
    // Call out points need be repositioned to keep the callout closer to the text box.
    positionCallOutPoints()
  }
}

internal fun FreeTextAnnotation.resizeAnnotationToFitText(
  pageSize: Size,
  widthScaleMode: FreeTextAnnotationUtils.ScaleMode,
  heightScaleMode: FreeTextAnnotationUtils.ScaleMode,
  paint: TextPaint? = null
) {
  // Both resizing are fixed, no need to scale. Just return as is.
  if (widthScaleMode == FreeTextAnnotationUtils.ScaleMode.FIXED && heightScaleMode == FreeTextAnnotationUtils.ScaleMode.FIXED) {
    // The bounding box is left untouched when neither axis may change.
    return
  }

  val annotationBounds = boundingBox

  // When rotated, we deal with maintaining the width with respect to page height.
  val isRotated = rotation == 90 || rotation == 270
  // With rotation 90 or 270 the text runs along the page height. For example, on a 600x800 page at
  // rotation 90 with SCALE width, the text wraps at 800.
  val pageWidth = if (isRotated) pageSize.height else pageSize.width
  // This padding is the insets along the measured axis; when rotated the text runs along the page
  // height, so top and bottom insets apply.
  val textPadding = if (isRotated) {
    // Padding counts twice, once for each side of the measured axis.
    textInsets.top + textInsets.bottom + 2 * padding
  } else {
    textInsets.left + textInsets.right + 2 * padding
  }

  // FIXED width wraps the text at the current box width; any other mode lets it wrap only at the
  // page width.
  val availableWidth =
    if (FreeTextAnnotationUtils.ScaleMode.FIXED == widthScaleMode) {
      annotationBounds.width()
    } else {
      pageWidth
    }

  // The returned size already includes 2 * padding, while the wrap width has padding and insets
  // removed.
  val contentSize = getContentsSize(availableWidth - textPadding, paint)
  var widthOfTextBox =
    calculateSize(widthScaleMode, contentSize.width, annotationBounds.width())
  // Clamped to pageSize.width even when rotated, and the height likewise to pageSize.height.
  widthOfTextBox = min(pageSize.width, widthOfTextBox)

  var heightOfTextBox =
    calculateSize(heightScaleMode, contentSize.height, annotationBounds.height())
  heightOfTextBox = min(pageSize.height, heightOfTextBox)

  if (getIntent() == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
    applyFinalBoundsForCallout(widthOfTextBox, heightOfTextBox, annotationBounds, pageSize)
  } else {
    applyFinalBoundsForFreetext(widthOfTextBox, heightOfTextBox, annotationBounds, pageSize)
  }
}

/**
 * Example: EXPAND with newSize 40 and originalSize -60 gives max(40, 60) = 60, so the box never
 * shrinks in that mode.
 */
private fun calculateSize(
  scaleMode: FreeTextAnnotationUtils.ScaleMode,
  newSize: Float,
  originalSize: Float
): Float = when (scaleMode) {
  FreeTextAnnotationUtils.ScaleMode.FIXED -> originalSize
  FreeTextAnnotationUtils.ScaleMode.SCALE -> newSize
  FreeTextAnnotationUtils.ScaleMode.EXPAND -> max(newSize, abs(originalSize))
}

private fun FreeTextAnnotation.applyFinalBoundsForFreetext(
  newTextBoxWidth: Float,
  newTextBoxHeight: Float,
  annotationBounds: RectF,
  pageSize: Size
) {
  // Top is the height and bottom is 0, matching the y-up convention.
  val backupTextBoxBound = RectF(0f, newTextBoxHeight, newTextBoxWidth, 0f)

  // Actual setting of padded text-box
  this.setContentSize(backupTextBoxBound, false)

  // boundingBox is read below only after setContentSize and this call have run.
  adjustBoundsForRotation()

  // Bounding box is the padded text box
  val newBounds = calculateBoundsFittingInPage(
    boundingBox.width(),
    boundingBox.height(),
    annotationBounds,
    pageSize
  )

  // Shifts the box right and keeps its width. For example, left -12 moves by 12, giving left 0.
  if (newBounds.left < 0f) {
    val offset = -newBounds.left
    newBounds.left += offset
    newBounds.right += offset
  }
  this.boundingBox = newBounds
}

private fun FreeTextAnnotation.applyFinalBoundsForCallout(
  newTextBoxWidth: Float,
  newTextBoxHeight: Float,
  annotationBounds: RectF,
  pageSize: Size
) {
  val textInsets = textInsets

  val isRotated = rotation == 90 || rotation == 270
  // When rotated the measured width and height swap axes, and the insets are added on both sides
  // so the outer box encloses the text box.
  val finalWidth =
    if (isRotated) newTextBoxHeight + textInsets.left + textInsets.right else newTextBoxWidth + textInsets.left + textInsets.right
  val finalHeight =
    if (isRotated) newTextBoxWidth + textInsets.top + textInsets.bottom else newTextBoxHeight + textInsets.top + textInsets.bottom

  // Bounding box is the padded text box
  val newBounds = calculateBoundsFittingInPage(
    finalWidth,
    finalHeight,
    annotationBounds,
    pageSize
  )

  boundingBox = newBounds
}

/**
 * Keeps the old top-left corner unless the box would cross the page's right edge, in which case it
 * keeps the old right edge. Example: old left 500, right 580, width 150 on a 600-wide page gives
 * left 430, right 580. If the bottom would drop below 0, the box is pinned to the page bottom with
 * top = height.
 */
private fun calculateBoundsFittingInPage(
  newWidth: Float,
  newHeight: Float,
  annotationBounds: RectF,
  pageSize: Size
): RectF {
  var left = annotationBounds.left
  var right = annotationBounds.left + newWidth
  if (right > pageSize.width) {
    left = annotationBounds.right - newWidth
    right = annotationBounds.right
  }

  var top = annotationBounds.top
  var bottom = annotationBounds.top - abs(newHeight)
  if (bottom < 0) {
    top = abs(newHeight)
    bottom = 0f
  }

  return RectF(left, top, right, bottom)
}

/**
 * Returns the laid-out text size plus padding on each side. With the default maxWidth the wrap
 * width becomes Int.MAX_VALUE, so only explicit line breaks split lines.
 */
fun FreeTextAnnotation.getContentsSize(
  maxWidth: Float = Float.MAX_VALUE,
  paint: TextPaint? = null
): Size {
  val size: Size
  // A caller-supplied paint is used as is, so its typeface and size take precedence over the
  // annotation's.
  val finalPaint = paint ?: TextPaint()

  // Don't initialize the paint if we have a default one
  // This enables custom configurations to be supplied.
  if (paint == null) {
    // Only runs when fontName is set. An unknown font falls back to the default annotation font,
    // and blockingGet waits on the calling thread.
    fontName?.let {
      val systemFontManager = Modules.getSystemFontManager()
      val font = systemFontManager.getFontByName(it)
      if (font?.getDefaultTypeface() != null) {
        finalPaint.typeface = font.getDefaultTypeface()
      } else {
        finalPaint.typeface =
          systemFontManager.defaultAnnotationFont.blockingGet()?.getDefaultTypeface()
      }
    }
    finalPaint.textSize = textSize
    finalPaint.isAntiAlias = true
  }

  // Null contents are measured as empty text, and an empty layout still has one line, so lineCount
  // - 1 is not negative.
  val textLayout = getTextLayout(contents ?: "", finalPaint, maxWidth.toInt())
  val textHeight = textLayout.getLineBottom(textLayout.lineCount - 1) - textLayout.getLineTop(0)
  // The width is that of the widest line, not of the first line.
  var textWidth = textLayout.getLineRight(0) - textLayout.getLineLeft(0)

  for (i in 1 until textLayout.lineCount) {
    val right = textLayout.getLineRight(i) - textLayout.getLineLeft(i)
    if (right > textWidth) {
      textWidth = right
    }
  }

  var textBoxWidth = textWidth
  var textBoxHeight = textHeight.toFloat()

  textBoxWidth += padding * 2
  textBoxHeight += padding * 2

  // Adds 5 only when the text spans more than one line.
  textBoxHeight += getCoreTopPadding(
    textLayout.lineCount > 1,
    textLayout.getLineBottom(0).toFloat(),
    textSize
  )

  size = Size(textBoxWidth, textBoxHeight)

  return size
}

/**
 * Point 0 is the tip, the last point is the anchor on the text box, and a middle point, if
 * present, is the shoulder.
 */
fun FreeTextAnnotation.positionCallOutPoints() {
  if (callOutPoints.isEmpty()) {
    return
  }

  // The PointF objects are changed in place and the list is written back through the setter at the
  // end.
  val callOutPoints = callOutPoints
  val textBoxRect = getTextBoxRect(RectF())
  val centerOfTextBox = PointF(textBoxRect.centerX(), textBoxRect.centerY())

  // There should always be an anchor point.
  val anchor: PointF
  // There might not be a shoulder point.
  val shoulder: PointF?
  if (callOutPoints.size == 3) {
    shoulder = callOutPoints[1]
    anchor = callOutPoints[2]
  } else {
    shoulder = null
    anchor = callOutPoints[1]
  }

  // Figure out which side of the text box we should attach our line to.
  val calloutAngle =
    (360 + Math.toDegrees(
      atan2(
        (callOutPoints[0].y - centerOfTextBox.y).toDouble(),
        (callOutPoints[0].x - centerOfTextBox.x).toDouble()
      )
    )) % 360

  // The angle of the tip around the text-box centre is normalised to [0, 360). With y-up, a tip
  // straight above the centre gives 90°, which puts the anchor at the top edge's midpoint and the
  // shoulder halfway between anchor and tip in y.
  if (calloutAngle > 45 && calloutAngle <= 135) {
    anchor.set(centerOfTextBox.x, textBoxRect.top)
    shoulder?.set(
      anchor.x,
      anchor.y - (anchor.y - callOutPoints[0].y) / 2
    )
  } else if (calloutAngle > 135 && calloutAngle <= 225) {
    anchor.set(textBoxRect.left, centerOfTextBox.y)
    shoulder?.set(
      anchor.x - (anchor.x - callOutPoints[0].x) / 2,
      anchor.y
    )
  } else if (calloutAngle > 225 && calloutAngle <= 315) {
    anchor.set(centerOfTextBox.x, textBoxRect.bottom)
    shoulder?.set(
      anchor.x,
      anchor.y - (anchor.y - callOutPoints[0].y) / 2
    )
  } else {
    anchor.set(textBoxRect.right, centerOfTextBox.y)
    shoulder?.set(
      anchor.x - (anchor.x - callOutPoints[0].x) / 2,
      anchor.y
    )
  }
  // Example: borderWidth 2 gives margin 3, so the tip keeps 18 units of clearance.
  val localPadding = 15 + getFreeTextMargin(borderWidth)
  // Each offset is how far the tip plus clearance reaches past that side of the text box, or 0 if
  // it stays inside. Example: text-box left 100, tip x 90, padding 18 gives offsetLeft 28.
  val offsetLeft = max(textBoxRect.left - (callOutPoints[0].x - localPadding), 0f)
  val offsetTop = max(callOutPoints[0].y + localPadding - textBoxRect.top, 0f)
  val offsetRight = max(callOutPoints[0].x + localPadding - textBoxRect.right, 0f)
  val offsetBottom = max(textBoxRect.bottom - (callOutPoints[0].y - localPadding), 0f)
  boundingBox =
    RectF(
      textBoxRect.left - offsetLeft,
      textBoxRect.top + offsetTop,
      textBoxRect.right + offsetRight,
      textBoxRect.bottom - offsetBottom
    )

  // The insets equal the offsets, so getTextBoxRect on the new bounds yields the same text box.
  textInsets = EdgeInsets(offsetTop, offsetLeft, offsetBottom, offsetRight)
  this.callOutPoints = callOutPoints
}

/**
 * Values that are not multiples of 90 throw. Non-callouts and an unchanged rotation return without
 * any change.
 */
fun FreeTextAnnotation.rotateCallout(rotation: Int) {
  if (intent != FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
    return // We can only rotate callout annotations.
  }
  if (rotation % 90 != 0) {
    throw IllegalArgumentException("Callout annotations can only be rotated in 90° increments.")
  }
  if (getRotation() == rotation) {
    return // Same as current rotation.
  }

  // Example: current 270, target 90 gives (90 - 270 + 360) % 360 = 180. Target -90 from 0 gives
  // 270.
  val rotationDelta = (rotation - getRotation() + 360) % 360

  val textInsets = textInsets
  val rotatedBox = RectF(0f, 0f, 0f, 0f)
  // rotatedBox is passed as the reuse rectangle and later read as the outer box. textBoxRect
  // starts as a copy of it and is then overwritten by mapRect.
  val unrotatedBox: RectF = getTextBoxRect(rotatedBox)
  val textBoxRect = RectF(rotatedBox)

  val matrix = Matrix()
  // Rotating about the text-box centre keeps that centre fixed; 90 and 270 swap width and height.
  matrix.setRotate(rotationDelta.toFloat(), unrotatedBox.centerX(), unrotatedBox.centerY())
  matrix.mapRect(textBoxRect, unrotatedBox)

  // Flip the top or the bottom so we get correct insets.
  // rotate(..) returns a RectF where top + bottom is inverted or right + left in case of 180/-180 degrees rotation.
  if (textBoxRect.bottom > textBoxRect.top) {
    // mapRect yields a rectangle with top below bottom, so the swap restores y-up order.
    val temp = textBoxRect.top
    textBoxRect.top = textBoxRect.bottom
    textBoxRect.bottom = temp
  }

  // A side whose inset is under 1 (toInt gives 0) follows the rotated text box. Otherwise the
  // outer edge takes whichever of the old outer edge and the rotated box lies further out.
  rotatedBox.apply {
    left =
      if (textInsets.left.toInt() == 0) {
        textBoxRect.left
      } else {
        min(rotatedBox.left, textBoxRect.left)
      }
    right =
      if (textInsets.right.toInt() == 0) {
        textBoxRect.right
      } else {
        max(rotatedBox.right, textBoxRect.right)
      }
    top =
      if (textInsets.top.toInt() == 0) {
        textBoxRect.top
      } else {
        max(rotatedBox.top, textBoxRect.top)
      }
    bottom =
      if (textInsets.bottom.toInt() == 0) {
        textBoxRect.bottom
      } else {
        min(rotatedBox.bottom, textBoxRect.bottom)
      }
  }
  boundingBox = rotatedBox

  // The new insets are the gaps between the outer box and the rotated text box, so the anchors can
  // then be re-placed.
  this.textInsets =
    EdgeInsets(
      abs(rotatedBox.top - textBoxRect.top),
      abs(textBoxRect.left - rotatedBox.left),
      abs(textBoxRect.bottom - rotatedBox.bottom),
      abs(rotatedBox.right - textBoxRect.right)
    )
  // Reattaches the anchor and shoulder to the rotated text box.
  positionCallOutPoints()
}

@Suppress("DEPRECATION")
internal fun FreeTextAnnotation.getTextLayout(
  contents: CharSequence,
  textPaint: TextPaint,
  maxWidth: Int
): DynamicLayout {
  // A width of zero or less, as when padding exceeds the box, is raised to 1.
  val maxWidthAdjusted = max(1, maxWidth)
  // Since our line spacing is just caused by the line height adjusted, we can safely pass 0f as
  // first parameter (add spacing)
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    // Both branches lay out left-to-right, normal alignment, no extra top or bottom pad, and the
    // core line-height factor as the spacing multiplier.
    DynamicLayout.Builder.obtain(contents, textPaint, maxWidthAdjusted)
      .setAlignment(Layout.Alignment.ALIGN_NORMAL)
      .setTextDirection(TextDirectionHeuristics.LTR)
      .setLineSpacing(0f, getCoreLineHeightFactor(this))
      .setIncludePad(false)
      .setUseLineSpacingFromFallbacks(true)
      .setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE)
      .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)
      .setJustificationMode(Layout.JUSTIFICATION_MODE_NONE)
      .setEllipsize(null)
      .build()
  } else {
    DynamicLayout(
      contents,
      textPaint,
      maxWidthAdjusted,
      Layout.Alignment.ALIGN_NORMAL,
      getCoreLineHeightFactor(this),
      0f,
      false
    )
  }
}

/**
 * sort() makes top <= bottom, so height() is positive for a y-up box; insets are then removed from
 * both dimensions.
 */
internal fun FreeTextAnnotation.getTextBoxSize(reuseBbox: RectF): Size {
  val boundingBox = getBoundingBox(reuseBbox)
  val textInsets = textInsets
  boundingBox.sort()

  val width = boundingBox.width() - (textInsets.left + textInsets.right)
  val height = boundingBox.height() - (textInsets.top + textInsets.bottom)
  return Size(width, height)
}

/**
 * No sort here, so the box is taken as y-up: the top inset moves the top down and the bottom inset
 * moves the bottom up.
 */
internal fun FreeTextAnnotation.getTextBoxRect(reuseBbox: RectF): RectF {
  val textInsets = textInsets
  val boundingBox = getBoundingBox(reuseBbox)
  return RectF(
    boundingBox.left + textInsets.left,
    boundingBox.top - textInsets.top,
    boundingBox.right - textInsets.right,
    boundingBox.bottom + textInsets.bottom
  )
}

internal val FreeTextAnnotation.padding: Float
  get() = getFreeTextPadding(borderWidth)

/**
 * Example: borderWidth 2, textSize 12 gives padding 3 + 1 = 4, so 4 * 2 + 12 = 20.
 */
internal fun getMinimalFreeTextSize(borderWidth: Float, textSize: Float): Float =
  getFreeTextPadding(borderWidth) * 2 + textSize

private fun getFreeTextPadding(borderWidth: Float): Float {
  // Text box padding: default border scale + 1/2 of border thickness
  return getFreeTextMargin(borderWidth) + borderWidth / 2
}

/**
 * A border under 1, including 0, still gives a margin of 1.5.
 */
internal fun getFreeTextMargin(borderWidth: Float): Float {
  val defaultBorderScale = 1.5f
  return defaultBorderScale * max(borderWidth, 1.0f)
}

// Scaled line height factor of the native annotation, or 1 if there is none.
@VisibleForTesting
fun getCoreLineHeightFactor(annotation: Annotation): Float =
  annotation.internal?.nativeAnnotation?.lineHeightFactor?.let { factor ->
    0.86f * factor
  } ?: 1f

// Extra top padding applied to multiline text.
@VisibleForTesting
fun getCoreTopPadding(isMultiline: Boolean, lineHeight: Float, fontSize: Float): Float =
  if (isMultiline) 5f else 0f
