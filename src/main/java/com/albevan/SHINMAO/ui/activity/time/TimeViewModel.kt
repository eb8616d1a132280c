/*
 * Links the BLE manager to the time screen: it forwards screen requests to the device, raises a
 * loading flag while waiting, and turns the manager's callbacks into LiveData events. Callbacks
 * write with postValue, which works from any thread, and they arrive only between register and
 * unregister.
 */
package com.albevan.SHINMAO.ui.activity.time

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.ble.BleManagerCallback
import com.albevan.SHINMAO.entity.ColorItem
import com.albevan.SHINMAO.ui.BaseViewModel

class TimeViewModel(application: Application) : BaseViewModel(application), BleManagerCallback {

    val disconnectLiveData = MutableLiveData<Unit>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val getMemoryCompleteLiveData = MutableLiveData<Unit>()
    val showModeLiveData = MutableLiveData<Boolean>()

    private val bleManager = BLEManager.getInstance(application)

    fun register() {
        bleManager.registerListener(this)
    }

    fun unregister() {
        bleManager.unRegisterListener(this)
    }

    fun getMemory() {
        loadingLiveData.postValue(true)
        bleManager.getMemory()
    }

    fun setShowMode() {
        loadingLiveData.postValue(true)
        bleManager.setShowMode(true)
    }

    override fun showMode(state: Boolean) {
        loadingLiveData.postValue(false)
        showModeLiveData.postValue(state)
    }

    override fun onDisconnected() {
        // Shared app state is cleared before the screen is told to leave.
        MyApplication.clearAll()
        disconnectLiveData.postValue(Unit)
    }

    override fun memoryColor(colorItem: ColorItem) {
        // Skips any color equal to one already stored, so repeated reports add no duplicates to
        // the shared memory list.
        if (!MyApplication.memory.contains(colorItem)) {
            MyApplication.memory.add(colorItem)
        }
    }

    override fun getMemoryFinish() {
        getMemoryCompleteLiveData.postValue(Unit)
        loadingLiveData.postValue(false)
    }
}
