/*
 * Pass or fail callback with no data; personFaceCheck reports each face check through it.
 */
package com.velbera.qngj.mode.util

interface ResultBackCall {
    fun onSuccess()
    fun onFailure()
}
