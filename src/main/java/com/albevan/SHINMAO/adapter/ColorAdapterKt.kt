@file:JvmName("ColorAdapterKt")

package com.albevan.SHINMAO.adapter

import kotlin.math.max
import kotlin.math.min

// Returns the hue (0..360) of the given RGB color
internal fun rgbTohsl(r: Int, g: Int, b: Int): Float {
    val max = max(max(r, g), b);
    val min = min(min(r, g), b);

    var h = 0f;
    // Greys, including black and white, return hue 0. Example: (255,128,0) gives 128/255*60 ≈
    // 30.1.
    if (max == min) {
        h = 0f;
    } else if (max == r && g >= b) {
        h = (g - b).toFloat() / (max - min) * 60f;
    } else if (max == r && g < b) {
        h = (g - b).toFloat() / (max - min) * 60f + 360f;
    } else if (max == g) {
        h = (b - r).toFloat() / (max - min) * 60f + 120f;
    } else if (max == b) {
        h = (r - g).toFloat() / (max - min) * 60f + 240f;
    }

    while (h >= 360f) {
        h -= 360f;
    }


    return h;
}
