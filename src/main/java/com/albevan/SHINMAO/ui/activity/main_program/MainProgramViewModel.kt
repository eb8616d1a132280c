/*
 * Serves the program screen by forwarding its commands to the shared BLEManager and turning the
 * manager's callbacks into global state on MyApplication plus LiveData events. The activity
 * registers it in onResume and unregisters it in onPause, so callbacks are handled only while the
 * screen is in front. A switch to modes 2 to 5 calls getPreMode here. The reply arrives in
 * preMode, whose event makes the activity open the mode screen.
 */
package com.albevan.SHINMAO.ui.activity.main_program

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

class MainProgramViewModel(application: Application) : BaseViewModel(application), BleManagerCallback {
    private val bleManager = BLEManager.getInstance(application)
    val deviceNameChangedLiveData = MutableLiveData<Unit>()
    private val dbDevice = RoomDbHelper.getDatabase(context).getBleDeviceDao()
    private val dbInfo = RoomDbHelper.getDatabase(context).getInfomationDao()
    val getPreModeLiveData = MutableLiveData<Unit>()
    val recordUpdateLiveData = MutableLiveData<Unit>()
    val lightStateLiveData = MutableLiveData<Boolean>()
    val disconnectLiveData = MutableLiveData<Unit>()
    val modeUpdateLiveState = MutableLiveData<Int>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val setTimeLiveData = MutableLiveData<Unit>()
    val getMemoryCompleteLiveData = MutableLiveData<Unit>()

    fun register() {
        bleManager.registerListener(this@MainProgramViewModel)
    }

    fun turnLight(state: Boolean) {
        bleManager.turnLight(state)
    }

    fun changeMode(mode: Int) {
        bleManager.setMode(mode)
    }
    fun goToOrigin(){
        // Shows loading until a later post of false, which within this class only onDisconnected
        // makes.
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

    fun getPreMode() {
        // The answer comes back through the preMode callback, not as a return value.
        bleManager.getPreMode()
    }

    fun unregister() {
        bleManager.unRegisterListener(this@MainProgramViewModel)
    }

    override fun preMode(mode: Int) {
        // Stored globally before the event so the screen opened in response can read it.
        MyApplication.preMode = mode
        getPreModeLiveData.postValue(Unit)
    }


    override fun lightState(state: Boolean) {
        // Resends the stored focus before recording the new light state, so every light report
        // also refreshes the light's focus.
        setNowRecord()
        MyApplication.lightState = state
        lightStateLiveData.postValue(state)
    }

    fun disconnect() {
        bleManager.disConnect()

    }

    fun getMemory() {
        loadingLiveData.postValue(true)
        bleManager.getMemory()
    }

    fun goOrigin() {
        loadingLiveData.postValue(true)
        bleManager.goToOrigin()
    }
    private fun getSystemTime(): String {
        // The pattern uses hyphens in the time part too, so the string holds no colons.
        val df = SimpleDateFormat("yyyy-MM-dd HH-mm-ss")
        val date = Date()
        return df.format(date)
    }

    fun setNowRecord() {
        // Sends the focus stored in MyApplication, while setNowFocus below sends a value passed in
        // by the caller.
        bleManager.setFocus(MyApplication.focus)
    }

    fun setNowFocus(focus: Int) {
        bleManager.setFocus(focus)
    }

    fun setMemoryTime() {
        val timeStr = getSystemTime()
        // Stores the time under the key memoryTime, then signals observers; the program activity
        // answers that signal by switching to mode 1.
        dbInfo.insertValue(Infomation("memoryTime", timeStr))
        setTimeLiveData.postValue(Unit)
    }

    override fun nowMode(mode: Int) {
        MyApplication.nowMode = mode
        modeUpdateLiveState.postValue(mode)
    }

    override fun memoryColor(colorItem: ColorItem) {
        // Skips an item already present by equals, so a repeated memory report adds it only once.
        if(!MyApplication.memory.contains(colorItem)){
            MyApplication.memory.add(colorItem)
        }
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
