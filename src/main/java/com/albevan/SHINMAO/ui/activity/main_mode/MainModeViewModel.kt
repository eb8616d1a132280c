/*
 * Connects a mode screen to the shared BLEManager. UI calls are forwarded as device commands.
 * Callbacks the manager delivers to this listener are copied into MyApplication's global state and
 * then posted through LiveData for the screen to observe. Callbacks only arrive between register
 * and unregister, so the owner must call those in pairs. The calls that start a longer device
 * operation show loading, and within this class only a disconnect hides it again.
 */
package com.albevan.SHINMAO.ui.activity.main_mode

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.ble.BleManagerCallback
import com.albevan.SHINMAO.db.BleDevice
import com.albevan.SHINMAO.db.Infomation
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.entity.ColorItem
import com.albevan.SHINMAO.ui.BaseViewModel

import java.text.SimpleDateFormat
import java.util.Date

class MainModeViewModel(application: Application) : BaseViewModel(application), BleManagerCallback{
    private val bleManager = BLEManager.getInstance(application)
    private val dbDevice = RoomDbHelper.getDatabase(context).getBleDeviceDao()
    private val dbInfo = RoomDbHelper.getDatabase(context).getInfomationDao()
    val recordUpdateLiveData = MutableLiveData<Unit>()
    val deviceNameChangedLiveData = MutableLiveData<Unit>()
    val disconnectLiveData = MutableLiveData<Unit>()
    val lightStateLiveData = MutableLiveData<Boolean>()
    val modeUpdateLiveState = MutableLiveData<Int>()
    /**
     * Set true by goToOrigin, goOrigin and getMemory; within this class only onDisconnected sets
     * it back to false.
     */
    val loadingLiveData = MutableLiveData<Boolean>()
    val setTimeLiveData = MutableLiveData<Unit>()
    val getMemoryCompleteLiveData = MutableLiveData<Unit>()

    fun register() {
        bleManager.registerListener(this@MainModeViewModel)
    }

    fun unregister() {
        bleManager.unRegisterListener(this@MainModeViewModel)
    }

    fun turnLight(state: Boolean) = bleManager.turnLight(state)

    fun changeMode(mode: Int) {
        bleManager.setMode(mode)
    }

    fun disconnect() {
        bleManager.disConnect()

    }

    fun goToOrigin(){
        loadingLiveData.postValue(true)
        bleManager.goToOrigin()
    }

    fun editDeviceName(name: String) {
        // Saves the name under the address of the device connected now, then signals observers to
        // read it again.
        dbDevice.insertValue(BleDevice(name, bleManager.getConnectDeviceAddress()))
        deviceNameChangedLiveData.postValue(Unit)
    }

    fun setRecordColor(
        num: Int,
        r: Int,
        g: Int,
        b: Int,
        w: Int
    ) {
        bleManager.setRecordColor(num, r, g, b, w)
    }

    fun setNormalColor(
        r: Int,
        g: Int,
        b: Int,
        w: Int
    ) {
        bleManager.setNormalColor(r, g, b, w)
    }

    fun setMemoryColor(
        num: Int,
        r: Int,
        g: Int,
        b: Int,
        w: Int
    ) {
        bleManager.setMemory(num, r, g, b, w)
    }

    fun getMemory() {
        loadingLiveData.postValue(true)
        bleManager.getMemory()
    }

    fun goOrigin() {
        loadingLiveData.postValue(true)
        bleManager.goToOrigin()
    }

    fun setNowRecord() {
        // Sends whatever focus is stored globally, so callers set MyApplication.focus first.
        bleManager.setFocus(MyApplication.focus)
    }

    override fun lightState(state: Boolean) {
        // The global copy is written before posting, so a screen that reads
        // MyApplication.lightState on resume sees the same value the observers get.
        MyApplication.lightState = state
        lightStateLiveData.postValue(state)
    }
    override fun nowMode(mode: Int) {
        MyApplication.nowMode = mode
        modeUpdateLiveState.postValue(mode)
    }
    private fun getSystemTime(): String {
        // The pattern uses hyphens in the time part too, so the string holds no colons.
        val df = SimpleDateFormat("yyyy-MM-dd HH-mm-ss")
        val date = Date()
        return df.format(date)
    }

    override fun memoryColor(colorItem: ColorItem) {
        // Skips an item already present by equals, so a repeated memory report adds it only once.
        if(!MyApplication.memory.contains(colorItem)){
            MyApplication.memory.add(colorItem)
        }
    }

    fun setMemoryTime() {
        val timeStr = getSystemTime()
        dbInfo.insertValue(Infomation("memoryTime", timeStr))
        setTimeLiveData.postValue(Unit)
    }

    override fun getMemoryFinish() {
        getMemoryCompleteLiveData.postValue(Unit)
    }

    override fun onDisconnected() {
        // Global state is cleared before observers hear of the disconnect, and loading is hidden
        // in case an operation was still waiting.
        MyApplication.clearAll()
        loadingLiveData.postValue(false)
        disconnectLiveData.postValue(Unit)
    }
}
