/*
 * Connects to stored BLE devices through the shared BLEManager and turns each BLEManager callback
 * into a LiveData event for the screen. Device replies are written into MyApplication's shared
 * fields before their event is posted, so the observer that sends the next request can read them.
 * The screen calls register while it is in front and unregister when it leaves, and onCleared also
 * unregisters. connectStateLiveData decides whether connect and onDisconnected act, so the order
 * NONE or DISCONNECT, then CONNECTING, then CONNECTED or NONE matters.
 */
package com.albevan.SHINMAO.ui.activity.ble_connect

import android.app.Application
import android.bluetooth.le.ScanResult
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.api.ApiService
import com.albevan.SHINMAO.api.HopeResult
import com.albevan.SHINMAO.api.Status
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.ble.BleManagerCallback
import com.albevan.SHINMAO.db.BleDevice
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.entity.ColorItem
import com.albevan.SHINMAO.entity.ConnectState
import com.albevan.SHINMAO.entity.Schedule
import com.albevan.SHINMAO.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

private const val TAG = "BleConnectViewModel"
class BleConnectViewModel(application: Application) : BaseViewModel(application),BleManagerCallback{

    // call API
    fun doApiHope(hope:(Status) -> Unit){
        // Sends the platform and the package name. A reply passes its status code on and any error
        // passes FAILURE, both on the main thread; the subscription is registered so it is
        // disposed with the model.
        val disposable = ApiService.api.apiHope("android",context.packageName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: HopeResult ->
                hope(response.code)
            }) { throwable: Throwable ->
                hope(Status.FAILURE)
                Log.e("message_l_throwable", throwable.toString())
            }
        registerDisposable(disposable)
    }


    private val bleManager = BLEManager.getInstance(application)

    private val dbDevice = RoomDbHelper.getDatabase(context).getBleDeviceDao()

    var bleDeviceLiveData = MutableLiveData<List<BleDevice>>()

    val connectStateLiveData = MutableLiveData<ConnectState>()

    val getRecordCompleteLiveData = MutableLiveData<Unit>()

    val getVersionCompleteLiveData = MutableLiveData<Unit>()

    val getLightCompleteLiveData = MutableLiveData<Unit>()

    val getModeCompleteLiveData = MutableLiveData<Int>()

    val setTimeCompleteLiveData = MutableLiveData<Unit>()

    val getNormalColorCompleteLiveData = MutableLiveData<Unit>()

    val getMemoryCompleteLiveData = MutableLiveData<Unit>()

    val deviceNameChangedLiveData = MutableLiveData<Unit>()

    val loadingLiveData = MutableLiveData<Boolean>()

    val getPreModeLiveData = MutableLiveData<Unit>()

    val disconnectLiveData = MutableLiveData<Unit>()

    val toastLiveData = MutableLiveData<String>()

    val closeTestLiveData = MutableLiveData<Unit>()



    override fun onCleared() {
        super.onCleared()
        bleManager.unRegisterListener(this)
    }

    fun register() {
        bleManager.registerListener(this)
    }

    fun initDeviceList() {
        // postValue delivers the list on the main thread, so this can be called from any thread.
        bleDeviceLiveData.postValue(dbDevice.getAll())
    }

    fun connect(item: BleDevice) {
        // Connects only from NONE, DISCONNECT or when no state is set yet; while CONNECTING or
        // CONNECTED, another tap is ignored.
        if (connectStateLiveData.value == ConnectState.NONE || connectStateLiveData.value == null || connectStateLiveData.value == ConnectState.DISCONNECT) {
            connectStateLiveData.postValue(ConnectState.CONNECTING)
            bleManager.connectWithMacAddress(item.macAddress)
        }
    }

    override fun onDisconnected() {
        super.onDisconnected()
        Log.e(TAG, connectStateLiveData.value.toString())
        // Only a drop during CONNECTING is reported as DISCONNECT. The list reload and clearAll
        // run in every case.
        if (connectStateLiveData.value == ConnectState.CONNECTING) {
            connectStateLiveData.postValue(ConnectState.DISCONNECT)
        }
        initDeviceList()
        MyApplication.clearAll()
    }

    fun disconnect() {
        Log.e(TAG,"disconnect")
        // The state is set before the link is dropped, so the screen sees DISCONNECT even when
        // onDisconnected later finds a state other than CONNECTING.
        connectStateLiveData.postValue(ConnectState.DISCONNECT)
        bleManager.disConnect()
    }

    fun editDeviceName(name: String) {
        // With no connected address nothing is stored, but the change event still posts.
        bleManager.getConnectDeviceAddress()?.let {
            val bleDevice = BleDevice(name, it)
            dbDevice.insertValue(bleDevice)
        }
        deviceNameChangedLiveData.postValue(Unit)
    }

    fun getPreMode() {
        bleManager.getPreMode()
    }

    fun getAllRecord() {
        bleManager.getAllRecord()
    }

    fun getVersion() {
        bleManager.getVersion()
    }

    fun setTime() {
        bleManager.setTime()
    }

    fun getLightStatus() {
        bleManager.getLightState()
    }

    fun getMode() {
        bleManager.getMode()
    }

    fun getNormal() {
        bleManager.getNormalColor()
    }

    fun getMemory() {
        bleManager.getMemory()
    }

    fun unregister(){
        bleManager.unRegisterListener(this)
    }

    fun closeTest(){
        bleManager.closeTest()
    }


    //    ********************************implement BleManagerCallback******************************************

    override fun onConnected(isConnected: Boolean) {
        // A failed connection posts a reconnect prompt and moves to NONE, which lets connect start
        // again.
        if (isConnected) {
            connectStateLiveData.postValue(ConnectState.CONNECTED)
        } else if (!isConnected) {
            toastLiveData.postValue(context.getString(R.string.please_reconnect))
            connectStateLiveData.postValue(ConnectState.NONE)
        }
    }

    override fun preMode(mode:Int){
        MyApplication.preMode = mode
        getPreModeLiveData.postValue(Unit)
    }

    override fun record(schedule: Schedule) {
        // Duplicates, judged by equals, are skipped, so completion fires when the sixth distinct
        // schedule arrives; a seventh distinct one makes the size 7 and posts nothing.
        if (!MyApplication.schedule.contains(schedule)) {
            MyApplication.schedule.add(schedule)
        }
        MyApplication.isInit = true
        if (MyApplication.schedule.size == 6) {
            getRecordCompleteLiveData.postValue(Unit)
        }
    }

    override fun version(version: String) {
        MyApplication.version = version
        getVersionCompleteLiveData.postValue(Unit)
    }

    override fun setTimeSuccess() {
        setTimeCompleteLiveData.postValue(Unit)
    }

    override fun lightState(state: Boolean) {
        MyApplication.lightState = state
        getLightCompleteLiveData.postValue(Unit)
    }

    override fun nowMode(mode: Int) {
        MyApplication.nowMode = mode
        getModeCompleteLiveData.postValue(mode)
    }

    override fun normalColor(r: Int, g: Int, b: Int, w: Int) {
        // The values are stored before the event is posted, so the next step in the chain reads
        // them.
        MyApplication.normalRed = r
        MyApplication.normalGreen = g
        MyApplication.normalBlue = b
        MyApplication.normalWhite = w
        getNormalColorCompleteLiveData.postValue(Unit)
    }

    override fun memoryColor(colorItem: ColorItem) {
        // Memory entries only build up here, skipping duplicates; the chain moves on when
        // getMemoryFinish arrives.
        if (!MyApplication.memory.contains(colorItem)) {
            MyApplication.memory.add(colorItem)
        }
    }

    override fun getMemoryFinish() {
        getMemoryCompleteLiveData.postValue(Unit)
    }

    override fun closeTestStatus(){
        closeTestLiveData.postValue(Unit)
    }

    override fun onOpenNotify(){
        // Once notifications are on, the device is told to close its test, and the reply to that
        // starts the query chain.
        closeTest()
    }
}
