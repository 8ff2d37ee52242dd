/*
 * Kotlin extensions that turn lambdas into click, SeekBar progress and SwitchCompat checked
 * listeners; each replaces any listener set before.
 */
package com.velbera.qngj.mode.util

import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat

/**
 * onClick listener
 */
fun View.onClick(function: () -> Unit) {
    setOnClickListener(object : View.OnClickListener{
        override fun onClick(v: View?) {
            function.invoke()
        }
    })
}
/**
 * Runs on every progress change, from the user or from code, and passes no progress value.
 */
fun SeekBar.onProgressChanged(zoomUpdated: () -> Unit) {
    setOnSeekBarChangeListener(object: OnProgressChanged(){
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            zoomUpdated.invoke()
        }
    })
}

fun SwitchCompat.onCheckedChanged(function: (CompoundButton, Boolean) -> Unit) {
    setOnCheckedChangeListener(function)
}
