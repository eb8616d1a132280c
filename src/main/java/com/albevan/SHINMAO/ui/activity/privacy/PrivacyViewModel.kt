/*
 * View model for the privacy screen. Between register and unregister it listens to BLE events, and
 * on a disconnect it clears global app state, signals the activity and turns off any loading
 * indicator.
 */
package com.albevan.SHINMAO.ui.activity.privacy

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.ble.BleManagerCallback
import com.albevan.SHINMAO.ui.BaseViewModel

class PrivacyViewModel(application: Application):BaseViewModel(application),BleManagerCallback {
    val disconnectLiveData= MutableLiveData<Unit>()
    val loadingLiveData= MutableLiveData<Boolean>()
    private val bleManager = BLEManager.getInstance(application)

    fun register(){
        bleManager.registerListener(this)
    }

    fun unregister(){
        bleManager.unRegisterListener(this)
    }


    override fun onDisconnected() {
        MyApplication.clearAll()
        disconnectLiveData.postValue(Unit)
        loadingLiveData.postValue(false)
    }

}
