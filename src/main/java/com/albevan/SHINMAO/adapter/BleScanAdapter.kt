/*
 * Shows BLE scan results and labels each row with a name stored for its address, or with the
 * advertised name when none is stored. A tap passes the whole BleItem, including its scan result,
 * to the listener set with setListener. Both setData and insertData redraw the whole list.
 */
package com.albevan.SHINMAO.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.albevan.SHINMAO.databinding.AdapterBleScanBinding
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.entity.BleItem
import com.albevan.SHINMAO.ui.BaseAdapter
import com.albevan.SHINMAO.ui.BaseViewHolder

internal const val TAG = "BleScanAdapter"

class BleScanAdapter(private val context: Context) : BaseAdapter<BleItem>() {
    inner class BleScanViewHolder(private val binding: AdapterBleScanBinding) : BaseViewHolder<BleItem>(binding.root) {
        /**
         * Fetched once when the holder is created and reused for every later bind.
         */
        private val dbDevice = RoomDbHelper.getDatabase(context).getBleDeviceDao()
        override fun bind(data : BleItem) {
            Log.e(TAG, data.scanResult.device.address)
            // Prefer the name stored for this address, fall back to the advertised name
            binding.tvDeviceName.text = dbDevice.getDevice(data.scanResult.device.address)?.name?: data.scanResult.device.name
            binding.root.setOnClickListener {
                onItemClickListener?.onItemClick(data)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(data: BleItem)
    }

    /**
     * Null until setListener is called, and while null, taps do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun setData(newDatas: List<BleItem>) {
        datas.clear()
        datas.addAll(newDatas)
        notifyDataSetChanged()
    }

    override fun insertData(data: BleItem) {
        datas.add(data)
        // Redraws every row, so each insert repeats the database lookup for all visible rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BleItem> {
        return BleScanViewHolder(
            AdapterBleScanBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder<BleItem>, position: Int) {
        holder.bind(datas[position])
    }

    override fun getItemCount(): Int {
        return datas.size
    }
}
