// Stand-in for the vendored Fotoapparat camera library: selectors that pick a lens/parameter from what the camera offers.
package com.velbera.qngj.mode.lib.fotoapparat.selector

import com.velbera.qngj.mode.lib.fotoapparat.characteristic.LensPosition
import com.velbera.qngj.mode.lib.fotoapparat.exception.UnsupportedConfigurationException
import com.velbera.qngj.mode.lib.fotoapparat.parameter.Flash
import com.velbera.qngj.mode.lib.fotoapparat.parameter.FocusMode
import com.velbera.qngj.mode.lib.fotoapparat.parameter.FpsRange
import com.velbera.qngj.mode.lib.fotoapparat.parameter.Resolution
import kotlin.math.abs

/** Always answers a lens; throws UnsupportedConfigurationException when the wanted one is missing. */
typealias LensPositionSelector = (Iterable<LensPosition>) -> LensPosition
typealias FlashSelector = (Iterable<Flash>) -> Flash?
typealias FocusModeSelector = (Iterable<FocusMode>) -> FocusMode?
typealias ResolutionSelector = (Iterable<Resolution>) -> Resolution?
typealias FpsRangeSelector = (Iterable<FpsRange>) -> FpsRange?

fun back(): LensPositionSelector = lens(LensPosition.Back)

fun front(): LensPositionSelector = lens(LensPosition.Front)

private fun lens(wanted: LensPosition): LensPositionSelector =
    { available -> available.firstOrNull { it == wanted } ?: throw UnsupportedConfigurationException("No $wanted camera") }

fun off(): FlashSelector = single(Flash.Off)

fun continuousFocusPicture(): FocusModeSelector = single(FocusMode.ContinuousFocusPicture)

fun autoFocus(): FocusModeSelector = single(FocusMode.Auto)

fun fixed(): FocusModeSelector = single(FocusMode.Fixed)

/** The answer of the first selector that finds something. */
fun <T> firstAvailable(vararg selectors: (Iterable<T>) -> T?): (Iterable<T>) -> T? =
    { available -> selectors.firstNotNullOfOrNull { it(available) } }

fun highestResolution(): ResolutionSelector = { available -> available.maxByOrNull { it.area } }

/** Applies selector to the 16:9 resolutions only. */
fun wideRatio(selector: ResolutionSelector): ResolutionSelector =
    { available -> selector(available.filter { abs(it.aspectRatio - 16f / 9f) <= 0.1f }) }

fun highestFps(): FpsRangeSelector = { available -> available.maxWithOrNull(compareBy<FpsRange>({ it.max }, { it.min })) }

private fun <T> single(value: T): (Iterable<T>) -> T? = { available -> if (value in available) value else null }
