package com.albevan.SHINMAO.entity

/**
 * To store RGBW values
 */
data class ColorItem(val number: Int, var r: Int, var g: Int, var b: Int, var w: Int)
