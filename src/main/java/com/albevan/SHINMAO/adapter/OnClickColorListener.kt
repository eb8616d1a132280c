/*
 * Receives colour circle taps; handling a repeat tap is optional through an empty default.
 */
package com.albevan.SHINMAO.adapter

interface OnClickColorListener {
    fun onClickColor(position: Int)
    fun onDoubleClickColor(position: Int) {}
}
