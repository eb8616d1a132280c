/*
 * Bridges the edit screen and the shared BLEManager: command methods post loading true and pass
 * the request on, and the callback overrides clear loading and publish results through LiveData.
 * The manager calls those overrides while this object is registered with it. Confirmed schedule
 * records are saved into MyApplication's app-wide state, and a disconnect wipes that state.
 */
package com.albevan.SHINMAO.ui.activity.edit

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.ble.BleManagerCallback
import com.albevan.SHINMAO.ui.BaseViewModel

class EditViewModel(application: Application) : BaseViewModel(application),
    BleManagerCallback {
    private val bleManager = BLEManager.getInstance(application)

    val setFocusLiveData = MutableLiveData<Boolean>()

    val disconnectLiveData = MutableLiveData<Unit>()
    val setRecordSuccessLiveData = MutableLiveData<Unit>()
    val setRecordColorLiveData = MutableLiveData<Unit>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val showModeLiveData = MutableLiveData<Boolean>()

    /**
     * Adds this object to the shared manager's listeners so the overrides below can be called;
     * unregister removes it again.
     */
    fun register() {
        bleManager.registerListener(this)
    }

    fun unregister() {
        bleManager.unRegisterListener(this)
    }

    fun setColor(red: Int, green: Int, blue: Int, white: Int) {
        bleManager.setColor(red, green, blue, white)
    }

    /**
     * Sends the focus value held in MyApplication; here loading is switched off right after the
     * call rather than in a callback.
     */
    fun setNowRecord() {
        loadingLiveData.postValue(true)
        bleManager.setFocus(MyApplication.focus)
        loadingLiveData.postValue(false)
        setFocusLiveData.postValue(true)
    }

    /**
     * Clears app-wide state before telling the UI, so anything reacting to the disconnect event
     * finds it already emptied.
     */
    override fun onDisconnected() {
        MyApplication.clearAll()
        disconnectLiveData.postValue(Unit)
    }

    fun setRecordColor(num: Int, r: Int, g: Int, b: Int, w: Int) {
        loadingLiveData.postValue(true)
        bleManager.setRecordColor(num, r, g, b, w)
    }

    fun setRecordTime(num: Int, startHour: Int, startMinute: Int) {
        loadingLiveData.postValue(true)
        bleManager.setRecordTime(num, startHour, startMinute)
    }

    fun setDefaultMode() {
        loadingLiveData.postValue(true)
        bleManager.setShowMode(false)
    }

    override fun showMode(state: Boolean) {
        loadingLiveData.postValue(false)
        showModeLiveData.postValue(state)
    }


    override fun setRecordColorFinish() {
        super.setRecordColorFinish()
        setRecordColorLiveData.postValue(Unit)
    }
    override fun setRecordFinish(
        num: Int,
        hour: Int,
        minute: Int,
        r: Int,
        g: Int,
        b: Int,
        w: Int
    ) {
        super.setRecordFinish(num, hour, minute, r, g, b, w)
        // Keeps a copy of the record in MyApplication only once the device reports it as set,
        // along with its hour, minute and colour values.
        MyApplication.addSchedule(num, hour, minute, r, g, b, w)
        setRecordSuccessLiveData.postValue(Unit)
        loadingLiveData.postValue(false)
    }
}
