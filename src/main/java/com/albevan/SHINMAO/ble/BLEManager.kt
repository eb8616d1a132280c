/*
 * Wraps Android BLE scanning, one GATT connection and a comma-separated text command protocol, and
 * fans every event out to the registered BleManagerCallback listeners. Control runs from
 * scanLeDevice to scanResult callbacks to connectBLE, which opens GATT and starts a 5-second
 * timeout. A connect leads to an MTU request, and a successful MTU change marks the link
 * connected, discovers services and enables notifications. Commands are built as text such as
 * "7,2", queued and written to the write characteristic. Notifications are split on commas and
 * dispatched by their first field. Caller threads, the GATT callback thread and the timer thread
 * all share the connection flags, the gatt, the timer and the queue.
 */
package com.albevan.SHINMAO.ble

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.db.BleDevice
import com.albevan.SHINMAO.entity.ColorItem
import com.albevan.SHINMAO.entity.Schedule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

private const val TAG = "BLEManager"

/**
 * Uses the Application for the feature check, the Bluetooth system service, the GATT connection
 * and, in setRecordTime, string-array resources.
 */
class BLEManager(private val application: Application) {

    // 藍芽裝置裝置是否支援藍芽
    private var isSupportBle = false

    // 藍牙是否打開
    private var isBluetoothOpen = false

    // 裝置是否連接
    private var isConnected = false
    /**
     * Set by scanLeDevice and cleared only by stopScan, so it keeps each of them from acting twice
     * on the same state.
     */
    private var mScanning = false //是否正在掃描

    /**
     * Queries the package manager on every call instead of trusting the cached field, then stores
     * the answer in isSupportBle.
     */
    fun isDeviceSupportBle(): Boolean {
        isSupportBle = application.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
        return isSupportBle
    }

    /**
     * Reads the adapter's live isEnabled state; scanLeDevice and stopScan use it to skip scanner
     * calls while Bluetooth is off.
     */
    fun isDeviceBlueToothOpen(): Boolean {
        isBluetoothOpen = bluetoothAdapter.isEnabled
        return isBluetoothOpen
    }

    /**
     * The flag is set true in onMtuChanged after a successful MTU exchange, not when the raw GATT
     * link comes up, and it is cleared on every disconnect path.
     */
    fun isConnectBLE(): Boolean {
        return isConnected
    }

    fun isScanning(): Boolean {
        return mScanning
    }

    /**
     * Set by connectBLE and set back to null only in the STATE_DISCONNECTED branch of the GATT
     * callback; the two characteristics below are filled in by onServicesDiscovered.
     */
    private var bluetoothGatt: BluetoothGatt? = null
    private var mCharacteristic: BluetoothGattCharacteristic? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Listeners are called in registration order, and duplicates are kept, so a listener added
     * twice receives each event twice.
     */
    private var bleManagerCallbacks: MutableList<BleManagerCallback> = ArrayList()
    var retryConnectCount: Int = 0
    private var isFirstWrite: Boolean = true
    private var deviceAddress = ""

    /**
     * Returns at once if a scan is already running. Otherwise it sets the flag and sends
     * bleScanState(true) before starting the scanner. If the adapter is off, the flag and the
     * event are still set but no scan starts; stopScan later clears both.
     */
    fun scanLeDevice() {

        if (mScanning) return

        if (mScanning == false) {
            mScanning = true
            for (call in bleManagerCallbacks) {
                call.bleScanState(true)
            }
            if (isDeviceBlueToothOpen()) {
                // Uses the filters gathered by setScanFilter, and an empty filter list scans
                // without filtering.
                bluetoothManager.adapter.bluetoothLeScanner.startScan(
                    scanFilters,
                    scanSettings,
                    leScanCallback
                )  //開始掃描
            }

        }
    }

    /**
     * The early return means listeners hear bleScanState(false) once per scan. If Bluetooth is
     * off, the scanner call is skipped but the flag is still cleared.
     */
    fun stopScan() {

        if (mScanning == false) {
            return
        }

        Log.d("@@@@ scan end @@@@", "掃描結束")
        if (isDeviceBlueToothOpen()) {
            bluetoothManager.adapter.bluetoothLeScanner.stopScan(leScanCallback)
        }
        mScanning = false

        for (call in bleManagerCallbacks) {
            call.bleScanState(false)
        }

    }

    /**
     * Forwards each result whose device has a non-null address to every listener, without removing
     * repeats of the same device.
     */
    @SuppressLint("MissingPermission")
    private val leScanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            if (result == null) return
            val mac = result.device.address
            if (mac != null) {
                Log.d("@@@ scan @@@", mac)
                for (call in bleManagerCallbacks) {
                    call.scanResult(result)
                }
            }
        }
    }


    private val bluetoothManager =
        application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * Must stay below bluetoothManager, because Kotlin runs property initializers in declaration
     * order and this line reads that field.
     */
    private val bluetoothAdapter: BluetoothAdapter = bluetoothManager.adapter
    /**
     * Appended to by setScanFilter and never cleared, so filters pile up across calls and apply
     * only to scans started afterward.
     */
    private val scanFilters: MutableList<ScanFilter> = ArrayList()
    private val scanSettings: ScanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
        .setCallbackType(ScanSettings.MATCH_MODE_AGGRESSIVE)
        .build()
    private val SCAN_TIME_OUT: Long = 10000
    /**
     * Delay in milliseconds before connectBLE's timer gives up. If isConnected is not yet true by
     * then, listeners get onConnected(false) and the link is torn down.
     */
    private val CONNECT_TIME_OUT: Long = 5000
    /**
     * Assigned a new Timer on each connectBLE call, because a cancelled Timer cannot be scheduled
     * again; disConnect and the GATT callback cancel it.
     */
    private lateinit var timer: Timer
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Returns this so calls can be chained; each filter affects only scans started later.
     */
    fun setScanFilter(scanFilter: ScanFilter): BLEManager {
        scanFilters.add(scanFilter)
        return this
    }

    /**
     * Stops scanning first, then drops an existing connection only when isConnected is true, and
     * resets the retry count before opening a non-auto-connect GATT link over LE transport.
     */
    fun connectBLE(device: BluetoothDevice) {
        stopScan()
        if (isConnected) {
            disConnect()
        }
        retryConnectCount = 0
        isConnected = false
        bluetoothGatt =
            device.connectGatt(application, false, mBluetoothGattCallback, BluetoothDevice.TRANSPORT_LE)
        bluetoothGatt?.let {
            bluetoothGatt?.connect()
        }

        // The task runs once on the Timer's own background thread, so onConnected(false) from a
        // timeout arrives off the main thread, unlike onConnected(true).
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (isConnected) {
                    return
                }
                for (call in bleManagerCallbacks) {
                    call.onConnected(false)
                }
                disConnect()
            }
        }, CONNECT_TIME_OUT)

    }

    /**
     * 藍芽配對後直接連接 by macAddress
     */
    fun connectWithMacAddress(macAddress: String) {
        val bluetoothManager =
            application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        // getRemoteDevice throws IllegalArgumentException when the address is not a valid MAC
        // string.
        val device = bluetoothAdapter.getRemoteDevice(macAddress)
        connectBLE(device)
    }


    /**
     * These must match the peripheral's GATT table. If onServicesDiscovered cannot find the
     * service, it only logs the failure and never sets the characteristics.
     */
    private val UUID_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
    private val UUID_NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
    private val UUID_WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
    /**
     * The client characteristic configuration descriptor; onServicesDiscovered writes to it to
     * turn on notifications, and isCccd matches it.
     */
    private val CLIENT_CHARACTERISTIC_CONFIG =
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /****
     * Advertising ID
     */
    private var UUID_ADVERTISING = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb")

    /**
     * ConcurrentLinkedQueue lets callers offer and the writer poll from different threads without
     * locks. Every disconnect path clears it, so commands never carry over to the next connection.
     */
    private val queue = ConcurrentLinkedQueue<ByteArray>()

    private fun clearQueue() {
        queue.clear()
    }

    /**
     * Each call enqueues one command and then writes exactly one from the head, so commands go out
     * in FIFO order, one per call. While disconnected, addQueue(A) and addQueue(B) leave [A, B]
     * queued. After connecting, addQueue(C) sends A and leaves [B, C].
     */
    fun addQueue(value: ByteArray) {
        queue.offer(value)
        writeCommand()
    }

    private fun writeCommand() {
        writeQueueCommand()
    }

    @SuppressLint("MissingPermission")
    private fun writeQueueCommand() {
        // Does nothing while not connected, or before service discovery has set
        // writeCharacteristic; in that case the command stays queued.
        if (isConnected) {
            writeCharacteristic?.let {
                it.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                it.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                it.value = queue.poll()
                val byteArray = it.value
                Log.d("message/寫入 ------ >", byteArray.toHexString())
                bluetoothGatt?.writeCharacteristic(it)
                Log.d("message_thread_name", "writeValue: ${Thread.currentThread().name}")
            }
        }
    }

    /**
     * Android delivers these callbacks on a background thread. Only the success path of
     * onConnected is posted to the main looper; every other listener call here runs on the
     * callback thread.
     */
    @SuppressLint("MissingPermission")
    private val mBluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Log.d("onConnectionStateChange", "$status, $newState")

            // On any failure status, it tears down the gatt, drops queued commands and cancels the
            // timeout. With status 133 and retries left, it reconnects to the same device and
            // returns, which skips the state handling below. In any other case it falls through to
            // the newState checks.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                var device = gatt?.device
                gatt?.disconnect()
                gatt?.close()
                clearQueue()
                isConnected = false
                timer.cancel() //取消連接倒數器
                if (status == 133 && retryConnectCount < GATT_CONNECT_RETRY_MAX_COUNT) {
                    if (device != null) {
                        retryConnectCount++
                        connectBLE(device)
                        return
                    }
                }
            }
            if (newState == BluetoothGatt.STATE_CONNECTED || status == BluetoothGatt.STATE_CONNECTED) {
                Log.d("onConnectionStateChange", "CONNECTED")
                // requestMtu only reports whether the request started; the negotiated size and the
                // real go-ahead arrive in onMtuChanged, which is where listeners learn of the
                // connection.
                val mtu = gatt?.requestMtu(512)
                Log.d("ooo", "設定mtu結果 : ${mtu}")
                gatt?.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)    //requerstConnectionPriority 控制連接的優先順序
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                Log.d("ble_connect_state", "DISCONNECTED")
                for (call in bleManagerCallbacks) {
                    call.onDisconnected()
                }
                gatt?.close()
                clearQueue()
                isConnected = false
                timer.cancel()  //取消連接倒數器
                bluetoothGatt = null
            }
        }

        // Only a successful MTU exchange starts service discovery and marks the link connected. If
        // it fails, isConnected stays false and the 5-second timer reports onConnected(false) and
        // disconnects.
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices()
                this@BLEManager.isConnected = true
                Log.d("ble_connect_state", "CONNECTED")

                Handler(Looper.getMainLooper()).post {  //UI執行緒
                    for (call in bleManagerCallbacks) {
                        call.onConnected(true)
                    }
                }
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {}

        // Write completions are ignored, so the queue advances only through addQueue calls, never
        // from here.
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {}

        // Every non-empty notification first reaches listeners raw through onReadData, and only
        // then is parsed.
        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            characteristic?.let { characteristic ->
                characteristic.value?.let { bytes ->

                    for (call in bleManagerCallbacks) {
                        call.onReadData(bytes)
                    }
                    // An empty payload leaves the let block here, which also skips the log lines
                    // at its end.
                    val header = bytes.getOrNull(0) ?: return@let

                    when (header) {
                        // Frames that start with one of these four bytes go only to onReadData and
                        // the logs; all other frames are decoded as UTF-8 text.
                        0xF1.toByte(), 0xAA.toByte(), 0xF2.toByte(), 0x0F.toByte() -> {

                        }
                        else -> {
                            val decodeToString = bytes.decodeToString()
                            // The first field selects the message. For example, "5,1" splits to
                            // ["5","1"] and gives lightState(true), and "C,1,8,30,255,0,0,0" gives
                            // setRecordFinish(1, 8, 30, 255, 0, 0, 0). A first field with no
                            // branch is dropped silently.
                            val decodeData = decodeToString.split(',')
                            // Too few fields or a non-numeric field is logged and the frame is
                            // dropped. Arguments are parsed before each listener call, so a bad
                            // frame throws before any listener in that branch is called.
                            try {
                            when (decodeData[0]) {
                                "1" -> {
                                    doAuth(decodeData)
                                }
                                "2" -> {
                                    // A second field of "00" marks the end of the record list; any
                                    // other value is read as a seven-number Schedule.
                                    if (decodeData[1] == "00") {
                                        for (call in bleManagerCallbacks) {
                                            call.getRecordFinish()
                                        }
                                    } else {
                                        for (call in bleManagerCallbacks) {
                                            call.record(
                                                Schedule(
                                                    decodeData[1].toInt(),
                                                    decodeData[2].toInt(),
                                                    decodeData[3].toInt(),
                                                    decodeData[4].toInt(),
                                                    decodeData[5].toInt(),
                                                    decodeData[6].toInt(),
                                                    decodeData[7].toInt()
                                                )
                                            )
                                        }
                                    }
                                }
                                "3" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.version(decodeData[1])
                                    }
                                }
                                "4" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.setTimeSuccess()
                                    }
                                }
                                "5" -> {
                                    // Replies "5" and "6" both report the light state; second
                                    // fields other than "0" or "1" are ignored.
                                    if (decodeData[1] == "0") {
                                        for (call in bleManagerCallbacks) {
                                            call.lightState(false)
                                        }
                                    } else if (decodeData[1] == "1") {
                                        for (call in bleManagerCallbacks) {
                                            call.lightState(true)
                                        }
                                    }
                                }
                                "6" -> {
                                    if (decodeData[1] == "0") {
                                        for (call in bleManagerCallbacks) {
                                            call.lightState(false)
                                        }
                                    } else if (decodeData[1] == "1") {
                                        for (call in bleManagerCallbacks) {
                                            call.lightState(true)
                                        }
                                    }
                                }
                                "7" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.nowMode(decodeData[1].toInt())
                                    }
                                }
                                "8" -> {
                                    // Replies "7" and "8" both report the current mode.
                                    for (call in bleManagerCallbacks) {
                                        call.nowMode(decodeData[1].toInt())
                                    }
                                }
                                "9" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.setRecordColorFinish()
                                    }
                                }
                                "A" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.setNormalSuccessful()
                                    }
                                }
                                "B" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.normalColor(
                                            decodeData[1].toInt(),
                                            decodeData[2].toInt(),
                                            decodeData[3].toInt(),
                                            decodeData[4].toInt()
                                        )
                                    }
                                }
                                "C" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.setRecordFinish(
                                            decodeData[1].toInt(),
                                            decodeData[2].toInt(),
                                            decodeData[3].toInt(),
                                            decodeData[4].toInt(),
                                            decodeData[5].toInt(),
                                            decodeData[6].toInt(),
                                            decodeData[7].toInt()
                                        )
                                    }
                                }
                                "D" -> {
                                    // As with records, "00" ends the memory listing, and any other
                                    // reply is read as a five-number ColorItem.
                                    if (decodeData[1] == "00") {
                                        for (call in bleManagerCallbacks) {
                                            call.getMemoryFinish()
                                        }
                                    } else {
                                        for (call in bleManagerCallbacks) {
                                            call.memoryColor(
                                                ColorItem(
                                                    decodeData[1].toInt(),
                                                    decodeData[2].toInt(),
                                                    decodeData[3].toInt(),
                                                    decodeData[4].toInt(),
                                                    decodeData[5].toInt()
                                                )
                                            )
                                        }
                                    }
                                }
                                "E" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.setMemorySuccessful()
                                    }
                                }
                                "F" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.closeTestStatus()
                                    }
                                }
                                "J" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.preMode(decodeData[1].toInt())
                                    }
                                }
                                "L" -> {
                                    if (decodeData[1] == "0") {
                                        for (call in bleManagerCallbacks) {
                                            call.showMode(false)
                                        }
                                    } else if (decodeData[1] == "1") {
                                        for (call in bleManagerCallbacks) {
                                            call.showMode(true)
                                        }
                                    }
                                }
                                "M" -> {
                                    for (call in bleManagerCallbacks) {
                                        call.memoryTime(decodeData[1].toInt())
                                    }
                                }
                                "00" -> {    //auth successfully
                                    for (call in bleManagerCallbacks) {
                                        call.authState(true)
                                    }
                                }
                                "01" -> {    //auth fail
                                    for (call in bleManagerCallbacks) {
                                        call.authState(false)
                                    }
                                    // A failed auth also drops the connection, after listeners
                                    // have heard authState(false).
                                    disConnect()
                                }
                            }
                            } catch (e: NumberFormatException) {
                                Log.e("message/< ------ 回傳", "Malformed data: $decodeToString", e)
                            } catch (e: IndexOutOfBoundsException) {
                                Log.e("message/< ------ 回傳", "Incomplete data: $decodeToString", e)
                            }
                        }
                    }
                    // Runs after dispatch for every non-empty frame, including frames with the
                    // special header bytes and frames that failed to parse.
                    Log.d("message/< ------ 回傳", bytes.decodeToString())
                    Log.d("message/< ------ 回傳", bytes.toHexString())
                    Log.d("message/", "--------------------分隔--------------------")
                }
            }

        }

        override fun onDescriptorRead(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        }

        // Only a successful write to the CCCD goes on to onCccdWrite. Other statuses, and other
        // descriptors, are only logged.
        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor, status: Int) {
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    if (descriptor.isCccd()) {
                        onCccdWrite(descriptor.value)
                    } else {
                        Log.e("ble_notify_state", "else")
                    }
                }
                BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> {
                    Log.e("ble_notify_state", "Write not permitted for ${descriptor.uuid}!")
                }
                else -> {
                    Log.e("ble_notify_state", "Descriptor write failed for ${descriptor.uuid}, error: ${status}")
                }
            }
        }

        private fun BluetoothGattDescriptor.isCccd() =
            uuid.toString().equals(CLIENT_CHARACTERISTIC_CONFIG.toString(), ignoreCase = true)

        // Inspects the value the app placed on the descriptor before writeDescriptor. Either the
        // notification or the indication value counts as enabled. onOpenNotify therefore follows
        // the service discovery and descriptor write that onMtuChanged started.
        private fun onCccdWrite(value: ByteArray) {
            val notificationsEnabled =
                value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ||
                        value.contentEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
            val notificationsDisabled =
                value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)

            when {
                notificationsEnabled -> {
                    Log.d("ble_notify_state", "OPEN")
                    for (call in bleManagerCallbacks) {
                        call.onOpenNotify()
                    }
                }
                notificationsDisabled -> {   //成功關閉通知
                    Log.d("ble_notify_state", "@@@@@ 通知關閉成功 @@@@@")
                }
                else -> {
                    Log.d("ble_notify_state", " @@@@@ 通知設定失敗@@@@@")
                }
            }
        }

        // The status argument is not checked; the service lookup alone decides the outcome.
        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            gatt?.getService(UUID_SERVICE)?.let { service ->
                Log.d("ble_service_state", "Get_Service_Success")
                writeCharacteristic = service.getCharacteristic(UUID_WRITE)
                mCharacteristic = service.getCharacteristic(UUID_NOTIFY)
                mCharacteristic?.let { characteristic ->
                    Log.d("ble_characteristic_state", "Get_characteristic_Success")
                    // Both steps are needed. setCharacteristicNotification routes notifications to
                    // this callback locally, while the CCCD write tells the peripheral to start
                    // sending them.
                    gatt.setCharacteristicNotification(characteristic, true)
                    val descriptor =
                        characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)
                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    gatt.writeDescriptor(descriptor)
                }
                    ?: Log.d("ble_characteristic_state", "Get_characteristic_Fail")
            }
                ?: Log.d("ble_service_state", "Get_Service_Fail")
        }

    }


    /**
     * Returns early when there is no gatt, so listeners get onDisconnected only when a gatt object
     * exists. close releases the client right after disconnect is requested, so listeners are told
     * here and not through the callback's DISCONNECTED branch.
     */
    @SuppressLint("MissingPermission")
    fun disConnect() {
        Log.e("BLEManager", "ddisconnect")
        if (bluetoothGatt == null) {
            return
        }
        bluetoothGatt?.disconnect()
        bluetoothGatt?.close()
        clearQueue()
        isConnected = false
        timer.cancel()

        for (call in bleManagerCallbacks) {
            call.onDisconnected()
        }
    }


    /**
     * 註冊監聽
     */
    fun registerListener(l: BleManagerCallback) {
        bleManagerCallbacks.add(l)
    }

    /**
     * Removes every entry equal to the listener, so a listener registered twice is fully removed
     * by one call.
     */
    fun unRegisterListener(l: BleManagerCallback) {
        val iterator = bleManagerCallbacks.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next == l) {
                iterator.remove()
            }
        }
    }


    /**
     * When connected, a device with no name gives the text "null", because Kotlin's toString on a
     * null receiver returns that string.
     */
    fun getConnectDeviceName(): String {
        return if (isConnected) {
            bluetoothGatt?.device?.name.toString()
        } else {
            ""
        }
    }

    /**
     * Both the name and the address are empty strings while not connected.
     */
    fun getConnectDevice(): BleDevice {
        return BleDevice(
            getConnectDeviceName(),
            getConnectDeviceAddress()
        )
    }

    fun getConnectDeviceAddress(): String {
        return if (isConnected) {
            bluetoothGatt?.device?.address.toString()
        } else {
            ""
        }
    }

    /**
     * The prefix is "0x" and the separator is " 0x". For example, bytes 0x35 and 0xF1 give "0x35
     * 0xF1", and an empty array gives "0x". A negative byte formats as its unsigned two-digit
     * value.
     */
    fun ByteArray.toHexString(): String {
        return joinToString(" 0x", "0x") {
            String.format("%02X", it)
        }
    }



// ---------------- Command ----------------

    private fun doAuth(data: List<String>) {
        if(data.size == 2) {
            val key = (data[1].toIntOrNull() ?: return) % 3
            "1,${data[1]},${key}".toByteArray().let {
                addQueue(it)
            }
        }
    }

    /**
     * A reply whose first field is 3 reaches listeners as version.
     */
    fun getVersion() {
        "3,?".toByteArray().let {
            addQueue(it)
        }
    }

    fun getAllRecord() {
        "2,?".toByteArray().let {
            addQueue(it)
        }
    }

    /**
     * Splits the formatted time into six fields and sends them seconds first. For example,
     * 14:07:05 starts the command "4,05,07,14", followed by day, month and four-digit year. The
     * reply "4" becomes setTimeSuccess.
     */
    fun setTime() {
        getSystemTime().split('-').let {
            "4,${it[0]},${it[1]},${it[2]},${it[3]},${it[4]},${it[5]}".toByteArray().apply {
                addQueue(this)
            }
        }
    }

    fun turnLight(state: Boolean) {
        if (state) {
            "5,1".toByteArray().let {
                addQueue(it)
            }
        } else if (!state) {
            "5,0".toByteArray().let {
                addQueue(it)
            }
        }
    }

    fun getLightState() {
        "6,?".toByteArray().let {
            addQueue(it)
        }
    }

    /**
     * This query uses "8", and the parser sends both "7" and "8" replies to nowMode.
     */
    fun getMode() {
        "8,?".toByteArray().let {
            addQueue(it)
        }
    }

    fun setMode(mode: Int) {
        "7,${mode}".toByteArray().let {
            addQueue(it)
        }
    }

    fun setRecordColor(num: Int, r: Int, g: Int, b: Int, w: Int) {
        "9,${num},${r},${g},${b},${w}".toByteArray().let {
            addQueue(it)
        }
    }

    fun setNormalColor(r: Int, g: Int, b: Int, w: Int) {
        "A,${r},${g},${b},${w}".toByteArray().let {
            addQueue(it)
        }
    }

    fun getNormalColor() {
        "B,?".toByteArray().let {
            addQueue(it)
        }
    }

    /**
     * Sends the display strings found at these indexes, not the raw numbers. Both indexes must
     * fall inside the hour_display and minute_display arrays, or the lookup throws.
     */
    fun setRecordTime(num: Int, startHour: Int, startMinute: Int) {
        val resources = application.resources
        val h = resources.getStringArray(R.array.hour_display)
        val m = resources.getStringArray(R.array.minute_display)

        "C,${num},${h[startHour]},${m[startMinute]}".toByteArray().let {
            addQueue(it)
        }
    }

    fun getMemory() {
        "D,?".toByteArray().let {
            addQueue(it)
        }
    }

    fun setMemory(num: Int, r: Int, g: Int, b: Int, w: Int) {
        "E,${num},${r},${g},${b},${w}".toByteArray().let {
            addQueue(it)
        }
    }

    fun goToOrigin() {
        "H,?".toByteArray().let {
            addQueue(it)
        }
    }

    fun setFocus(num: Int) {
        "I,${num}".toByteArray().let {
            addQueue(it)
        }
    }

    fun getPreMode() {
        "J,?".toByteArray().let {
            addQueue(it)
        }
    }

    fun setColor(red: Int, green: Int, blue: Int, white: Int) {
        "K,$red,$green,$blue,$white".toByteArray().let {
            addQueue(it)
        }
    }

    fun setShowMode(state: Boolean) {
        if (state) {
            "L,1".toByteArray().let {
                addQueue(it)
            }
        } else if (!state) {
            "L,0".toByteArray().let {
                addQueue(it)
            }
        }
    }

    /**
     * The device's reply with first field F is reported as closeTestStatus.
     */
    fun closeTest() {
        "F,0".toByteArray().let {
            addQueue(it)
        }
    }

    fun getMemoryTime() {
        "M,?".toByteArray().let {
            addQueue(it)
        }
    }

    private fun getSystemTime(): String {
        // Formats the current time with the device's default time zone and locale, so the field
        // order matches the split in setTime.
        val df = SimpleDateFormat("ss-mm-HH-dd-MM-yyyy")

        return df.format(Date())
    }


//---------------------------------------------------//
    companion object {

        /**
         * Double-checked locking on a volatile field creates one instance. Only the Application
         * from the first call is kept, and later arguments are ignored.
         */
        @Volatile
        private var instance: BLEManager? = null

        fun getInstance(context: Application): BLEManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = BLEManager(context)
                    }
                }
            }
            return instance!!
        }

    }

    /**
     * Read in onConnectionStateChange when the status is 133.
     */
    val GATT_CONNECT_RETRY_MAX_COUNT = 5

}
