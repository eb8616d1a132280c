/*
 * Connects the BLE scan screen to the shared BLEManager. register() must run before scanning or
 * connecting so that this view model receives the manager's callbacks. Scan hits are collected
 * once per device address, and connection attempts are gated by the state held in
 * connectStateLiveData. Each request method only forwards to BLEManager. The reply comes later as
 * a callback, which stores values in MyApplication's shared fields and posts the matching
 * completion LiveData.
 */
package com.albevan.SHINMAO.ui.activity.ble_scan

import android.app.Application
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.ble.BleManagerCallback
import com.albevan.SHINMAO.db.BleDevice
import com.albevan.SHINMAO.db.BleDeviceDao
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.entity.BleItem
import com.albevan.SHINMAO.entity.ColorItem
import com.albevan.SHINMAO.entity.ConnectState
import com.albevan.SHINMAO.entity.Schedule
import com.albevan.SHINMAO.ui.BaseViewModel

class BleScanViewModel(application: Application) : BaseViewModel(application), BleManagerCallback {

    /**
     * Holds each distinct device found while this view model lives. Nothing here removes items, so
     * a later scan() keeps the earlier ones.
     */
    private val scanResults = mutableListOf<BleItem>()
    val discoverDeviceLiveData = MutableLiveData<List<BleItem>>()
    val connectStateLiveData = MutableLiveData<ConnectState>()
    val getRecordCompleteLiveData = MutableLiveData<Unit>()
    val getVersionCompleteLiveData = MutableLiveData<Unit>()
    val getLightCompleteLiveData = MutableLiveData<Unit>()
    val getModeCompleteLiveData = MutableLiveData<Int>()
    val setTimeCompleteLiveData = MutableLiveData<Unit>()
    val getNormalColorCompleteLiveData = MutableLiveData<Unit>()
    val getMemoryCompleteLiveData = MutableLiveData<Unit>()
    val getPreModeLiveData = MutableLiveData<Unit>()
    val closeTestLiveData = MutableLiveData<Unit>()

    private val dbDevice: BleDeviceDao = RoomDbHelper.getDatabase(context).getBleDeviceDao()
    private val bleManager: BLEManager = BLEManager.getInstance(application)
    var lastPosition: Int? = null

    override fun onCleared() {
        super.onCleared()
        bleManager.unRegisterListener(this)
    }

    fun register() {
        bleManager.registerListener(this)
    }

    fun scan() {
        // The filter reports only devices whose advertised name is exactly SHMA.
        val scanFilter = ScanFilter.Builder().setDeviceName("SHMA").build()
        bleManager.setScanFilter(scanFilter).scanLeDevice()
    }

    override fun scanResult(result: ScanResult) {
        // A device advertises repeatedly during one scan, so a hit is dropped when its address is
        // already listed.
        if (scanResults.any { it.scanResult.device.address == result.device.address }) return
        val item = BleItem(state = ConnectState.NONE, scanResult = result)
        scanResults.add(item)
        // The same mutable list object is posted every time, so observers get a reference that
        // keeps growing rather than a snapshot.
        discoverDeviceLiveData.postValue(scanResults)
    }

    fun unregister() {
        bleManager.unRegisterListener(this)
    }

    fun stopScan() {
        bleManager.stopScan()
    }

    fun getPreMode() {
        bleManager.getPreMode()
    }

    fun connect(data: BleItem) {
        // A new attempt starts only before any state exists, after a failed attempt (NONE) or after
        // DISCONNECT, so taps while CONNECTING or CONNECTED are ignored.
        if (connectStateLiveData.value == ConnectState.NONE || connectStateLiveData.value == null || connectStateLiveData.value == ConnectState.DISCONNECT) {
            // postValue applies on the main thread later, so an immediate second tap can still
            // read the old state and start a second attempt.
            connectStateLiveData.postValue(ConnectState.CONNECTING)
            bleManager.connectBLE(data.scanResult.device)
        }
    }

    fun closeTest() {
        Log.e("debugg", "~")
        bleManager.closeTest()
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

    override fun onDisconnected() {
        super.onDisconnected()
        // An attempt still CONNECTING and a link already CONNECTED both become DISCONNECT, so the
        // device can be tapped again.
        if (connectStateLiveData.value == ConnectState.CONNECTING || connectStateLiveData.value == ConnectState.CONNECTED) {
            connectStateLiveData.postValue(ConnectState.DISCONNECT)
        }
        // Runs on every disconnect, whatever state the connection was in before.
        MyApplication.clearAll()
    }

    override fun record(schedule: Schedule) {
        // Duplicates are detected with equals, so a schedule the device resends is not stored
        // twice.
        if (!MyApplication.schedule.contains(schedule)) {
            MyApplication.schedule.add(schedule)
        }
        MyApplication.isInit = true
        // Completion fires only when the list reaches exactly six entries. If a seventh distinct
        // schedule arrives, nothing is posted again.
        if (MyApplication.schedule.size == 6) {
            getRecordCompleteLiveData.postValue(Unit)
        }
    }

    override fun onConnected(isConnected: Boolean) {
        if (isConnected) {
            connectStateLiveData.postValue(ConnectState.CONNECTED)
            // First connection to this device: store it under a random default name
            if (dbDevice.getDevice(bleManager.getConnectDeviceAddress()) == null) {
                dbDevice.insertValue(bleManager.getConnectDevice())
                // The suffix comes from 100..999 inclusive, giving a name such as SHMA_347. Two
                // devices can draw the same suffix.
                dbDevice.insertValue(BleDevice("SHMA_${(100..999).random()}", bleManager.getConnectDeviceAddress()))
            }
        } else {
            if (!isConnected) {
                // Returning to NONE after a failed attempt lets connect() accept the next tap.
                connectStateLiveData.postValue(ConnectState.NONE)
            }
        }
    }

    override fun preMode(mode: Int) {
        MyApplication.preMode = mode
        getPreModeLiveData.postValue(Unit)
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
        // Unlike the other completions, this one carries the mode value itself to observers.
        getModeCompleteLiveData.postValue(mode)
    }

    override fun normalColor(r: Int, g: Int, b: Int, w: Int) {
        MyApplication.normalRed = r
        MyApplication.normalGreen = g
        MyApplication.normalBlue = b
        MyApplication.normalWhite = w
        getNormalColorCompleteLiveData.postValue(Unit)
    }

    override fun memoryColor(colorItem: ColorItem) {
        // Colors arrive one at a time. The end of the transfer is signalled separately by
        // getMemoryFinish().
        if (!MyApplication.memory.contains(colorItem)) {
            MyApplication.memory.add(colorItem)
        }
    }

    override fun getMemoryFinish() {
        getMemoryCompleteLiveData.postValue(Unit)
    }

    override fun closeTestStatus() {
        closeTestLiveData.postValue(Unit)
    }

    override fun onOpenNotify() {
        // Enabling notifications triggers a closeTest request straight away, and its reply comes
        // back through closeTestStatus().
        closeTest()
    }
}
