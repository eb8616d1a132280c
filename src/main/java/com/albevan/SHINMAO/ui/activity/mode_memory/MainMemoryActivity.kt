/*
 * Runs the memory-mode screen of a connected light. It lists stored memory colours, edits a
 * red/green/blue/white colour with four sliders and shows a clock that counts while the light is
 * on. It also sends an update file to the device over BLE. saveFile copies the file into cacheDir,
 * upload cuts it into numbered chunk files, and onReadData answers each device reply by queueing
 * packets built by sendData. The companion's parts and fastMode, the working r/g/b/w, nowEditPos
 * and totalTime are shared between the click handlers, the LiveData observers and background
 * threads.
 */
package com.albevan.SHINMAO.ui.activity.mode_memory

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.adapter.ColorAdapter
import com.albevan.SHINMAO.adapter.ColorEditAdapter
import com.albevan.SHINMAO.adapter.OnClickColorListener
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.ble.BleManagerCallback
import com.albevan.SHINMAO.databinding.ActivityMainMemoryBinding
import com.albevan.SHINMAO.databinding.DialogNameBinding
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.ui.BaseActivity
import com.albevan.SHINMAO.ui.BaseFragmentListener
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import com.albevan.SHINMAO.ui.activity.instruction.InstructionActivity
import com.albevan.SHINMAO.ui.activity.main_program.MainProgramActivity
import com.albevan.SHINMAO.ui.activity.privacy.PrivacyActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.Thread.sleep
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt
import unnamed.RealPathUtil

class MainMemoryActivity : BaseActivity(), BaseFragmentListener, BleManagerCallback,
    OnClickColorListener, SeekBar.OnSeekBarChangeListener {

    /**
     * parts and fastMode live in the companion, so sendData's threads and onReadData read the same
     * values that upload and the 0xAA reply set.
     */
    companion object {
        const val STORAGE = 20
        const val FILE_PICK = 56
        var fastMode = false
        var parts = 0
        /**
         * Chunk size in bytes: a 40000-byte file splits into chunks of 16384, 16384 and 7232
         * bytes.
         */
        const val PART = 1024 * 16
        const val UPDATE_FILE = "update.bin"

    }

    private val binding: ActivityMainMemoryBinding by lazy {
        ActivityMainMemoryBinding.inflate(layoutInflater)
    }
    private val viewModel: MainMemoryViewModel by lazy {
        val factory = MainMemoryViewModelFactory(application)
        ViewModelProvider(this, factory).get(MainMemoryViewModel::class.java)
    }
    /**
     * Payload bytes per BLE packet in sendData. It is also announced to the device in the 0xFF
     * header as a high and a low byte: 500 goes out as 1 and 244.
     */
    var mtu = 500
    private val handler = Handler()
    /**
     * A cancelled java.util.Timer cannot be scheduled again, so refreshCanvas replaces it with a
     * new one each time.
     */
    private var timer = Timer()
    private val colorAdapter: ColorAdapter by lazy {
        ColorAdapter(this, this)
    }
    private val colorEditAdapter: ColorEditAdapter by lazy {
        ColorEditAdapter(this, this)
    }
    /**
     * The colour being previewed or edited, on the scale the sliders convert with the factor 2.55.
     * The values stay at -1 only until onCreate loads the stored normal colour.
     */
    var r = -1
    var g = -1
    var b = -1
    var w = -1
    private var runnable: Runnable? = null
    private var toast: Toast? = null
    /**
     * Memory slot chosen for editing. -1 means none, and imgDone then saves the normal colour
     * instead of a slot.
     */
    private var nowEditPos = -1
    /**
     * Seconds shown on the clock. The value comes from getMemoryTimeLiveData and refreshCanvas's
     * timer advances it.
     */
    private var totalTime = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(binding.root)
        toast = Toast(applicationContext)
        // The working colour is loaded before setView and setListener, so the edit panel opens
        // from the stored normal colour.
        r = MyApplication.normalRed
        g = MyApplication.normalGreen
        b = MyApplication.normalBlue
        w = MyApplication.normalWhite
        setView()
        setListener()
        setObserver()
    }

    override fun onResume() {
        super.onResume()
        // The view model is registered only between onResume and onPause, so it reacts only while
        // this screen is in front.
        viewModel.register()
    }

    override fun onPause() {
        super.onPause()
        viewModel.unregister()
        // Passing 0, 0 turns off the transition animation when the screen leaves.
        overridePendingTransition(0, 0)
    }

    /**
     * The clock keeps counting while the screen is in the background, so its timer stops only
     * with the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    private fun setView() {
        // The title is the stored name of the record that matches the connected address. If no
        // record is found, the title is empty.
        val bleDeviceDao = RoomDbHelper.getDatabase(this).getBleDeviceDao()
        val bleDevice = bleDeviceDao.getDevice(
            BLEManager.getInstance(application).getConnectDeviceAddress()
        )
        binding.toolbarMemory.toolbarTitle.text = bleDevice?.name ?: ""
        binding.toolbarMemory.toolbar.setPadding(0, getStatusBarHeight(), 0, 0)
        binding.toolbarMemory.imgPower.visibility = View.VISIBLE
        binding.toolbarMemory.imgIcon.setImageResource(R.drawable.ic_back)
        binding.drawerLayout.fitsSystemWindows = false
        binding.drawerLayout.clipToPadding = false
        binding.sidebar.tvFirmwareVersion.text = MyApplication.version
        binding.rvColor.layoutManager =
            object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        binding.rvColor.adapter = colorAdapter
        colorAdapter.setData(MyApplication.memory)
        binding.rvColorEdit.layoutManager =
            object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        binding.rvColorEdit.adapter = colorEditAdapter
        colorEditAdapter.setData(MyApplication.memory)
        binding.toolbarMemory.imgPower.setOnClickListener {
            if (!MyApplication.lightState) {
                viewModel.turnLight(true)
            } else if (MyApplication.lightState) {
                viewModel.turnLight(false)
            }
        }
        //時間
        viewModel.getMemoryTime()
    }

    private fun setListener() {
        binding.toolbarMemory.imgIcon.setOnClickListener {
            // The back icon asks for the previous mode. getPreModeLiveData then switches to mode 0
            // or 6, and modeUpdateLiveState leaves this screen.
            viewModel.getPreMode()
        }
        binding.toolbarMemory.imgPower.setOnClickListener {
            if (!MyApplication.lightState) {
                viewModel.turnLight(true)
            } else if (MyApplication.lightState) {
                viewModel.turnLight(false)
            }
        }
        binding.sidebar.btnList.setOnClickListener {
            val intent = Intent(this, BleConnectActivity::class.java)
            // Clearing the task makes the connect screen the only activity left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        binding.sidebar.btnName.setOnClickListener {
            val view = DialogNameBinding.inflate(layoutInflater)
            val mBuilder = AlertDialog.Builder(this)
                .setView(view.root)
            val mAlertDialog = mBuilder.create()
            mAlertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mAlertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            mAlertDialog.show()
            // The width comes from the dp_270 dimension and the height wraps the content.
            mAlertDialog.window?.setLayout(this.resources.getDimension(R.dimen.dp_270).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            // The field starts with the current title, so confirming it unchanged keeps the same
            // name.
            view.etName.setText(binding.toolbarMemory.toolbarTitle.text)
            view.btnConfirm.setOnClickListener {
                viewModel.editDeviceName(view.etName.text.toString())
                mAlertDialog.dismiss()
            }
            view.btnCancel.setOnClickListener {
                mAlertDialog.dismiss()
            }
        }
        binding.sidebar.btnInfo.setOnClickListener {
            startActivity(InstructionActivity::class.java)
        }
        binding.sidebar.btnPrivacy.setOnClickListener {
            startActivity(PrivacyActivity::class.java)
        }
        binding.seekbarRed.setOnSeekBarChangeListener(this)
        binding.seekbarGreen.setOnSeekBarChangeListener(this)
        binding.seekbarBlue.setOnSeekBarChangeListener(this)
        binding.seekbarWhite.setOnSeekBarChangeListener(this)

        binding.imgDone.setOnClickListener {
            // With a slot selected (nowEditPos 2, say), the working colour is saved into memory
            // slot 2. Otherwise it becomes the normal colour.
            if (nowEditPos >= 0) {
                viewModel.setMemoryColor(
                        nowEditPos,
                        r,
                        g,
                        b,
                        w
                    )
            } else {
                viewModel.setNormalColor(
                    r,g,b,w
                )
            }
        }
        binding.imgCancel.setOnClickListener {
            viewModel.setDefaultMode()
        }
        binding.imgBsAction.setOnClickListener {
            // Toggles the edit panel. Closing it goes through setDefaultMode. Opening it first
            // resets the working colour to the stored normal colour, so unsaved slider changes
            // from an earlier session are dropped.
            when (binding.layoutEdit.visibility) {
                View.VISIBLE -> {
                    viewModel.setDefaultMode()
                }

                View.GONE -> {
                    r = MyApplication.normalRed
                    g = MyApplication.normalGreen
                    b = MyApplication.normalBlue
                    w = MyApplication.normalWhite
                    viewModel.setShowMode()
                }
            }
        }
    }

    private fun setObserver() {
        viewModel.getPreModeLiveData.observe(this) {
            // This reads MyApplication.preMode, not the emitted value. Only modes 0 and 6 lead to
            // a switch, and any other mode does nothing.
            when (MyApplication.preMode) {
                0 -> {
                    viewModel.changeMode(0)
                }

                6 -> {
                    viewModel.changeMode(6)
                }
            }
        }
        viewModel.setNormalColorLiveData.observe(this) {
            binding.canvasMemory.invalidate()
        }
        viewModel.deviceNameChangedLiveData.observe(this) {
            val bleDeviceDao = RoomDbHelper.getDatabase(this).getBleDeviceDao()
            val bleDevice = bleDeviceDao.getDevice(
                BLEManager.getInstance(application).getConnectDeviceAddress()
            )
            binding.toolbarMemory.toolbarTitle.text = bleDevice?.name ?: ""
        }
        viewModel.modeUpdateLiveState.observe(this) {
            when (it) {
                // Mode 0 or 6 means the device has left memory mode. The screen then hands over to
                // MainProgramActivity and finishes.
                0, 6 -> {
                    val intent = Intent(this, MainProgramActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    startActivity(intent)
                    finish()
                }

                else -> {
                }
            }
        }
        viewModel.showModeLiveData.observe(this) {
            if (it == true) {
                // Converts 0..255 to slider percent: 128 / 2.55 = 50.2 becomes 50. When the
                // progress changes, onProgressChanged writes r back as 50 * 2.55 = 127.5, which
                // rounds to 128, and sends the colour.
                binding.seekbarRed.progress = (r / 2.55).roundToInt()
                binding.seekbarGreen.progress = (g / 2.55).roundToInt()
                binding.seekbarBlue.progress = (b / 2.55).roundToInt()
                binding.seekbarWhite.progress = (w / 2.55).roundToInt()
                binding.txtCustomRedValue.text = binding.seekbarRed.progress.toString()
                binding.txtCustomGreenValue.text = binding.seekbarGreen.progress.toString()
                binding.txtCustomBlueValue.text = binding.seekbarBlue.progress.toString()
                binding.txtCustomWhiteValue.text = binding.seekbarWhite.progress.toString()
                openEdit(true)
            } else if (it == false) {
                openEdit(false)
                // Closing the editor asks for the time again, so the clock restarts from the
                // device's value.
                viewModel.getMemoryTime()
            }
        }
    viewModel.deviceNameChangedLiveData.observe(this) {
        val bleDeviceDao = RoomDbHelper.getDatabase(this).getBleDeviceDao()
        val bleDevice = bleDeviceDao.getDevice(BLEManager.getInstance(application).getConnectDeviceAddress())
        binding.toolbarMemory.toolbarTitle.text = bleDevice?.name?:""
    }
    viewModel.disconnectLiveData.observe(this) {
        val intent = Intent(this, BleConnectActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }
    // Only an explicit true or false changes the loading overlay. A null value leaves it as it is.
    viewModel.loadingLiveData.observe(this) {
        if (it == true) {
            binding.progress.root.visibility = View.VISIBLE
        } else if (it == false) {
            binding.progress.root.visibility = View.GONE
        }
    }
    viewModel.lightStateLiveData.observe(this) {
        setSwitchLight(it)
    }
    viewModel.setMemoryColorLiveData.observe(this) {
        // Both adapters reload the saved memory list before setDefaultMode closes the editor.
        colorEditAdapter.setData(MyApplication.memory)
        colorAdapter.setData(MyApplication.memory)
        colorAdapter.notifyDataSetChanged()
        colorEditAdapter.notifyDataSetChanged()
        viewModel.setDefaultMode()
    }
    viewModel.getMemoryTimeLiveData.observe(this) {
        totalTime = it
        // Keeps the time within one day: 90061 seconds becomes 3661, which is 1 h 1 min 1 s.
        while (totalTime >= 86400) {
            totalTime -= 86400
        }
        refreshCanvas()
    }
    // Together with the invalidate observer above, each normal-colour update also returns the
    // screen to its default mode.
    viewModel.setNormalColorLiveData.observe(this) {
        viewModel.setDefaultMode()
    }
}

private fun setSwitchLight(state: Boolean) {
    // When the light is off, a mask view covers the controls and the power icon shows the off
    // state.
    when (state) {
        true -> {
            binding.toolbarMemory.imgPower.setImageResource(R.drawable.ic_power_on)
            binding.viewCloseMask2.root.visibility = View.GONE
        }

        false -> {
            binding.toolbarMemory.imgPower.setImageResource(R.drawable.ic_power_off)
            binding.viewCloseMask2.root.visibility = View.VISIBLE
        }
    }
}


private fun setStatusBar() {
    // From Lollipop on, the translucent flag is replaced by a transparent status bar that the app
    // draws under. setView pads the toolbar by the status bar height to make room for it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }
}

/**
 * Dispatches on the first byte of each device message. An empty message would fail at data[0].
 */
override fun onReadData(data: ByteArray) {
    super.onReadData(data)
    // Both sides are sign-extended bytes, so 0xF1 compares as -15 against -15. Comparing against
    // the plain Int 241 would never match.
    when (data[0].toInt()) {
        0xF1.toByte().toInt() -> {
            // The device asks for a chunk by a two-byte big-endian index: bytes 0x01, 0x02 ask for
            // chunk 258.
            val pos = data[1].toPInt() * 256 + data[2].toPInt()
            sendData(this, pos)
        }
        0xAA.toByte().toInt() -> {
            // A second byte 1 asks for fast mode; a bare 0xAA does not.
            fastMode = (data.getOrNull(1)?.toInt() == 1)
            // Every Int goes through toByte, so only its low 8 bits are sent. With 70 parts the
            // header is FF 00 46 01 F4.
            BLEManager.getInstance(application).addQueue(
                byteArrayOfInts(
                    0xFF,
                    parts / 256,
                    parts % 256,
                    mtu / 256,
                    mtu % 256
                )
            )
            // In fast mode every chunk is pushed in order without waiting. Otherwise only chunk 0
            // is sent, and later chunks follow the device's 0xF1 requests.
            if (fastMode) {
                uploadData(this)
            } else {
                sendData(this, 0)
            }
        }
        0xF2.toByte().toInt() -> {
            Log.w("Transfer complete", "Transfer complet")
            BLEManager.getInstance(application).addQueue(
                byteArrayOfInts(0xFE)
            )
        }
        0x0F.toByte().toInt() -> {
            // The bytes after the first are logged as text. A one-byte message logs an empty
            // string.
            val log = String(data.copyOfRange(1, data.size))

            Log.e(log, log)
        }
        else -> {
        }
    }
}

/**
 * The upload needs update.bin, written by saveFile, to be in cacheDir. Without it, readBytes in
 * generate throws. Old chunks are removed, the new count is stored in parts, and 0xFD starts the
 * exchange.
 */
private fun upload() {
    clearData()
    parts = generate()
    BLEManager.getInstance(application).addQueue(
        byteArrayOfInts(
            0xFD
        )
    )
}

/**
 * The chunk folder must be removed before generate, because saveData appends: without this, a
 * chunk left from an earlier file would grow instead of being replaced.
 */
fun clearData() {
    val cacheDir: File = this.cacheDir
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    val folder = File(cacheDir, "data")
    if (folder.exists()) {
        folder.deleteRecursively()
    }
}

/**
 * Reads the whole file into memory and writes each 16384-byte slice to its own file. A short
 * remainder becomes the last chunk.
 */
fun generate(): Int {
    val data = File(cacheDir, UPDATE_FILE).readBytes()
    val max = data.size / PART
    for (i in 0 until max) {
        val part = ByteArray(PART) { index ->
            data[i * PART + index]
        }
        saveData(part, i)
    }
    if (data.size % PART != 0) {
        val part = ByteArray(data.size % PART) { index ->
            data[max * PART + index]
        }
        saveData(part, max)
    }

    // Rounds up. 40000 bytes gives 2 + 1 = 3 chunks, 32768 gives exactly 2, and an empty file
    // gives 0.
    return if (data.size % PART == 0) data.size / PART else data.size / PART + 1
}

fun saveData(byteArray: ByteArray, pos: Int) {
    val path = cacheDir
    if (!path.exists()) {
        path.mkdirs()
    }
    val folder = File(path, "data")
    if (!folder.exists()) {
        folder.mkdirs()
    }
    val file = File(folder, "data" + pos + ".bin")
    // Opening in append mode adds to any existing file. The call is only correct because clearData
    // has emptied the folder first.
    FileOutputStream(file, true).let {
        it.write(byteArray)
        it.flush()
        it.close()
    }
}

/**
 * Each sendData thread is joined before the next chunk starts, so chunks reach the queue strictly
 * in index order on one background thread.
 */
private fun uploadData(context: Context) {
    var current = 0
    Thread {
        while (current < parts) {
            sendData(context, current).join()
            current++
        }
    }.start()
}



/**
 * Sends one chunk file as packets of at most mtu payload bytes, each with a two-byte header 0xFB
 * and a packet index. With mtu 500 a 16384-byte chunk makes 32 full packets plus one of 384 bytes.
 * The index is truncated to one byte, so it wraps after 256 packets. Returns the sending thread.
 */
fun sendData(context: Context, pos: Int): Thread {
    // The file is read on the calling thread. A chunk index with no file throws here, before any
    // packet is queued.
    val path = File(context.cacheDir, "data")
    val file = File(path, "data" + pos + ".bin")
    val data = file.readBytes()
    val packet = mtu
    // Local count of full packets, which shadows the companion's parts. With mtu 500 and a
    // 16384-byte chunk it is 32, leaving 384 bytes for one short packet.
    val parts = data.size / packet
    return Thread {
        for (i in 0 until parts) {
            val part = ByteArray(packet + 2) { index ->
                when (index) {
                    0 -> 0xFB.toByte()
                    // Only the low 8 bits of the packet index are kept. With a small mtu, more
                    // than 256 packets would repeat indices.
                    1 -> i.toByte()
                    else -> data[i * packet + index - 2]
                }
            }
            BLEManager.getInstance(application).addQueue(
                part
            )
            // A 1 ms pause after each queued packet spaces out additions to the BLE queue.
            sleep(1)
        }
        if (data.size % packet != 0) {
            val part = ByteArray(data.size % packet + 2) { index ->
                when (index) {
                    0 -> 0xFB.toByte()
                    1 -> parts.toByte()
                    else -> data[parts * packet + index - 2]
                }
            }
            BLEManager.getInstance(application).addQueue(
                part
            )
            sleep(1)
        }
        // Trailer with the chunk size and chunk index, two big-endian bytes each: a 7232-byte
        // chunk 2 gives FC 1C 40 00 02.
        BLEManager.getInstance(application).addQueue(
            byteArrayOfInts(
                0xFC,
                data.size / 256,
                data.size % 256,
                pos / 256,
                pos % 256
            )
        )
        val total = MainMemoryActivity.parts
        val percent = (pos.toFloat() / total * 100).toInt()

        sleep(1)
    }.apply { start() }
}

private fun checkExternal(): Boolean {
    // Below Android M, permissions are granted at install time, so only newer versions need the
    // runtime check.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || ActivityCompat.checkSelfPermission(
        this,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
}

private fun requestExternal() {
    val permission = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    // STORAGE is the request code that the permission result is reported under.
    ActivityCompat.requestPermissions(this, permission, STORAGE)
}





/**
 * Copies the chosen file, or the content behind a Uri, into cacheDir/update.bin and writes a name
 * to info.txt. Any earlier update.bin is deleted first. If both arguments are given, the Uri copy
 * runs second and its content and name are what remain.
 */
fun saveFile(src: File?, uri: Uri?) {
    val path = cacheDir
    if (!path.exists()) {
        path.mkdirs()
    }
    val dst = File(path, UPDATE_FILE)
    if (dst.exists()) {
        dst.delete()
    }
    if (src != null) {
        File(path, "info.txt").writeText(src.name)
        FileInputStream(src).use { fis ->
            FileOutputStream(dst).use { ops ->
                val buffer = ByteArray(1024)
                var read: Int
                // Copies in 1 KiB blocks and stops when read returns zero or -1 at end of stream.
                while (fis.read(buffer).also { read = it } > 0) {
                    ops.write(buffer, 0, read)
                }
            }
        }
        FileOutputStream(
            dst,
            true
        ).let {
            it.flush()
            it.close()
        }
    }
    if (uri != null) {
        File(path, "info.txt").writeText("firmware.bin")
        contentResolver.openInputStream(uri).use { fis ->
            FileOutputStream(dst).use { ops ->
                val buffer = ByteArray(1024)
                var read: Int
                while (fis!!.read(buffer).also { read = it } > 0) {
                    ops.write(buffer, 0, read)
                }
            }
        }
        FileOutputStream(
            dst,
            true
        ).let {
            it.flush()
            it.close()
        }
    }
}

@SuppressLint("WrongConstant")
public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK && data != null) {
        when (requestCode) {
            // Only a successful FILE_PICK result with data is handled. It is turned into a file
            // path by RealPathUtil, and a null Uri or null path saves nothing.
            FILE_PICK -> {
                val uri: Uri? = data.data
                val projection = arrayOf(
                    MediaStore.MediaColumns.DATA
                )
                if (uri != null) {
                    val path: String? = RealPathUtil.getRealPath(this, uri)
                    if (path != null) {
                        saveFile(File(path), null)
                    }
                }
            }
        }
    }
}

/**
 * Each Int is cut to its low 8 bits: 500 becomes 0xF4 and 256 becomes 0.
 */
private fun byteArrayOfInts(vararg ints: Int) = ByteArray(ints.size) { pos -> ints[pos].toByte() }

/**
 * Reads a byte as unsigned: 0xFF, which is -1 as a Byte, becomes 255.
 */
private fun Byte.toPInt() = toInt() and 0xFF
override fun onClickColor(position: Int) {
    // In the editor, a tap selects the slot and loads its colour into the sliders. Outside the
    // editor, a tap applies the colour to the light right away and restarts the clock from zero,
    // because the running timer reads totalTime on its next tick.
    when (binding.layoutEdit.visibility) {
        View.VISIBLE -> {
            nowEditPos = position
            r = MyApplication.memory[position].r
            g = MyApplication.memory[position].g
            b = MyApplication.memory[position].b
            w = MyApplication.memory[position].w
            binding.seekbarRed.progress = (r / 2.55).roundToInt()
            binding.seekbarGreen.progress = (g / 2.55).roundToInt()
            binding.seekbarBlue.progress = (b / 2.55).roundToInt()
            binding.seekbarWhite.progress = (w / 2.55).roundToInt()
        }

        View.GONE -> {
            totalTime = 0
            r = MyApplication.memory[position].r
            g = MyApplication.memory[position].g
            b = MyApplication.memory[position].b
            w = MyApplication.memory[position].w
            viewModel.setNormalColor(
                r,
                g,
                b,
                w
            )
            // If the new progress differs, each assignment also fires onProgressChanged, which
            // sends setColor again.
            binding.seekbarRed.progress = (r / 2.55).roundToInt()
            binding.seekbarGreen.progress = (g / 2.55).roundToInt()
            binding.seekbarBlue.progress = (b / 2.55).roundToInt()
            binding.seekbarWhite.progress = (w / 2.55).roundToInt()
        }
    }
}

private fun refreshCanvas() {
    // Any earlier timer is stopped first, so only one task counts totalTime at a time.
    timer.cancel()
    timer.purge()
    timer = Timer()
    timer.schedule(object : TimerTask() {
        override fun run() {
            // Runs on the timer thread every 1000 ms, starting at once. The view updates go to the
            // UI thread, while totalTime is read and incremented here.
            val hr = totalTime / 60 / 60
            // Counts total minutes and wraps at display time: 3661 gives hr 1, min 61 shown as 01,
            // sec 1, so the clock reads 01:01:01.
            val min = totalTime / 60
            val sec = totalTime % 60

            runOnUiThread {
                binding.tvTimeHr.text = if (hr >= 10) "$hr" else "0$hr"
                binding.tvTimeMin.text = if (min % 60 >= 10) "${min % 60}" else "0${min % 60}"
                binding.tvTimeSec.text = if (sec >= 10) "$sec" else "0$sec"
                binding.canvasMemory.setTime(totalTime)
                binding.canvasMemory.invalidate()
            }

            // The clock only advances while the light is on, and freezes while it is off.
            if (MyApplication.lightState) {
                totalTime++
            }
        }
    }, 0, 1000)
}
/**
 * This also runs for progress set in code, since fromUser is not checked. Each change recomputes
 * one channel and sends all four: progress 40 sets 40 * 2.55 = 102.
 */
override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    when (seekBar) {
        binding.seekbarRed -> {
            r = (progress * 2.55).roundToInt()
            binding.txtCustomRedValue.text = progress.toString()
            viewModel.setColor(r,g,b,w)
        }

        binding.seekbarGreen -> {
            g = (progress * 2.55).roundToInt()
            binding.txtCustomGreenValue.text = progress.toString()
            viewModel.setColor(r,g,b,w)
        }

        binding.seekbarBlue -> {
            b = (progress * 2.55).roundToInt()
            binding.txtCustomBlueValue.text = progress.toString()
            viewModel.setColor(r,g,b,w)
        }

        binding.seekbarWhite -> {
            w = (progress * 2.55).roundToInt()
            binding.txtCustomWhiteValue.text = progress.toString()
            viewModel.setColor(r,g,b,w)
        }
    }
}

override fun onStartTrackingTouch(seekBar: SeekBar?) {
}

override fun onStopTrackingTouch(seekBar: SeekBar?) {
}

/**
 * Closing drops the slot selection and reloads the edit list from MyApplication.memory. Showing
 * the plain list again also re-enables the single-tap apply path in onClickColor.
 */
private fun openEdit(isOpen: Boolean) {
    if (isOpen) {
        binding.imgBsAction.setImageResource(R.drawable.ic_bs_down)
        binding.rvColorEdit.visibility = View.VISIBLE
        binding.rvColor.visibility = View.GONE
        binding.layoutEdit.visibility = View.VISIBLE
        binding.imgDone.visibility = View.VISIBLE
        binding.imgCancel.visibility = View.VISIBLE
        binding.tvMemoryColor.visibility = View.GONE
    } else if (!isOpen) {
        nowEditPos = -1
        colorEditAdapter.setData(MyApplication.memory)
        colorEditAdapter.notifyDataSetChanged()
        binding.imgBsAction.setImageResource(R.drawable.ic_bs_up)
        binding.rvColorEdit.visibility = View.GONE
        binding.rvColor.visibility = View.VISIBLE
        binding.layoutEdit.visibility = View.GONE
        binding.imgDone.visibility = View.GONE
        binding.imgCancel.visibility = View.GONE
        binding.tvMemoryColor.visibility = View.VISIBLE
    }
}
}
