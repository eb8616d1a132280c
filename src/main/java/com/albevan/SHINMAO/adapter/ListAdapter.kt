/*
 * Shows each Schedule as a row with a numbered badge, a start time, a colour swatch and channel
 * percentages. setData replaces the whole list and redraws it, and insertData appends one row.
 * Taps on a row's edit button go to OnEditClickListener with that schedule's own number. The
 * swatch follows the same hue-only rule as the colour circles in ColorEditAdapter.
 */
package com.albevan.SHINMAO.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.databinding.AdapterListBinding
import com.albevan.SHINMAO.entity.Schedule
import com.albevan.SHINMAO.ui.BaseAdapter
import com.albevan.SHINMAO.ui.BaseViewHolder
import kotlin.math.roundToInt

/**
 * 時間表Adapter
 */

class ListAdapter(context: Context, private val listener: OnEditClickListener) : BaseAdapter<Schedule>() {
    override fun setData(newData: List<Schedule>) {
        datas.clear()
        datas.addAll(newData)
        notifyDataSetChanged()
    }

    override fun insertData(data: Schedule) {
        datas.add(data)
        notifyItemInserted(datas.lastIndex)
    }


    inner class ListViewHolder(private val binding: AdapterListBinding) : BaseViewHolder<Schedule>(binding.root) {
        override fun bind(data: Schedule) {
            binding.btnEdit.setOnClickListener {
                // Passes the schedule's number, not the adapter position, so the value comes from
                // the data rather than from where the row sits.
                listener.onEditClick(data.number)
            }

            // With RGB all zero, the swatch is white when W is above zero and black otherwise.
            if(data.r==0 && data.g==0 && data.b==0){
                if(data.w>0){
                    binding.cvColor.backgroundTintList = ColorStateList.valueOf(Color.rgb(255,255,255))
                }else{
                    binding.cvColor.backgroundTintList = ColorStateList.valueOf(Color.rgb(0, 0, 0))
                }
            }else{
                val swatchColor = when {
                    // White is special-cased because equal channels give hue 0, which the hue path
                    // would turn into red.
                    data.r == 255 && data.g == 255 && data.b == 255 -> Color.rgb(
                        255,
                        255,
                        255
                    )
                    else -> {
                        // Only the hue is shown, at full saturation and value; the actual channel
                        // levels appear in the text below.
                        val h = rgbTohsl(data.r, data.g, data.b)
                        val hsv = floatArrayOf(h, 1f, 1f)
                        Color.HSVToColor(hsv)
                    }
                }

                binding.cvColor.backgroundTintList = ColorStateList.valueOf(swatchColor)
            }


            // Numbers 0 to 5 map to the badges one to six; any other number sets no image, so a
            // recycled row keeps its previous badge.
            when(data.number){
                0->  binding.imgNumber.setImageResource(R.drawable.ic_one)
                1->  binding.imgNumber.setImageResource(R.drawable.ic_two)
                2->  binding.imgNumber.setImageResource(R.drawable.ic_three)
                3->  binding.imgNumber.setImageResource(R.drawable.ic_four)
                4->  binding.imgNumber.setImageResource(R.drawable.ic_five)
                5->  binding.imgNumber.setImageResource(R.drawable.ic_six)
            }

            // Zero-pads to two digits: hour 9 and minute 5 give "09 : 05".
            val showHour = if(data.startHour<=9) "0"+data.startHour else data.startHour.toString()
            val showMinute = if(data.startMinute<=9) "0"+data.startMinute else data.startMinute.toString()
            binding.tvTime.text = "$showHour : $showMinute"


            // Converts 0–255 levels to rounded percentages: 128 / 2.55 ≈ 50.2 shows as 50, and 255
            // shows as 100.
            binding.tvColor.text= "R ${(data.r/2.55).roundToInt()}" +
                    "  G ${(data.g/2.55).roundToInt()}" +
                    "  B ${(data.b/2.55).roundToInt()}" +
                    "  W ${(data.w/2.55).roundToInt()}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Schedule> {
        val binding = AdapterListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return ListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Schedule>, position: Int) {
        holder.bind(datas[position])
    }

    override fun getItemCount(): Int = datas.size

    /**
     * Returns the hue in degrees, from 0 up to below 360, for channels in 0–255; equal channels
     * give 0. Example: (0, 255, 0) takes the green branch, so (0 - 0) / 255 * 60 + 120 = 120.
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
