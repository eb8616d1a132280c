/*
 * Listens to the shared BLE manager only for disconnects. On a disconnect it clears app-wide state
 * in MyApplication, posts a disconnect event and turns the loading indicator off; register and
 * unregister add and remove it as a listener.
 */
package com.albevan.SHINMAO.ui.activity.instruction

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.ble.BleManagerCallback
import com.albevan.SHINMAO.ui.BaseViewModel

class InstructionViewModel (application: Application) : BaseViewModel(application),
    BleManagerCallback {
    private val bleManager = BLEManager.getInstance(application)

    val disconnectLiveData = MutableLiveData<Unit>()
    val loadingLiveData = MutableLiveData<Boolean>()

    fun register() {
        bleManager.registerListener(this)
    }
    fun unregister() {
        bleManager.unRegisterListener(this)
    }
    override fun onDisconnected() {
        MyApplication.clearAll()
        disconnectLiveData.postValue(Unit)
        loadingLiveData.postValue(false)
    }
}
