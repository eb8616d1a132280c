/*
 * Lists saved BLE devices and marks the row whose MAC address matches the device BLEManager is
 * connected to. Connection state is read only during bind, so icons refresh only when rows are
 * rebound, for example after setData. A tap forwards the bound device to the listener given to
 * setListener. setData replaces the whole list, while insertData appends one row.
 */
package com.albevan.SHINMAO.adapter

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.databinding.AdapterBleConnectBinding
import com.albevan.SHINMAO.db.BleDevice
import com.albevan.SHINMAO.ui.BaseAdapter
import com.albevan.SHINMAO.ui.BaseViewHolder

class BleConnectAdapter(private val context: Context, private val application: Application) :
    BaseAdapter<BleDevice>() {
    inner class BleConnectViewHolder(private val binding: AdapterBleConnectBinding) : BaseViewHolder<BleDevice>(binding.root) {
        override fun bind(data:BleDevice) {
            binding.tvDeviceName.text = data.name
            // A row shows the connected icon only when a link is up and its address equals this
            // row's MAC; in every other case it shows the disconnected icon.
            if(
                BLEManager.getInstance(application).isConnectBLE() &&
                data.macAddress == BLEManager.getInstance(application).getConnectDeviceAddress()){
                binding.imgState.setBackgroundResource(R.drawable.ic_connect)
            }else{
                binding.imgState.setBackgroundResource(R.drawable.ic_disconnect)
            }

            binding.root.setOnClickListener {
                // Uses the device bound to this row: between a reload and the next layout the
                // row's position is unknown.
                onItemClickListener?.onItemClick(data)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(device: BleDevice)
    }

    /**
     * Null until setListener is called, and while null, taps do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun setData(newDatas: List<BleDevice>) {
        datas.clear()
        datas.addAll(newDatas)
        // Rebinds every row, which also re-reads the connection state for each icon.
        notifyDataSetChanged()
    }

    override fun insertData(data: BleDevice) {
        datas.add(data)
        // After the add, lastIndex is the new row's position; for example, a list of size 3 grows
        // to 4 and notifies index 3.
        notifyItemInserted(datas.lastIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BleDevice> {
        return BleConnectViewHolder(
            AdapterBleConnectBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder<BleDevice>, position: Int) {
        holder.bind(datas[position])
    }

    override fun getItemCount(): Int {
        return datas.size
    }
}
