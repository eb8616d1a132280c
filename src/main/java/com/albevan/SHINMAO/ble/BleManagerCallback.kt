/*
 * Lists every event BLEManager sends to its listeners, from scan and connection state to parsed
 * device replies. Each method has an empty default body, so a listener overrides only the events
 * it needs.
 */
package com.albevan.SHINMAO.ble

import android.bluetooth.le.ScanResult
import com.albevan.SHINMAO.entity.ColorItem
import com.albevan.SHINMAO.entity.Schedule

interface BleManagerCallback {
    fun version(version:String){}
    fun normalColor(r:Int,g:Int,b: Int,w:Int){}
    fun setRecordColorFinish(){}
    fun setRecordFinish(num: Int, hour:Int, minute:Int, r:Int, g:Int, b: Int, w:Int){}
    fun memoryColor(colorItem: ColorItem){}
    fun memoryTime(sec:Int){}
    fun getRecordFinish(){}
    fun getMemoryFinish(){}
    fun setNormalSuccessful(){}
    fun setMemorySuccessful(){}
    fun setTimeSuccess(){}
    fun record(schedule: Schedule){}

    fun nowMode(mode:Int){}
    fun preMode(mode: Int){}
    fun bleScanState(isScan:Boolean){}
    fun lightState(state:Boolean){}
    fun closeTestStatus(){}
    fun showMode(state: Boolean){}
    /**
     * Called from the GATT callback thread, from disConnect's caller, or after an auth failure.
     */
    fun onDisconnected() {}
    /**
     * A true value is posted to the main thread, while a false value comes from the
     * connect-timeout timer thread.
     */
    fun onConnected(isConnected:Boolean){}
    fun scanResult(result: ScanResult){}
    fun onOpenNotify(){}
    fun onReadData(data: ByteArray) {}
    fun authState(state:Boolean){}
}
