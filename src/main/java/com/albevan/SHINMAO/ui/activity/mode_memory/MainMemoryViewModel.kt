/*
 * Connects the memory-mode screen to a BLE light. UI-facing methods send commands through the
 * shared BLEManager singleton, and the overridden callbacks take the device's replies, copy them
 * into MyApplication fields and post LiveData events for the screen. Callbacks only arrive between
 * register() and unregister(). Writes acknowledged by setNormalSuccessful or setMemorySuccessful
 * trigger a read-back, and normalColor or memoryColor then stores and announces the result.
 */
package com.albevan.SHINMAO.ui.activity.mode_memory

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.ble.BleManagerCallback
import com.albevan.SHINMAO.db.BleDevice
import com.albevan.SHINMAO.db.BleDeviceDao
import com.albevan.SHINMAO.db.InfomationDao
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.entity.ColorItem
import com.albevan.SHINMAO.ui.BaseViewModel
import java.text.SimpleDateFormat
import java.util.Date

class MainMemoryViewModel(application:Application) :BaseViewModel(application) , BleManagerCallback{
    /**
     * The Unit-typed events carry no payload. For the color, mode and light events, the new values
     * are written to MyApplication before the event is posted.
     */
    val recordUpdateLiveData= MutableLiveData<Unit>()
    val deviceNameChangedLiveData= MutableLiveData<Unit>()
    val disconnectLiveData= MutableLiveData<Unit>()
    /**
     * Set to true by getMemoryTime, setMemoryColor, setDefaultMode and setShowMode. Set to false
     * by the memoryTime, showMode and nowMode replies.
     */
    val loadingLiveData= MutableLiveData<Boolean>()
    val lightStateLiveData= MutableLiveData<Boolean>()
    val setNormalColorLiveData= MutableLiveData<Unit>()
    val setMemoryColorLiveData= MutableLiveData<Unit>()
    val modeUpdateLiveState= MutableLiveData<Int>()
    val showModeLiveData= MutableLiveData<Boolean>()
    val getPreModeLiveData= MutableLiveData<Unit>()
    val setTimeLiveData= MutableLiveData<Unit>()
    val getMemoryTimeLiveData= MutableLiveData<Int>()
    private val bleManager = BLEManager.getInstance(application)
    private val dbDevice: BleDeviceDao
    private val dbInfo: InfomationDao
    /**
     * The getter builds a new formatter on each read, so each access returns the current time,
     * with hyphens in the time part.
     */
    private val systemTime: String  //获取系统时间
        get() {
            @SuppressLint("SimpleDateFormat") val df = SimpleDateFormat("yyyy-MM-dd HH-mm-ss")
            return df.format(Date())
        }

    fun register(){
        bleManager.registerListener(this)
    }

    fun unregister(){
        bleManager.unRegisterListener(this)
    }

    fun turnLight(state :Boolean){
        bleManager.turnLight(state)
    }

    fun changeMode(mode :Int){
        bleManager.setMode(mode)
    }

    /**
     * The values are stored locally as soon as they are sent. The normalColor reply overwrites
     * them with what the device reports.
     */
    fun setNormalColor(r :Int,g :Int,b :Int,w :Int){
        bleManager.setNormalColor(r,g,b,w)
        MyApplication.normalRed=r
        MyApplication.normalGreen=g
        MyApplication.normalBlue=b
        MyApplication.normalWhite=w
    }

    fun getPreMode(){
        bleManager.getPreMode()
    }

    fun getMemoryTime(){
        loadingLiveData.postValue(true)
        // The loading flag stays on until the device answers through memoryTime.
        bleManager.getMemoryTime()
    }

    /**
     * Reply path for getMemoryTime: passes the seconds value on and clears the loading flag.
     */
    override fun memoryTime(sec: Int) {
        super.memoryTime(sec)
        getMemoryTimeLiveData.postValue(sec)
        loadingLiveData.postValue(false)
    }

    /**
     * Reply to getPreMode. The mode is stored globally, and the Unit event only tells the screen
     * to read it.
     */
    override fun preMode(mode: Int) {
        MyApplication.preMode=mode
        getPreModeLiveData.postValue(Unit)
    }

    fun editDeviceName(name :String){
        // The name is stored with the address of the currently connected device. The event is
        // posted right after the insert, on the calling thread.
        dbDevice.insertValue(BleDevice(name,bleManager.getConnectDeviceAddress()))
        deviceNameChangedLiveData.postValue(Unit)
    }

    /**
     * The device confirms through setMemorySuccessful, which triggers getMemory, and the data
     * comes back in memoryColor.
     */
    fun setMemoryColor(num :Int,r :Int,g :Int,b :Int,w :Int){
        loadingLiveData.postValue(true)
        bleManager.setMemory(num,r,g,b,w)
    }

    fun setColor(red :Int,green :Int,blue :Int,white :Int){
        bleManager.setColor(red,green,blue,white)
    }

    /**
     * Both show-mode methods call BLEManager.setShowMode, one with false and one with true. The
     * showMode reply clears the loading flag.
     */
    fun setDefaultMode(){
        loadingLiveData.postValue(true)
        bleManager.setShowMode(false)
    }

    fun setShowMode(){
        loadingLiveData.postValue(true)
        bleManager.setShowMode(true)
    }

    override fun showMode(state: Boolean) {
        loadingLiveData.postValue(false)
        showModeLiveData.postValue(state)
    }

    override fun lightState(state: Boolean) {
        MyApplication.lightState=state
        lightStateLiveData.postValue(state)
    }

    override fun nowMode(mode: Int) {
        MyApplication.nowMode=mode
        modeUpdateLiveState.postValue(mode)
        loadingLiveData.postValue(false)
    }


    /**
     * Both DAOs come from the same RoomDbHelper database.
     */
    init {
        dbDevice = RoomDbHelper.getDatabase(context).getBleDeviceDao()
        dbInfo = RoomDbHelper.getDatabase(context).getInfomationDao()
    }

    /**
     * Global device state is cleared before the screen is signalled, so observers see it already
     * reset.
     */
    override fun onDisconnected() {
        MyApplication.clearAll()
        disconnectLiveData.postValue(Unit)
    }

    override fun setNormalSuccessful() {
        // Reads the color back after a successful write so that normalColor can confirm it.
        bleManager.getNormalColor()
    }

    override fun setMemorySuccessful() {
        bleManager.getMemory()
    }

    override fun memoryColor(colorItem: ColorItem) {
        // The slot is chosen by colorItem.number, so that number must be a valid key for
        // MyApplication.memory.
        MyApplication.memory[colorItem.number] = colorItem
        setMemoryColorLiveData.postValue(Unit)
    }

    override fun normalColor(r: Int, g: Int, b: Int, w: Int) {
        MyApplication.normalRed=r
        MyApplication.normalGreen=g
        MyApplication.normalBlue=b
        MyApplication.normalWhite=w
        setNormalColorLiveData.postValue(Unit)
    }

}
