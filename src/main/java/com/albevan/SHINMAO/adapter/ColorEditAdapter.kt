/*
 * Shows ColorItem entries as coloured circles labelled M1, M2 and so on, and keeps one focused
 * position that is shared by bind and the click handlers. A first tap on a circle focuses it,
 * reports onClickColor and redraws the list so that only that circle shows the edit icon. A tap on
 * the circle that is already focused reports onDoubleClickColor instead. The circle colour is
 * drawn from the hue of the RGB values.
 */
package com.albevan.SHINMAO.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.albevan.SHINMAO.databinding.AdapterColorBinding
import com.albevan.SHINMAO.entity.ColorItem
import com.albevan.SHINMAO.ui.BaseAdapter
import com.albevan.SHINMAO.ui.BaseViewHolder

/**
 * 圓圈選色Adapter
 */
class ColorEditAdapter(context: Context, private val listener: OnClickColorListener) :
    BaseAdapter<ColorItem>() {

    /**
     * Adapter position of the last tapped circle; -1 means none is focused, so no row shows the
     * edit icon.
     */
    private var focus: Int = -1

    override fun setData(newData: List<ColorItem>) {
        datas.clear()
        datas.addAll(newData)
        // Resets focus so that the first tap after new data counts as a single tap, not a repeat
        // on an old position.
        clearFocus()
    }

    override fun insertData(data: ColorItem) {
        datas.add(data)
        notifyItemInserted(datas.lastIndex)
    }

    fun clearFocus() {
        focus = -1
    }


    inner class ColorViewHolder(private val binding: AdapterColorBinding) :
        BaseViewHolder<ColorItem>(binding.root) {
        override fun bind(data: ColorItem, position: Int) {
            binding.layoutColor.setOnClickListener {
                // The position is captured when the row is bound, so a second tap on the focused
                // circle counts as a double click.
                if (focus == position) {
                    // double click
                    listener.onDoubleClickColor(position)
                } else {
                    focus = position
                    listener.onClickColor(position)
                    // Rebinds every row so that the edit icon moves from the old focused circle to
                    // the new one.
                    notifyDataSetChanged()
                }
            }

            // Labels are one-based: number 0 shows as M1.
            binding.txtName.text = "M${data.number+1}"
            if (focus == position) {
                binding.imgEdit.visibility = View.VISIBLE
            } else {
                binding.imgEdit.visibility = View.GONE
            }

            // With RGB all zero, only W decides the look: W above zero gives a white circle,
            // otherwise black, and the edit icon takes the opposite colour so it stays visible.
            if (data.r == 0 && data.g == 0 && data.b == 0) {
                if (data.w > 0) {
                    binding.iconColor.backgroundTintList =
                        ColorStateList.valueOf(Color.rgb(255, 255, 255))
                    binding.imgEdit.imageTintList =
                        ColorStateList.valueOf(Color.rgb(0, 0, 0))
                } else {
                    binding.iconColor.backgroundTintList =
                        ColorStateList.valueOf(Color.rgb(0, 0, 0))
                    binding.imgEdit.imageTintList =
                        ColorStateList.valueOf(Color.rgb(255, 255, 255))
                }
            } else if (data.r == 255 && data.g == 255 && data.b == 255) {
                // Pure white is handled apart because its hue comes out as 0, which the hue path
                // would draw as red.
                binding.iconColor.backgroundTintList =
                    ColorStateList.valueOf(Color.rgb(255, 255, 255))
                binding.imgEdit.imageTintList =
                    ColorStateList.valueOf(Color.rgb(0, 0, 0))
            } else {
                // Only the hue is kept and is drawn at full saturation and value, so (128, 0, 0)
                // shows as pure red.
                val h = rgbTohsl(data.r, data.g, data.b)
                val hsv = floatArrayOf(h, 1f, 1f)
                binding.iconColor.backgroundTintList = ColorStateList.valueOf(Color.HSVToColor(hsv))
                binding.imgEdit.imageTintList =
                    ColorStateList.valueOf(Color.rgb(255, 255, 255))
            }


        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ColorItem> {
        val binding = AdapterColorBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return ColorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ColorItem>, position: Int) {
        holder.bind(datas[position], position)
    }

    override fun getItemCount(): Int = datas.size


    /**
     * Returns the hue in degrees, from 0 up to below 360, for channels in 0–255; equal channels
     * give 0. Example: (255, 0, 128) takes the red branch with g < b, so -128 / 255 * 60 + 360 ≈
     * 329.9.
     */
    private fun rgbTohsl(r: Int, g: Int, b: Int): Float {
        val h: Float

        val maxColor = maxOf(r, g, b)
        val minColor = minOf(r, g, b)

        h = when {
            maxColor == minColor -> 0f
            maxColor == r && g >= b -> (g - b).toFloat() / (maxColor - minColor) * 60
            maxColor == r && g < b -> (g - b).toFloat() / (maxColor - minColor) * 60 + 360
            maxColor == g -> (b - r).toFloat() / (maxColor - minColor) * 60 + 120
            maxColor == b -> (r - g).toFloat() / (maxColor - minColor) * 60 + 240
            else -> 0f
        }

        var result = h
        while (result >= 360) {
            result -= 360
        }
        return result
    }
}
