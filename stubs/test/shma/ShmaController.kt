/*
 * Stand-in for the SHMA LED controller, the RGBW light the app drives over Bluetooth LE (a device,
 * not rebuilt here). It plays the device through Robolectric's Bluetooth shadows: it advertises as
 * "SHMA" to the phone's active scans, accepts the GATT connection with the UART-like service the app
 * uses, answers the app's text commands from its own state and changes that state as each command
 * says. Every callback reaches the app through the main looper, as Android's binder thread would
 * hand it on.
 */
package shma

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import java.util.UUID
import kotlin.random.Random

class ShmaController(val address: String = "C8:47:8C:5A:00:01", val name: String = "SHMA") {

    class Slot(var hour: Int, var minute: Int, val color: IntArray)

    // The light's own state; tests may set it before a run.
    var inRange = true
    var lightOn = true
    var mode = 0
    /** The program mode (0 or 6) that was active before the current mode. */
    var programMode = 0
    var version = "1.0.3"
    val normal = intArrayOf(255, 255, 255, 255)
    val memory = Array(6) { n -> DEFAULT_MEMORY[n].copyOf() }
    val schedules = Array(6) { n -> Slot(n * 4, 0, DEFAULT_SCHEDULE[n].copyOf()) }
    /** The clock as the app set it: seconds, minutes, hours, day, month, year. */
    var clock: List<String> = emptyList()
    var preview = false
    val previewColor = IntArray(4)
    var focus = -1
    /** Looper time at which the current memory colour started to show. */
    var memoryShownSince = SystemClock.uptimeMillis()

    /** Every text frame the app wrote, in order. */
    val received: MutableList<String> = mutableListOf()
    var authenticated = false
    var resets = 0
    /** The firmware the last complete update installed, and the blocks of the update under way. */
    var firmware = ByteArray(0)
    /** Asks for fast mode: the app sends every block unasked, and the light asks for none. */
    var fastMode = false
    val blocks: MutableList<ByteArray> = mutableListOf()
    private var parts = 0
    private val block = java.io.ByteArrayOutputStream()

    private val main = Handler(Looper.getMainLooper())
    private val adapter: BluetoothAdapter =
        (RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val device = adapter.getRemoteDevice(address)
    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null
    private var notify: BluetoothGattCharacteristic? = null
    private var challenge = -1

    /** Switches the light on: it accepts connections and advertises every 100 ms while in range. */
    fun powerOn(): ShmaController {
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { newGatt -> accept(newGatt) }
        main.post(object : Runnable {
            override fun run() {
                if (inRange) advertise()
                main.postDelayed(this, 100)
            }
        })
        return this
    }

    val isConnected: Boolean
        get() = gatt?.let { shadowOf(it).isConnected && !shadowOf(it).isClosed } == true

    /** The light goes out of range or restarts: the link drops as the phone's stack reports it. */
    fun dropLink() {
        gatt?.let { shadowOf(it).notifyDisconnection(address) }
        gatt = null
    }

    private fun advertise() {
        val nameBytes = name.toByteArray()
        val record = byteArrayOf(2, 0x01, 0x06, (nameBytes.size + 1).toByte(), 0x09) + nameBytes
        val result = ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos())
        val scanner = adapter.bluetoothLeScanner ?: return
        for (scan in shadowOf(scanner).activeScans) {
            val callback: ScanCallback = scan.scanCallback() ?: continue
            if (scan.scanFilters().isEmpty() || scan.scanFilters().any { it.matches(result) }) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
            }
        }
    }

    private fun accept(newGatt: BluetoothGatt) {
        val shadow: ShadowBluetoothGatt = shadowOf(newGatt)
        if (!inRange) {
            // Nobody answers: the connection attempt never completes.
            shadow.setGattCallback(object : BluetoothGattCallback() {})
            return
        }
        val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val write = BluetoothGattCharacteristic(
            WRITE,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE
        )
        val notifyCharacteristic = BluetoothGattCharacteristic(
            NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ
        )
        notifyCharacteristic.addDescriptor(
            BluetoothGattDescriptor(
                CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
            )
        )
        service.addCharacteristic(write)
        service.addCharacteristic(notifyCharacteristic)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notifyCharacteristic)
        gatt = newGatt
        app = shadow.gattCallback
        notify = notifyCharacteristic
        authenticated = false
        shadow.setGattCallback(Relay(newGatt))
    }

    /** Receives the phone stack's callbacks for one link, acts as the light, re-posts them to the app. */
    private inner class Relay(private val link: BluetoothGatt) : BluetoothGattCallback() {
        private val appCallback = app!!

        private fun deliver(block: (BluetoothGattCallback) -> Unit) {
            main.post { if (!shadowOf(link).isClosed) block(appCallback) }
        }

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) =
            deliver { it.onConnectionStateChange(g, status, newState) }

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = deliver { it.onMtuChanged(g, mtu, status) }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = deliver { it.onServicesDiscovered(g, status) }

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            deliver { it.onDescriptorWrite(g, descriptor, status) }
            if (descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                challenge = Random.nextInt(1, 1000)
                send("1,$challenge")
            }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val bytes = characteristic.value.copyOf()
            deliver { it.onCharacteristicWrite(g, characteristic, status) }
            receive(bytes)
        }
    }

    private fun send(text: String) = send(text.toByteArray())

    private fun send(bytes: ByteArray) {
        val link = gatt ?: return
        val callback = app ?: return
        main.post {
            if (shadowOf(link).isClosed) return@post
            notify!!.value = bytes
            callback.onCharacteristicChanged(link, notify!!, bytes)
        }
    }

    @Synchronized
    private fun receive(bytes: ByteArray) {
        if (firmwareFrame(bytes)) return
        val text = bytes.decodeToString()
        received.add(text)
        val f = text.split(',')
        fun int(i: Int) = f[i].toInt()
        fun color(from: Int) = intArrayOf(int(from), int(from + 1), int(from + 2), int(from + 3))
        when (f[0]) {
            "1" -> if (f.size == 3 && int(2) == challenge % 3 && int(1) == challenge) {
                authenticated = true
                send("00")
            } else {
                send("01")
                main.post { dropLink() }
            }
            "F" -> send(text)
            "4" -> { clock = f.drop(1); send(text) }
            "D" -> {
                memory.forEachIndexed { n, c -> send("D,$n,${c.joinToString(",")}") }
                send("D,00")
            }
            "E" -> { color(2).copyInto(memory[int(1)]); send(text) }
            "6" -> send("6,${if (lightOn) 1 else 0}")
            "5" -> { lightOn = f[1] == "1"; send(text) }
            "3" -> send("3,$version")
            "8" -> send("8,$mode")
            "7" -> {
                if (mode == 0 || mode == 6) programMode = mode
                mode = int(1)
                if (mode == 1) memoryShownSince = SystemClock.uptimeMillis()
                send("7,$mode")
            }
            "J" -> send("J,$programMode")
            "B" -> send("B,${normal.joinToString(",")}")
            "A" -> {
                color(1).copyInto(normal)
                memoryShownSince = SystemClock.uptimeMillis()
                send(text)
            }
            "2" -> {
                schedules.forEachIndexed { n, s -> send("2,$n,${s.hour},${s.minute},${s.color.joinToString(",")}") }
                send("2,00")
            }
            "9" -> { color(2).copyInto(schedules[int(1)].color); send(text) }
            "C" -> {
                val s = schedules[int(1)]
                s.hour = int(2)
                s.minute = int(3)
                send("C,${f[1]},${s.hour},${s.minute},${s.color.joinToString(",")}")
            }
            "L" -> { preview = f[1] == "1"; send(text) }
            "K" -> color(1).copyInto(previewColor)
            "I" -> focus = int(1)
            "M" -> send("M,${(SystemClock.uptimeMillis() - memoryShownSince) / 1000}")
            "H" -> { factoryReset(); main.post { dropLink() } }
        }
    }

    /** The firmware update: FD, FF parts mtu, per block FB packets and FC size number, then FE. */
    private fun firmwareFrame(bytes: ByteArray): Boolean {
        fun u16(i: Int) = (bytes[i].toInt() and 0xFF) * 256 + (bytes[i + 1].toInt() and 0xFF)
        when (bytes[0].toInt() and 0xFF) {
            0xFD -> {
                blocks.clear()
                block.reset()
                send(if (fastMode) byteArrayOf(0xAA.toByte(), 1) else byteArrayOf(0xAA.toByte()))
            }
            0xFF -> parts = u16(1)
            0xFB -> block.write(bytes, 2, bytes.size - 2)
            0xFC -> {
                if (block.size() == u16(1) && u16(3) == blocks.size) blocks.add(block.toByteArray())
                block.reset()
                val next = blocks.size
                if (next >= parts) send(byteArrayOf(0xF2.toByte()))
                else if (!fastMode) send(byteArrayOf(0xF1.toByte(), (next / 256).toByte(), (next % 256).toByte()))
            }
            0xFE -> {
                val complete = parts > 0 && blocks.size == parts
                if (complete) firmware = blocks.fold(ByteArray(0)) { all, b -> all + b }
                send(byteArrayOf(0x0F, if (complete) 0 else 1))
                // The light restarts into the new firmware, which drops the link.
                main.post { dropLink() }
            }
            else -> return false
        }
        return true
    }

    private fun factoryReset() {
        resets++
        lightOn = true
        mode = 0
        programMode = 0
        normal.fill(255)
        memory.forEachIndexed { n, c -> DEFAULT_MEMORY[n].copyInto(c) }
        schedules.forEachIndexed { n, s ->
            s.hour = n * 4
            s.minute = 0
            DEFAULT_SCHEDULE[n].copyInto(s.color)
        }
        preview = false
        focus = -1
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val WRITE: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        val NOTIFY: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private val DEFAULT_MEMORY = arrayOf(
            intArrayOf(255, 0, 0, 0), intArrayOf(0, 255, 0, 0), intArrayOf(0, 0, 255, 0),
            intArrayOf(0, 0, 0, 255), intArrayOf(255, 128, 0, 0), intArrayOf(128, 0, 255, 64)
        )
        private val DEFAULT_SCHEDULE = arrayOf(
            intArrayOf(3, 3, 8, 0), intArrayOf(0, 0, 0, 0), intArrayOf(128, 51, 230, 153),
            intArrayOf(255, 51, 255, 255), intArrayOf(255, 179, 255, 204), intArrayOf(77, 51, 230, 38)
        )
    }
}
