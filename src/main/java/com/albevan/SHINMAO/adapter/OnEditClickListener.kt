/*
 * Receives edit taps carrying the schedule's number, not its list position.
 */
package com.albevan.SHINMAO.adapter

/**
 * adapter 的編輯點擊
 */

interface OnEditClickListener {
    fun onEditClick(num: Int)
}
