/*
 * Renders stored color slots as swatches labelled M1, M2 and so on, each tinted from its RGBW
 * values. RGB all zero shows white when the white channel is on and black when it is off. Pure RGB
 * white shows white, and any other color shows only its hue at full saturation and brightness. A
 * tap reports the row position to the listener and then redraws the list. setData does not notify,
 * so callers must refresh the view themselves.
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
import kotlin.math.max
import kotlin.math.min

// Returns the hue (0..360) of the given RGB color
internal fun rgbTohsl(r: Int, g: Int, b: Int): Float {
    val max = max(max(r, g), b);
    val min = min(min(r, g), b);

    var h = 0f;
    // Grays, where all channels are equal, have no hue and give 0.
    if (max == min) {
        h = 0f;
    } else if (max == r && g >= b) {
        // Red is largest here; for example, (255, 128, 0) gives 128 / 255 * 60, about 30.1.
        h = (g - b).toFloat() / (max - min) * 60f;
    } else if (max == r && g < b) {
        // Adding 360 keeps the negative result positive; for example, (255, 0, 128) gives -128 /
        // 255 * 60 + 360, about 329.9.
        h = (g - b).toFloat() / (max - min) * 60f + 360f;
    } else if (max == g) {
        h = (b - r).toFloat() / (max - min) * 60f + 120f;
    } else if (max == b) {
        h = (r - g).toFloat() / (max - min) * 60f + 240f;
    }

    // Wraps any result at or above 360 back into range.
    while (h >= 360f) {
        h -= 360f;
    }


    return h;
}

class ColorAdapter(context: Context, private val listener: OnClickColorListener) : BaseAdapter<ColorItem>() {
    inner class ColorViewHolder(private val binding: AdapterColorBinding) : BaseViewHolder<ColorItem>(binding.root) {
        override fun bind(data: ColorItem, pos: Int) {
            // The position is captured at bind time, and the listener runs before the redraw so
            // rows rebind with whatever it changed.
            binding.layoutColor.setOnClickListener{
                listener.onClickColor(pos)
                notifyDataSetChanged()
            }

            // number is zero-based and the label is one-based, so slot 0 shows M1.
            binding.txtName.text = "M" + (data.number + 1)
            if(data.r == 0 && data.g == 0 && data.b == 0){
                if(data.w > 0){
                    binding.iconColor.backgroundTintList = ColorStateList.valueOf(Color.rgb(255,255,255))
                }else{
                    binding.iconColor.backgroundTintList = ColorStateList.valueOf(Color.rgb(0,0,0))
                }
            }else if(data.r == 255 && data.g == 255 && data.b == 255){
                binding.iconColor.backgroundTintList  = ColorStateList.valueOf(Color.rgb(255,255,255))
            }else{
                // Saturation and value are fixed at 1, so only the hue shows; for example, (200,
                // 100, 100) gives hue 0, which is pure red.
                val h = rgbTohsl(data.r,data.g,data.b)
                val arr = floatArrayOf(h,1f,1f)
                binding.iconColor.backgroundTintList  = ColorStateList.valueOf(Color.HSVToColor(arr))
            }

            // The edit icon is hidden on every row.
            binding.imgEdit.visibility=View.GONE
        }
    }

    fun clearFocus() {
        focus = -1
    }

    override fun setData(newData: List<ColorItem>) {
        datas.clear()
        // No notify call here; the caller must trigger a redraw.
        datas.addAll(newData)
    }

    override fun insertData(data: ColorItem) {
        datas.add(data)
        notifyItemInserted(datas.lastIndex)
    }

    private var focus = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ColorItem> {
        return ColorViewHolder(AdapterColorBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ColorItem>, position: Int) {
        // Passing the position lets the click handler report which slot was tapped.
        holder.bind(datas[position], position)
    }

    override fun getItemCount(): Int {
        return datas.size
    }
}
