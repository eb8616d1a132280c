/*
 * Drives the mode screen for a connected BLE light and runs its firmware update over the same
 * link. User taps in the toolbar, sidebar and mode buttons go to MainModeViewModel, and its
 * LiveData streams come back to redraw the toolbar, power mask and mode image, or to switch to
 * another activity. A firmware update downloads the image and cuts it into 16384-byte block files
 * under filesDir/data. It then sends each block as MTU-sized packets; the light's replies arriving
 * in onReadData pick the next block, and a 30-second Timer closes the dialog when no reply comes.
 * BLE listener and view-model registration follow onResume and onPause, and timers are dropped in
 * onStop.
 */
package com.albevan.SHINMAO.ui.activity.main_mode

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
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.ble.BleManagerCallback
import com.albevan.SHINMAO.databinding.ActivityMainModeBinding
import com.albevan.SHINMAO.databinding.DialogConfirmBinding
import com.albevan.SHINMAO.databinding.DialogNameBinding
import com.albevan.SHINMAO.databinding.DialogProgressBinding
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.ota.DownloadUtil
import com.albevan.SHINMAO.ota.ProgressListener
import com.albevan.SHINMAO.ui.BaseActivity
import com.albevan.SHINMAO.ui.BaseFragmentListener
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import com.albevan.SHINMAO.ui.activity.instruction.InstructionActivity
import com.albevan.SHINMAO.ui.activity.main_program.MainProgramActivity
import com.albevan.SHINMAO.ui.activity.mode_memory.MainMemoryActivity
import com.albevan.SHINMAO.ui.activity.privacy.PrivacyActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask
import unnamed.RealPathUtil

/**
 * File-private log tag, so each activity file can declare its own TAG.
 */
private const val TAG = "MainModeActivity"

/**
 * The activity is also the BLE callback target and the progress sink for the update, so BLE
 * replies and sending threads reach it off the main thread and must reach the views through
 * runOnUiThread.
 */
class MainModeActivity :
    BaseActivity(),
    BaseFragmentListener,
    BleManagerCallback, ProgressListener {
    /**
     * Inflated on first use; setContentView in onCreate touches it first, so every later view
     * access sees the same tree.
     */
    private val binding: ActivityMainModeBinding by lazy {
        ActivityMainModeBinding.inflate(
            layoutInflater
        )
    }
    /**
     * Built through MainModeViewModelFactory with the application, so the provider returns the
     * same instance across configuration changes of this activity.
     */
    private val viewModel: MainModeViewModel by lazy {
        ViewModelProvider(
            this,
            MainModeViewModelFactory(
                application
            )
        )[MainModeViewModel::class.java]
    }
    private lateinit var toast: Toast

    /**
     * Holds the self-reposting poll built in refreshNowRecord; it is lateinit, so it is set only
     * once that method runs.
     */
    private lateinit var runnable: Runnable

    /**
     * Payload bytes per BLE packet in sendData. Each packet carries two more header bytes, so 500
     * gives 502-byte packets. It is also sent to the light in the start header as mtu/256 and
     * mtu%256, that is 1 and 244.
     */
    var mtu = 500
    /**
     * Kept so BLE replies, timeouts, download failure and disconnect can all dismiss the same
     * update dialog; null until showProgressDialog first runs.
     */
    var dialogProgress: AlertDialog? = null

    /**
     * Inflated once and reused by every progress dialog, which is why showProgressDialog detaches
     * its root when the dialog closes.
     */
    private lateinit var dialogProgressBinding: DialogProgressBinding
    /**
     * Carries the refreshNowRecord poll; onPause clears all its callbacks.
     */
    private val handler = Handler()

    /**
     * Reply timeout for the update. It is replaced with a new Timer before each schedule, because
     * a cancelled java.util.Timer refuses new tasks.
     */
    private var timer: Timer = Timer()

    /**
     * Shared by the timeout armed in upload and the per-block timeout in sendData.
     */
    private val RECEIVE_TIME_OUT: Long = 30000 // 最大接收時間: 毫秒

    /**
     * Drives the once-a-second redraw of both mode canvases; refreshLayout swaps in a fresh
     * instance each time.
     */
    private var refreshTimer: Timer = Timer()
    /**
     * Set by the dialog's cancel button while installing, after which onReadData stops answering
     * block requests. It is reset to false each time showProgressDialog starts an update.
     */
    private var otaIsCancel: Boolean = false

    /**
     * The system property ota.url, when set, replaces the built-in address; its last path segment
     * also names the downloaded file that generate reads.
     */
    private val otaUrl = System.getProperty("ota.url", "https://ota.example/2024new247.bin")

    /**
     * Order matters: the binding must be the content view before setView, setListener and
     * setObserver touch its views, and the progress binding must exist before any update dialog is
     * built. focus is reset to -1 so no record counts as selected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(binding.root)
        toast = Toast(applicationContext)
        dialogProgressBinding = DialogProgressBinding.inflate(layoutInflater)
        MyApplication.focus = -1

        setView()
        setListener()
        setObserver()

        refreshLayout()
    }

    override fun onResume() {
        super.onResume()
        // With the current mode 1, this screen hands over to MainProgramActivity at once and
        // finishes; the registration below still runs for this brief pass.
        if (MyApplication.nowMode == 1) {
            startActivity(MainProgramActivity::class.java)
            finish()
        }
        viewModel.register()
        MyApplication.focus = -1
        refreshLayout()
        // Registered here and removed in onPause, so BLE replies reach onReadData only while the
        // screen is in front.
        BLEManager.getInstance(application).registerListener(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Stops any pending update timeout, so leaving the screen mid-update also ends the
        // 30-second watchdog.
        timer.cancel()
        timer.purge()
        // onResume starts the redraw again.
        refreshTimer.cancel()
    }

    override fun onPause() {
        super.onPause()
        viewModel.unregister()
        BLEManager.getInstance(application).unRegisterListener(this)
        // Passing null removes every pending post, which stops the refreshNowRecord poll.
        handler.removeCallbacksAndMessages(null)
        overridePendingTransition(0, 0)
    }

    /**
     * Cancels the running redraw timer and starts a new one that invalidates both canvases right
     * away and then every 1000 ms. A new Timer is needed because a cancelled one cannot be
     * scheduled again.
     */
    private fun refreshLayout() {
        refreshTimer.cancel()
        refreshTimer.purge()
        refreshTimer = Timer()

        refreshTimer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    binding.canvasMode.invalidate()
                    binding.canvasModeF.invalidate()
                }
            }
        }, 0, 1000)
    }

    private fun setView() {
        // The title is the stored name of the device at the connected address; an unknown device
        // or a null name leaves it empty.
        binding.toolbarMode.toolbarTitle.text = RoomDbHelper.getDatabase(this).getBleDeviceDao()
            .getDevice(
                BLEManager.getInstance(application)
                    .getConnectDeviceAddress()
            )?.name
            ?: ""
        // The status bar is drawn over the layout (see setStatusBar), so the toolbar is padded
        // down by its height.
        binding.toolbarMode.toolbar.setPadding(0, getStatusBarHeight(), 0, 0)
        binding.toolbarMode.imgPower.visibility = View.VISIBLE
        binding.drawerLayout.fitsSystemWindows = false
        binding.drawerLayout.clipToPadding = false

        binding.sidebar.tvFirmwareVersion.text = MyApplication.version

        when (MyApplication.lightState) {
            true -> {
                binding.toolbarMode.imgPower.setImageResource(R.drawable.ic_power_on)
                setSwitchLight(true)
            }
            false -> {
                binding.toolbarMode.imgPower.setImageResource(R.drawable.ic_power_off)
                setSwitchLight(false)
            }
        }

        // Only modes 2 to 5 change the picture; other values leave the layout's defaults.
        setImageToMode(MyApplication.nowMode)

        // preMode 0 shows canvasMode and 6 shows canvasModeF; any other value keeps the visibility
        // from the layout.
        when (MyApplication.preMode) {
            0 -> {
                binding.canvasModeF.visibility = View.GONE
                binding.canvasMode.visibility = View.VISIBLE
            }
            6 -> {
                binding.canvasMode.visibility = View.GONE
                binding.canvasModeF.visibility = View.VISIBLE
            }
        }
        binding.sidebar.btnOta.visibility = View.VISIBLE
        binding.sidebar.line6.visibility = View.VISIBLE
        binding.sidebar.btnReset.visibility = View.VISIBLE
        binding.sidebar.line7.visibility = View.VISIBLE
    }

    private fun setListener() {
        binding.toolbarMode.imgIcon.setOnClickListener {
            binding.drawerLayout.open()
        }

        // Sends the opposite of the cached lightState; the icon and mask change only when
        // lightStateLiveData reports back.
        binding.toolbarMode.imgPower.setOnClickListener {
            when (MyApplication.lightState) {
                false -> {
                    viewModel.turnLight(true)
                }
                true -> {
                    viewModel.turnLight(false)
                }
            }
        }

        binding.sidebar.btnList.setOnClickListener {
            val intent = Intent(this, BleConnectActivity::class.java)
            // NEW_TASK with CLEAR_TASK empties the task, so the connect screen becomes the only
            // activity and back cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }

        binding.sidebar.btnName.setOnClickListener {
            binding.drawerLayout.close()
            val dialogBinding = DialogNameBinding.inflate(layoutInflater)

            val deviceNameDialog = AlertDialog.Builder(this)
                .setView(dialogBinding.root)
            val dialog = deviceNameDialog.create()
            dialog.window?.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
            dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
            dialog.show()
            // The width is fixed to dp_270 after show, once the dialog window exists; the height
            // follows the content.
            dialog.window?.setLayout(
                resources.getDimension(R.dimen.dp_270).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Prefilled with the current title. The new text goes to the view model as typed,
            // empty text included, and the title refreshes through deviceNameChangedLiveData.
            dialogBinding.etName.setText(binding.toolbarMode.toolbarTitle.text)
            dialogBinding.btnConfirm.setOnClickListener {
                viewModel.editDeviceName(dialogBinding.etName.text.toString())
                dialog.dismiss()
            }

            dialogBinding.btnCancel.setOnClickListener {
                dialog.dismiss()
            }
        }

        binding.sidebar.btnInfo.setOnClickListener {
            startActivity(InstructionActivity::class.java)
        }

        binding.sidebar.btnPrivacy.setOnClickListener {
            startActivity(PrivacyActivity::class.java)
        }

        binding.sidebar.btnOta.setOnClickListener {
            binding.drawerLayout.close()
            val dialogBinding = DialogConfirmBinding.inflate(layoutInflater)
            val deviceConfirmDialog = AlertDialog.Builder(this)
                .setView(dialogBinding.root)
            val dialogConfirm = deviceConfirmDialog.create()
            dialogConfirm.window?.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
            dialogConfirm.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
            dialogConfirm.show()
            dialogConfirm.window?.setLayout(
                resources.getDimension(R.dimen.dp_270).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Confirming starts the whole update through showProgressDialog; cancelling only
            // closes this dialog.
            dialogBinding.btnConfirm.setOnClickListener {
                dialogConfirm.dismiss()
                showProgressDialog()
            }
            dialogBinding.btnCancel.setOnClickListener {
                dialogConfirm.dismiss()
            }
        }

        // 恢復出廠設定
        binding.sidebar.btnReset.setOnClickListener {
            binding.drawerLayout.close()
            val dialogBinding = DialogConfirmBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.reset)
            dialogBinding.txtHint.text = getString(R.string.reset_hint)
            val deviceConfirmDialog = AlertDialog.Builder(this)
                .setView(dialogBinding.root)
            val dialogConfirm = deviceConfirmDialog.create()
            dialogConfirm.window?.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
            dialogConfirm.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
            dialogConfirm.show()
            dialogConfirm.window?.setLayout(
                resources.getDimension(R.dimen.dp_270).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialogBinding.btnConfirm.setOnClickListener {
                // The reset itself is left to the view model; this dialog only asks for
                // confirmation.
                viewModel.goToOrigin()

                dialogConfirm.dismiss()
            }
            dialogBinding.btnCancel.setOnClickListener {
                dialogConfirm.dismiss()
            }
        }

        // Each mode button sends changeMode only when that mode is not already current, so
        // repeated taps send nothing. Results arrive through modeUpdateLiveState.
        binding.btnThunder.setOnClickListener {
            if (MyApplication.nowMode != 2) {
                viewModel.changeMode(2)
            }
        }

        binding.btnCloudy.setOnClickListener {
            if (MyApplication.nowMode != 4) {
                viewModel.changeMode(4)
            }
        }

        binding.btnNight.setOnClickListener {
            if (MyApplication.nowMode != 5) {
                viewModel.changeMode(5)
            }
        }

        binding.btnSunny.setOnClickListener {
            if (MyApplication.nowMode != 3) {
                viewModel.changeMode(3)
            }
        }

        // Memory differs: while mode 1 is already current, the tap opens the memory editor instead
        // of resending.
        binding.btnMemory.setOnClickListener {
            if (MyApplication.nowMode != 1) {
                viewModel.changeMode(1)
            } else {
                startActivity(MainMemoryActivity::class.java)
            }
        }

        binding.btnOrigin.setOnClickListener {
            if (MyApplication.nowMode != 6) {
                viewModel.changeMode(6)
            }
        }

        binding.btnSchedule.setOnClickListener {
            if (MyApplication.nowMode != 0) {
                viewModel.changeMode(0)
            }
        }
    }

    private fun setObserver() {
        // Null values fall to the empty else branch and leave the overlay as it is.
        viewModel.loadingLiveData.observe(this) {
            when (it) {
                true -> {
                    binding.progress.root.visibility = View.VISIBLE
                }
                false -> {
                    binding.progress.root.visibility = View.GONE
                }
                else -> {
                }
            }
        }

        viewModel.deviceNameChangedLiveData.observe(this) {
            binding.toolbarMode.toolbarTitle.text = RoomDbHelper.getDatabase(this).getBleDeviceDao()
                .getDevice(
                    BLEManager.getInstance(application).getConnectDeviceAddress()

                )?.name
                ?: ""
        }

        // On any disconnect the update dialog is closed first so it does not outlive the activity,
        // then the connect screen replaces the whole task.
        viewModel.disconnectLiveData.observe(this) {
            dialogProgress?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            val intent = Intent(this, BleConnectActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }

        viewModel.lightStateLiveData.observe(this) {
            setSwitchLight(it)
        }

        // Any emission, whatever its value, is followed by a switch to mode 1.
        viewModel.setTimeLiveData.observe(this) {
            viewModel.changeMode(1)
        }

        // Modes 2 to 5 redraw in place; 0 and 6 move to MainProgramActivity and close this screen;
        // 1 opens MainMemoryActivity on top and keeps this one.
        viewModel.modeUpdateLiveState.observe(this) {
            when (it) {
                2, 3, 4, 5 -> {
                    setImageToMode(it)
                }
                0, 6 -> {
                    MyApplication.focus = -1
                    refreshLayout()
                    startActivity(Intent(this, MainProgramActivity::class.java))
                    finish()
                }
                1 -> {
                    startActivity(MainMemoryActivity::class.java)
                }
            }
        }
    }

    /**
     * The power icon and the full-screen mask change together: off shows viewCloseMask2 over the
     * controls, and on hides it.
     */
    private fun setSwitchLight(state: Boolean) {
        when (state) {
            true -> {
                binding.toolbarMode.imgPower.setImageResource(R.drawable.ic_power_on)
                binding.viewCloseMask2.root.visibility = View.GONE
            }
            false -> {
                binding.toolbarMode.imgPower.setImageResource(R.drawable.ic_power_off)
                binding.viewCloseMask2.root.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets the large picture and label for the mode and marks only its button as selected. For
     * example, mode 4 selects cloudy and unselects thunder, sunny and night. Other values change
     * nothing.
     */
    private fun setImageToMode(mode: Int) {
        when (mode) {
            2 -> {
                binding.imgMode.setImageResource(R.drawable.thunder)
                binding.tvMode.text = getString(R.string.thunder)
                binding.btnThunder.setImageResource(R.drawable.btn_thunder_select)
                binding.btnSunny.setImageResource(R.drawable.btn_sunny_unselect)
                binding.btnCloudy.setImageResource(R.drawable.btn_cloudy_unselect)
                binding.btnNight.setImageResource(R.drawable.btn_night_unselect)
            }
            3 -> {
                binding.imgMode.setImageResource(R.drawable.sunny)
                binding.tvMode.text = getString(R.string.sunny)
                binding.btnSunny.setImageResource(R.drawable.btn_sunny_select)
                binding.btnThunder.setImageResource(R.drawable.btn_thunder_unselect)
                binding.btnCloudy.setImageResource(R.drawable.btn_cloudy_unselect)
                binding.btnNight.setImageResource(R.drawable.btn_night_unselect)
            }
            4 -> {
                binding.imgMode.setImageResource(R.drawable.cloudy)
                binding.tvMode.text = getString(R.string.cloudy)
                binding.btnCloudy.setImageResource(R.drawable.btn_cloudy_select)
                binding.btnSunny.setImageResource(R.drawable.btn_sunny_unselect)
                binding.btnThunder.setImageResource(R.drawable.btn_thunder_unselect)
                binding.btnNight.setImageResource(R.drawable.btn_night_unselect)
            }
            5 -> {
                binding.imgMode.setImageResource(R.drawable.night)
                binding.tvMode.text = getString(R.string.night)
                binding.btnNight.setImageResource(R.drawable.btn_night_select)
                binding.btnSunny.setImageResource(R.drawable.btn_sunny_unselect)
                binding.btnThunder.setImageResource(R.drawable.btn_thunder_unselect)
                binding.btnCloudy.setImageResource(R.drawable.btn_cloudy_unselect)
            }
        }
    }

    /**
     * On 4.4 the status bar is only made translucent. From 5.0 that flag is swapped for a fully
     * transparent bar with the layout drawn beneath it, which setView offsets with toolbar
     * padding.
     */
    private fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * PART is the block size, 32 × 512 = 16384 bytes. fastMode and parts live here so the sending
     * threads and onReadData share one value. STORAGE is the request code passed to
     * requestPermissions, and FILE_PICK is the one matched in onActivityResult.
     */
    companion object Companion {
        const val PART: Int = 32 * 512
        const val UPDATE_FILE = "update.bin"
        var fastMode: Boolean = false
        var parts: Int = 0

        const val STORAGE = 20
        const val FILE_PICK = 56
    }


    /**
     * Reply handler for the update, reached from the BLE side. It branches on the first byte, so
     * the packet must hold at least one byte, and every branch that answers cancels the pending
     * timeout first.
     */
    override fun onReadData(data: ByteArray) {
        super.onReadData(data)
        // The light asks for a block by index.
        if (data[0] == 241.toByte()) {
            timer.cancel()
            timer.purge()
            if (otaIsCancel) {
                // After a user cancel, block requests are ignored and the update goes no further.
                return
            }

            // The index is big-endian from bytes 1 and 2, read unsigned; bytes 0x01 and 0x02 give
            // 1 × 256 + 2 = 258.
            val index = toPInt(data[1]) * 256 + toPInt(data[2])
            sendData(this, index)
        } else if (data[0] == 170.toByte()) { // 開始傳輸
            timer.cancel()
            timer.purge()
            // a second byte 1 asks for fast mode
            fastMode = data.getOrNull(1) == 1.toByte()

            // Start header: 255, the block count split into high and low byte, then the MTU split
            // the same way. With 3 blocks and mtu 500 that is 255, 0, 3, 1, 244.
            BLEManager.getInstance(application).addQueue(
                byteArrayOfInts(
                    255, parts / 256, parts % 256, mtu / 256, mtu % 256
                )
            )
            // Fast mode sends every block in a row on one thread. Otherwise only block 0 goes out,
            // and later blocks wait for the light's index requests.
            if (fastMode) {
                uploadData(this)
            } else {
                sendData(this, 0)
            }
        } else if (data[0] == 242.toByte()) { // 傳輸完成
            timer.cancel()
            timer.purge()
            Log.w("Transfer complete", "Transfer complet")
            // Answers the completion notice with a single 254 byte.
            BLEManager.getInstance(application).addQueue(
                byteArrayOfInts(254)
            )
        } else if (data[0].toInt() == 15) { // log
            // The rest of the packet is logged as text, then byte 1 decides the result: 0 shows
            // success, 1 shows failure, and any other value only logs. Progress is forced to 100
            // in every case.
            val printLog = data.copyOfRange(1, data.size)
            Log.e(
                String(printLog), String(printLog)
            )
            onProgress(100)
            when (data[1]) {
                0.toByte() -> {
                    runOnUiThread {
                        toastMsg(R.string.firmware_update_success)

                        dialogProgress?.let {
                            if (it.isShowing) {
                                it.dismiss()
                            }
                        }
                        binding.drawerLayout.close()
                        // Both outcomes close the drawer and leave the loading overlay showing.
                        binding.progress.root.visibility = View.VISIBLE
                    }
                }
                1.toByte() -> {
                    runOnUiThread {
                        toastMsg(R.string.firmware_update_failed)

                        dialogProgress?.let {
                            if (it.isShowing) {
                                it.dismiss()
                            }
                        }
                        binding.drawerLayout.close()
                        binding.progress.root.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Starts installing after a download: resets the dialog to 0 %, rebuilds the block files,
     * sends the opening 253 byte, and arms the 30-second timeout that the light's first reply must
     * cancel.
     */
    private fun upload() {
        runOnUiThread {
            dialogProgressBinding.tvOtaStatus.text = getString(R.string.firmware_installing)
            dialogProgressBinding.pbProgress.progress = 0
            dialogProgressBinding.tvProgress.text = "0 %"
        }
        // saveData appends, so old block files must be deleted first or a new image would stack
        // onto them.
        clearData()
        parts = generate()
        BLEManager.getInstance(application).addQueue(byteArrayOfInts(253))
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    toastMsg(R.string.firmware_update_failed)
                    dialogProgress?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                }
            }
        }, RECEIVE_TIME_OUT)
    }

    /**
     * Deletes filesDir/data with all its block files; a missing folder is left alone.
     */
    fun clearData() {
        var directory = MyApplication.context.filesDir
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val dir = File(directory, "data")
        if (dir.exists()) {
            dir.deleteRecursively()
        }
    }

    /**
     * Returns everything after the last slash; a string without one comes back whole, since
     * lastIndexOf gives -1.
     */
    private fun getNameFromUrl(url: String): String {
        return url.substring(url.lastIndexOf("/") + 1)
    }

    /**
     * Cuts the downloaded file into PART-sized block files data0.bin, data1.bin and so on, and
     * returns their count. A 40000-byte file gives two full blocks of 16384 and a last one of
     * 7232, so 3. An empty file writes nothing and returns 0.
     */
    fun generate(): Int {
        val bytes = File(MyApplication.context.filesDir, getNameFromUrl(otaUrl)).readBytes()
        for (i in 0 until bytes.size / PART) {
            val temp = ByteArray(PART)
            for (j in 0 until PART) {
                temp[j] = bytes[j + i * PART]
            }
            saveData(temp, i)
        }
        if (bytes.size % PART != 0) {
            val temp = ByteArray(bytes.size % PART)
            for (i in 0 until bytes.size % PART) {
                temp[i] = bytes[i + (bytes.size / PART) * PART]
            }
            saveData(temp, bytes.size / PART)
        }
        return if (bytes.size % PART == 0) {
            (bytes.size) / PART
        } else {
            (bytes.size) / PART + 1
        }
    }

    /**
     * Appends to filesDir/data/data<pos>.bin rather than overwriting it, creating folders as
     * needed, so clearData must run before a fresh split.
     */
    fun saveData(byteArray: ByteArray, pos: Int) {
        var directory = MyApplication.context.filesDir
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val dir = File(directory, "data")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val data = File(dir, "data$pos.bin")
        val fileOutputStream = FileOutputStream(data, true)
        fileOutputStream.write(byteArray)
        fileOutputStream.flush()
        fileOutputStream.close()
    }

    /**
     * Each block thread is joined before the next starts, so blocks reach the BLE queue in order.
     * parts must already be set by generate.
     */
    private fun uploadData(context: Context) {
        val thread = Thread {
            for (i in 0 until parts) {
                sendData(context, i).join()
            }
        }
        thread.start()
    }

    /**
     * Reads block pos at call time, then returns an already started thread that queues it as
     * mtu-sized packets and a trailer. With 16384 bytes and mtu 500, 32 packets of 500 and one of
     * 384 go out, numbered 0 to 32 in byte 1 after the 251 marker. The trailer is 252, size high
     * and low, then pos high and low.
     */
    fun sendData(context: Context, pos: Int): Thread {
        val dir = File(MyApplication.context.filesDir, "data")
        val data = File(dir, "data$pos.bin").readBytes()
        val size = mtu
        return Thread {
            for (i in 0 until data.size / size) {
                val temp = ByteArray(size + 2)
                temp[0] = 251.toByte()
                temp[1] = i.toByte()
                for (j in 0 until size) {
                    temp[j + 2] = data.get(j + i * size)
                }
                BLEManager.getInstance(application).addQueue(temp)
                // A 10 ms pause after each queued packet spaces the packets out on the link.
                Thread.sleep(10)
            }
            if (data.size % size != 0) {
                val temp = ByteArray(data.size % size + 2)
                temp[0] = 251.toByte()
                temp[1] = (data.size / size).toByte()
                for (i in 0 until data.size % size) {
                    temp[i + 2] = data.get(i + (data.size / size) * size)
                }
                BLEManager.getInstance(application).addQueue(temp)
                Thread.sleep(10)
            }
            val update = byteArrayOfInts(
                252,
                data.size / 256,
                data.size % 256,
                pos / 256,
                pos % 256
            )
            // Progress counts blocks already started, so block 1 of 3 shows 33 %; 100 % appears
            // only once the light sends its log reply.
            val progress = (pos.toFloat() / parts.toFloat() * 100).toInt()
            onProgress(progress)
            // The block's timeout is set before its trailer goes out, so that the light's answer
            // always finds it. In fast mode no answer comes between blocks, so the previous block's
            // timeout is cancelled here.
            timer.cancel()
            timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        toastMsg(R.string.firmware_update_failed)
                        dialogProgress?.let {
                            if (it.isShowing) {
                                it.dismiss()
                            }
                        }
                    }
                }
            }, RECEIVE_TIME_OUT)
            BLEManager
                .getInstance(application)
                .addQueue(update)
            Thread.sleep(10)
        }
            .apply { start() }
    }

    /**
     * Below API 23, permissions are granted at install, so only newer systems need the runtime
     * check.
     */
    private fun checkExternal(): Boolean {
        return Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestExternal() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
            STORAGE
        )
    }

    /**
     * Copies a picked firmware file into filesDir/update.bin, deleting any old copy first, and
     * writes its name (or firmware.bin for a Uri) to info.txt. When both are given, the Uri copy
     * runs second and its contents replace the file's.
     */
    fun saveFile(
        src: File?,
        uri: Uri?
    ) {
        var directory = MyApplication.context.filesDir
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val update = File(directory, UPDATE_FILE)
        if (update.exists()) {
            update.delete()
        }
        if (src != null) {
            File(directory, "info.txt").writeText(src.name)
            FileInputStream(src).use { inputStream ->
                FileOutputStream(update).use { outputStream ->
                    val buf = ByteArray(1024)
                    var len: Int
                    // Copies in 1024-byte chunks until read signals the end of the stream with -1.
                    while (inputStream.read(buf).also { len = it } > 0) {
                        outputStream.write(buf, 0, len)
                    }
                }
            }
            val fileOutputStream = FileOutputStream(update, true)
            fileOutputStream.flush()
            fileOutputStream.close()
        }
        if (uri != null) {
            File(directory, "info.txt").writeText("firmware.bin")
            contentResolver.openInputStream(uri).use { inputStream ->
                FileOutputStream(update).use { outputStream ->
                    val buf = ByteArray(1024)
                    var len: Int
                    while (inputStream!!.read(buf).also { len = it } > 0) {
                        outputStream.write(buf, 0, len)
                    }
                }
            }
            val fileOutputStream = FileOutputStream(update, true)
            fileOutputStream.flush()
            fileOutputStream.close()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick that returns data is handled. The path comes from RealPathUtil,
        // and the copy happens only when it yields one.
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (FILE_PICK == requestCode) {
                val selectedFile: Uri? = data.getData() //The uri with the location of the file
                val filePathColumn = arrayOf<String>(MediaStore.Images.Media.DATA)

                if (selectedFile != null) {
                    val path = RealPathUtil.getRealPath(this, selectedFile)
                    if (path != null) {
                        saveFile(File(path), null)
                    }
                }
            }
        }
    }

    /**
     * Each int keeps only its low 8 bits, so 255 becomes byte -1 and 256 would become 0.
     */
    private fun byteArrayOfInts(vararg ints: Int) =
        ByteArray(ints.size) {
                pos ->
            ints[pos].toByte()
        }

    /**
     * Reads a byte as unsigned: byte -1 gives 255, not -1.
     */
    private fun toPInt(byte: Byte): Int {
        return byte.toInt() and 0xFF
    }

    /**
     * Back always opens the connect screen as a fresh task, then also lets the default handling
     * run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val intent = Intent(this, BleConnectActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Polls every 500 ms until some record has focus, then calls setNowRecord once. The repost
     * comes first, so removeCallbacks must follow the call to cancel that pending repeat.
     */
    private fun refreshNowRecord() {
        runnable = Runnable {
            handler.postDelayed(runnable, 500)
            if (MyApplication.focus != -1) {
                viewModel.setNowRecord()
                handler.removeCallbacks(runnable)
            }
        }
        runnable.run()
    }

    /**
     * Called from sending threads, so the view update is posted to the main thread.
     */
    override fun onProgress(progress: Int) {
        runOnUiThread {
            dialogProgressBinding.pbProgress.progress = progress
            dialogProgressBinding.tvProgress.text = "$progress %"
        }
    }

    /**
     * Shows the non-cancelable update dialog, then starts the download. On success upload takes
     * over, and the light's replies carry the rest.
     */
    @SuppressLint("SetTextI18n")
    private fun showProgressDialog() {
        val progressDialog = AlertDialog.Builder(this)
            .setView(dialogProgressBinding.root)
            .setOnDismissListener {
                // The shared progress view is detached on close because a view can have only one
                // parent; the next dialog could not take it otherwise.
                val viewGroup = dialogProgressBinding.root.parent as ViewGroup
                viewGroup.removeView(dialogProgressBinding.root)
            }
        dialogProgress = progressDialog.create()
        dialogProgress?.setCancelable(false)
        dialogProgress?.setCanceledOnTouchOutside(false)
        dialogProgress?.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        dialogProgress?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )
        dialogProgress?.show()
        dialogProgress?.window?.setLayout(
            resources.getDimension(R.dimen.dp_270).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        otaIsCancel = false
        // The cancel action depends on the stage shown: while downloading it stops the download,
        // and while installing it sets otaIsCancel and stops the timeout. The dialog closes in
        // both cases.
        dialogProgressBinding.btnCancel.setOnClickListener {
            if (dialogProgressBinding.tvOtaStatus.text == getString(R.string.firmware_downloading)) {
                DownloadUtil.get()?.cancelDownload()
            } else if (dialogProgressBinding.tvOtaStatus.text == getString(R.string.firmware_installing)) {
                otaIsCancel = true
                timer.cancel()
                timer.purge()
            }
            dialogProgress?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
        DownloadUtil.get()?.download(
            otaUrl,
            object : DownloadUtil.OnDownloadListener {
                override
                fun onDownloadSuccess() {
                    Log.i("MainModeActivity", "下載成功")

                    // Runs upload on whichever thread the download reports on; upload posts its
                    // own view changes to the UI thread.
                    upload()
                }

                override
                fun onDownloading(progress: Int) {
                    Log.i("MainModeActivity", "$progress %")

                    runOnUiThread {
                        dialogProgressBinding.pbProgress.progress = progress
                        dialogProgressBinding.tvProgress.text = "$progress %"
                    }
                }

                override
                fun onDownloadFailed() {
                    Log.i("MainModeActivity", "下載失敗")
                    // A dialog still showing means the user did not cancel.
                    runOnUiThread {
                        dialogProgress?.let {
                            if (it.isShowing) {
                                toastMsg(R.string.firmware_update_failed)
                                it.dismiss()
                            }
                        }
                    }
                }
            }
        )
    }
}
