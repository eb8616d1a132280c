/*
 * Drives the program screen of a connected light and its firmware update. While the screen is in
 * front, the activity and its view model are registered with the shared BLEManager, the two
 * canvases are redrawn every 100 ms, and the selected focus is resent once one exists. LiveData
 * from the view model switches highlighted buttons, screens and dialogs. The update runs as a
 * download, then splitting the file into 16 KiB block files, then a byte exchange in onReadData
 * where each reply from the light picks what to queue next. A 30-second timer, renewed at each
 * step, reports failure when the light stops answering.
 */
package com.albevan.SHINMAO.ui.activity.main_program

import android.Manifest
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
import com.albevan.SHINMAO.databinding.ActivityMainProgramBinding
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
import com.albevan.SHINMAO.ui.activity.main_mode.MainModeActivity
import com.albevan.SHINMAO.ui.activity.mode_memory.MainMemoryActivity
import com.albevan.SHINMAO.ui.activity.privacy.PrivacyActivity
import com.albevan.SHINMAO.ui.activity.time.TimeActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask
import unnamed.RealPathUtil

private const val TAG = "MainProgramActivity"

class MainProgramActivity : BaseActivity(), BaseFragmentListener, BleManagerCallback,
    ProgressListener {
    private val binding: ActivityMainProgramBinding by lazy {
        ActivityMainProgramBinding.inflate(layoutInflater)
    }
    private val viewModel: MainProgramViewModel by lazy {
        ViewModelProvider(this, MainProgramViewModelFactory(this.application))[MainProgramViewModel::class.java]
    }
    private lateinit var runnable: Runnable
    /**
     * Packet payload size in bytes: sendData cuts each block into pieces of this size, and the
     * 0xAA reply sends it to the light as two bytes, 500 giving 1 and 244.
     */
    var mtu: Int = 500

    private var toast: Toast? = null
    /**
     * Internal so the handlers below can check and dismiss it; null until the first update is
     * started.
     */
    internal var dialogProgress: AlertDialog? = null
    /**
     * Inflated once in onCreate and reused by every progress dialog, which is why dismissing a
     * dialog detaches this view again.
     */
    private lateinit var dialogProgressBinding: DialogProgressBinding

    companion object {
        /**
         * Block size of the update file, 16384 bytes; generate writes one file per block.
         */
        const val PART = 1024 * 16
        /**
         * Request code for the storage permission request.
         */
        const val STORAGE = 20
        /**
         * Set from the light's 0xAA reply; parts holds the block count of the current update and
         * is read by both the header and the progress math.
         */
        var fastMode = false
        var parts = 0
        const val UPDATE_FILE = "update.bin"
        /**
         * Request code matched in onActivityResult.
         */
        const val FILE_PICK = 56
    }

    /**
     * Runs the focus retry loop of refreshNowRecord; onPause clears everything posted to it.
     */
    private val handler = Handler()
    /**
     * Watches for a missing reply during the update. Each step cancels it and creates a fresh one,
     * because a cancelled java.util.Timer cannot take new tasks.
     */
    private var timer = Timer()
    /**
     * Thirty seconds without an expected reply counts as a failed update.
     */
    private val RECEIVE_TIME_OUT = 30000L
    /**
     * Set when the user cancels during install; the 0xF1 handler then stops sending blocks.
     */
    private var otaIsCancel = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(binding.root)
        toast = Toast(applicationContext)
        dialogProgressBinding = DialogProgressBinding.inflate(layoutInflater)
        // Reset to -1 so refreshNowRecord keeps retrying until a new focus is set, rather than
        // sending an old one.
        MyApplication.focus = -1
        setView()
        setListener()
        setObserver()
        refreshNowRecord()
        refreshLayout()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the onCreate setup because global state such as mode and light may have changed
        // while another screen was in front; the activity also registers itself to receive raw
        // data in onReadData.
        viewModel.register()
        MyApplication.focus = -1
        setView()
        refreshNowRecord()
        refreshLayout()
        BLEManager.getInstance(this.application).registerListener(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Stops any pending update timeout so it cannot show failure toasts after the screen is
        // gone.
        timer.cancel()
        timer.purge()
        // onResume starts the redraw again.
        refreshTimer.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: both listeners are removed and pending focus retries are dropped.
        viewModel.unregister()
        BLEManager.getInstance(this.application).unRegisterListener(this)
        handler.removeCallbacksAndMessages(null)
        // Disables the exit animation.
        overridePendingTransition(0, 0)
    }

    private var refreshTimer = Timer()

    private fun refreshLayout() {
        // The old timer is cancelled and replaced, since calling this while one runs would
        // otherwise stack a second 100 ms redraw.
        refreshTimer.cancel()
        refreshTimer.purge()
        refreshTimer = Timer()
        refreshTimer.schedule(object : TimerTask() {
            override fun run() {
                // A TimerTask runs on the timer's own thread, so invalidation is moved to the UI
                // thread.
                runOnUiThread {
                    binding.canvasProgram.invalidate()
                    binding.canvasInit.invalidate()
                }
            }
        }, 0L, 100)
    }

    private fun refreshNowRecord() {
        // Each run first posts itself again 500 ms later, then checks the focus. Once a focus is
        // set, it sends it and removes the repeat it just posted, so the loop ends after one send.
        // Example: focus stays -1 for two checks and becomes 3 before the third, so the third run
        // sends 3 and stops.
        runnable = Runnable {
            handler.postDelayed(runnable, 500)
            if (MyApplication.focus != -1) {
                viewModel.setNowRecord()
                handler.removeCallbacks(runnable)
            }
        }
        // The first check runs at once rather than after 500 ms.
        runnable.run()
    }

    /**
     * Rebuilds the views from global state: the saved name of the connected device (blank if none
     * is stored), the firmware version, the power icon and mask from the light state, and the
     * button images from the mode. Mode values other than 0, 1 and 6 leave the buttons as they
     * were.
     */
    private fun setView() {
        // toolbar bind
        binding.toolbarProgram.toolbarTitle.text = RoomDbHelper
            .getDatabase(this)
            .getBleDeviceDao()
            .getDevice(BLEManager.getInstance(this.application).getConnectDeviceAddress())?.name ?: ""
        // Top padding equal to the status bar height keeps the toolbar below the transparent bar
        // set up in setStatusBar.
        binding.toolbarProgram.toolbar.setPadding(0, getStatusBarHeight(), 0, 0)
        binding.toolbarProgram.imgPower.visibility = View.VISIBLE
        // drawer bind
        binding.drawerLayout.fitsSystemWindows = false
        binding.drawerLayout.clipToPadding = false
        var isLightOn = true
        binding.sidebar.tvFirmwareVersion.text = MyApplication.version
        // light
        if (MyApplication.lightState) {
            binding.toolbarProgram.imgPower.setImageResource(R.drawable.ic_power_on)
            isLightOn = true
            setSwitchLight(isLightOn)
        } else {
            binding.toolbarProgram.imgPower.setImageResource(R.drawable.ic_power_off)
            isLightOn = false
            setSwitchLight(isLightOn)
        }
        // mode canvas bind
        when (MyApplication.nowMode) {
            0 -> {
                // schedule
                binding.canvasInit.visibility = View.GONE
                binding.btnSchedule.setImageResource(R.drawable.btn_schedule_select)
                binding.btnOrigin.setImageResource(R.drawable.btn_origin_unselect)
                binding.btnMemory.setImageResource(R.drawable.btn_memory_unselect)
                binding.btnSetting.setImageResource(R.drawable.btn_setting)
            }

            1 -> {
                // memory
                binding.btnSchedule.setImageResource(R.drawable.btn_schedule_unselect)
                binding.btnOrigin.setImageResource(R.drawable.btn_origin_unselect)
                binding.btnMemory.setImageResource(R.drawable.btn_memory_select)
                binding.btnSetting.setImageResource(R.drawable.btn_setting_disable)
            }

            6 -> {
                // origin
                binding.canvasInit.visibility = View.VISIBLE
                binding.btnSchedule.setImageResource(R.drawable.btn_schedule_unselect)
                binding.btnOrigin.setImageResource(R.drawable.btn_origin_select)
                binding.btnMemory.setImageResource(R.drawable.btn_memory_unselect)
                binding.btnSetting.setImageResource(R.drawable.btn_setting_disable)
            }
        }
        // The update and reset entries are always shown in the sidebar.
        binding.sidebar.btnOta.visibility = View.VISIBLE
        binding.sidebar.line6.visibility = View.VISIBLE
        binding.sidebar.btnReset.visibility = View.VISIBLE
        binding.sidebar.line7.visibility = View.VISIBLE
    }

    private fun setListener() {
        // toolbar click
        binding.toolbarProgram.imgIcon.setOnClickListener {
            binding.drawerLayout.open()
        }
        // Sends the opposite of the stored light state; the icon only changes when the light
        // reports back through lightStateLiveData.
        binding.toolbarProgram.imgPower.setOnClickListener {
            if (!MyApplication.lightState) {
                viewModel.turnLight(true)
            } else {
                viewModel.turnLight(false)
            }
        }
        /**
         * drawer click
         */
        // 返回连接列表
        binding.sidebar.btnList.setOnClickListener {
            val intent = Intent(this, BleConnectActivity::class.java)
            // Clearing the task leaves the connection list as the only screen, so back cannot
            // return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        // 装置命名
        binding.sidebar.btnName.setOnClickListener {
            binding.drawerLayout.close()
            val dialogBinding = DialogNameBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.show()
            dialog.window?.setLayout(resources.getDimension(R.dimen.dp_270).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            // The field is prefilled with the current title.
            dialogBinding.etName.setText(binding.toolbarProgram.toolbarTitle.text)
            dialogBinding.btnConfirm.setOnClickListener {
                // Saving posts deviceNameChangedLiveData, whose observer reads the title again.
                viewModel.editDeviceName(dialogBinding.etName.text.toString())
                dialog.dismiss()
            }
            dialogBinding.btnCancel.setOnClickListener {
                dialog.dismiss()
            }
        }
        // 软体使用说明
        binding.sidebar.btnInfo.setOnClickListener {
            startActivity(InstructionActivity::class.java)
        }
        // 隐私政策
        binding.sidebar.btnPrivacy.setOnClickListener {
            startActivity(PrivacyActivity::class.java)
        }
        // OTA升级
        binding.sidebar.btnOta.setOnClickListener {
            binding.drawerLayout.close()
            val dialogBinding = DialogConfirmBinding.inflate(layoutInflater)
            val dialogConfirm = AlertDialog.Builder(this).setView(dialogBinding.root).create()
            dialogConfirm.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogConfirm.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialogConfirm.show()
            dialogConfirm.window?.setLayout(resources.getDimension(R.dimen.dp_270).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            dialogBinding.btnConfirm.setOnClickListener {
                dialogConfirm.dismiss()
                // Download and install start as soon as the progress dialog opens.
                showProgressDialog()
            }
            dialogBinding.btnCancel.setOnClickListener {
                dialogConfirm.dismiss()
            }
        }
        // Reset
        binding.sidebar.btnReset.setOnClickListener {
            binding.drawerLayout.close()
            val dialogBinding = DialogConfirmBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.reset)
            dialogBinding.txtHint.text = getString(R.string.reset_hint)

            val dialogConfirm = AlertDialog.Builder(this).setView(dialogBinding.root).create()
            dialogConfirm.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogConfirm.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialogConfirm.show()
            dialogConfirm.window?.setLayout(resources.getDimension(R.dimen.dp_270).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            dialogBinding.btnConfirm.setOnClickListener {
                // Shows the loading overlay until the view model posts loading false.
                viewModel.goToOrigin()
                dialogConfirm.dismiss()
            }
            dialogBinding.btnCancel.setOnClickListener {
                dialogConfirm.dismiss()
            }
        }
        /**
         * mode canvas click
         */
        // setting
        binding.btnSetting.setOnClickListener {
            // Settings only open a screen in schedule mode; in the other modes the button images
            // show it disabled.
            if (MyApplication.nowMode == 0) {
                // schedule
                startActivity(TimeActivity::class.java)
            }
        }
        // thunder
        binding.btnThunder.setOnClickListener {
            // Each mode button sends a change only when the light is not already in that mode; the
            // screen switch happens when the light confirms through modeUpdateLiveState.
            if (MyApplication.nowMode != 2) viewModel.changeMode(2)
        }
        // cloudy
        binding.btnCloudy.setOnClickListener {
            if (MyApplication.nowMode != 4) viewModel.changeMode(4)
        }
        // night
        binding.btnNight.setOnClickListener {
            if (MyApplication.nowMode != 5) viewModel.changeMode(5)
        }
        // sunny
        binding.btnSunny.setOnClickListener {
            if (MyApplication.nowMode != 3) viewModel.changeMode(3)
        }
        // memory
        binding.btnMemory.setOnClickListener {
            // A second tap while already in mode 1 opens the memory screen directly.
            if (MyApplication.nowMode != 1) {
                viewModel.changeMode(1)
            } else {
                startActivity(MainMemoryActivity::class.java)
            }
        }
        // origin
        binding.btnOrigin.setOnClickListener {
            if (MyApplication.nowMode != 6) viewModel.changeMode(6)
        }
        // schedule
        binding.btnSchedule.setOnClickListener {
            if (MyApplication.nowMode != 0) viewModel.changeMode(0)
        }
    }

    private fun setObserver() {
        viewModel.loadingLiveData.observe(this) {
            // Compared with true and false explicitly because the value is nullable; null changes
            // nothing.
            if (it == true) {
                binding.progress.root.visibility = View.VISIBLE
            } else if (it == false) {
                binding.progress.root.visibility = View.GONE
            }
        }

        viewModel.deviceNameChangedLiveData.observe(this) {
            binding.toolbarProgram.toolbarTitle.text = RoomDbHelper
                .getDatabase(this)
                .getBleDeviceDao()
                .getDevice(BLEManager.getInstance(this.application).getConnectDeviceAddress())?.name ?: ""
        }
        // 蓝牙断开连线
        viewModel.disconnectLiveData.observe(this) {
            // Closes any update dialog still open before leaving for the connection list, which
            // clears the task.
            dialogProgress?.apply {
                if (this.isShowing) {
                    this.dismiss()
                }
            }
            val intent = Intent(this, BleConnectActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        viewModel.lightStateLiveData.observe(this) {
            setSwitchLight(it)
        }
        viewModel.setTimeLiveData.observe(this) {
            // Storing a memory time is followed by a switch to mode 1.
            viewModel.changeMode(1)
        }
        viewModel.modeUpdateLiveState.observe(this) {
            when (it) {
                // Mode 0 restarts the redraw and the focus retry, then at once sends the schedule
                // entry the program canvas has in focus.
                0 -> {
                    // schedule
                    MyApplication.focus = -1
                    refreshLayout()
                    refreshNowRecord()
                    // The program canvas gives an index into the global schedule list; the entry's
                    // number, not the index, goes to the light.
                    viewModel.setNowFocus(MyApplication.schedule[binding.canvasProgram.getFocus()].number)
                    binding.canvasInit.visibility = View.GONE
                    binding.btnSchedule.setImageResource(R.drawable.btn_schedule_select)
                    binding.btnOrigin.setImageResource(R.drawable.btn_origin_unselect)
                    binding.btnMemory.setImageResource(R.drawable.btn_memory_unselect)
                    binding.btnSetting.setImageResource(R.drawable.btn_setting)
                }

                1 -> {
                    // memory
                    binding.btnSetting.setImageResource(R.drawable.btn_setting_disable)
                    startActivity(MainMemoryActivity::class.java)
                }

                // Modes 2 to 5 belong to the mode screen. The light is asked for its previous
                // mode, and the answer arrives through getPreModeLiveData, which opens that screen
                // and closes this one.
                2, 3, 4, 5 -> {
                    // mode
                    binding.btnSetting.setImageResource(R.drawable.btn_setting_disable)
                    viewModel.getPreMode()
                }

                6 -> {
                    // origin
                    binding.btnSetting.setImageResource(R.drawable.btn_setting_disable)
                    MyApplication.focus = -1
                    refreshLayout()
                    refreshNowRecord()
                    // In origin mode the focus comes straight from the init canvas.
                    viewModel.setNowFocus(binding.canvasInit.getFocus())
                    binding.canvasInit.visibility = View.VISIBLE
                    binding.btnSchedule.setImageResource(R.drawable.btn_schedule_unselect)
                    binding.btnOrigin.setImageResource(R.drawable.btn_origin_select)
                    binding.btnMemory.setImageResource(R.drawable.btn_memory_unselect)
                }
            }
        }
        viewModel.getPreModeLiveData.observe(this) {
            val intent = Intent(this, MainModeActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Shows the mask view while the light is off; the power icon follows the same state.
     */
    private fun setSwitchLight(state: Boolean) {
        if (state) {
            // light on
            binding.toolbarProgram.imgPower.setImageResource(R.drawable.ic_power_on)
            binding.viewCloseMask2.root.visibility = View.GONE
        } else {
            // light off
            binding.toolbarProgram.imgPower.setImageResource(R.drawable.ic_power_off)
            binding.viewCloseMask2.root.visibility = View.VISIBLE
        }
    }

    private fun setStatusBar() {
        // KitKat gets a translucent status bar. Lollipop and later instead draw a fully
        // transparent bar with the layout extending under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun toPInt(b: Byte): Int {
        // Masks to 0..255 so bytes above 0x7F read as unsigned: 0x80 becomes 128, not -128.
        return b.toInt() and 0xff
    }


    /**
     * Handles raw notifications from the light during the update; the first byte selects the step.
     */
    override fun onReadData(data: ByteArray) {
        super.onReadData(data)
        if (data[0] == 0xF1.toByte()) {
            // block acknowledged, send the requested one
            timer.cancel()
            timer.purge()
            // After a user cancel, requests are ignored, so no more blocks are sent.
            if (otaIsCancel) {
                return
            }
            // The block number takes two bytes, high then low: 0x00 0x02 gives block 2, and 0x01
            // 0x00 gives 256.
            val pos = toPInt(data[1]) * 256 + toPInt(data[2])
            sendData(this, pos)
        } else if (data[0] == 0xAA.toByte()) {
            // Ends the wait started by upload.
            timer.cancel()
            timer.purge()
            // received AA to start sending data
            // a second byte 0x01 asks for fast mode
            fastMode = data.getOrNull(1)?.toInt() == 0x01
            // The header goes first and holds the block count and packet size, each as a high and
            // a low byte. With 3 blocks and mtu 500 it is 0xFF, 0, 3, 1, 244.
            BLEManager.getInstance(this@MainProgramActivity.application).addQueue(
                byteArrayOfInts(
                    0xFF,
                    parts / 256,
                    parts % 256,
                    mtu / 256,
                    mtu % 256
                )
            )
            // Fast mode pushes all blocks in order on a worker thread. Otherwise only block 0 goes
            // now, and the light asks for each next block with 0xF1.
            if (fastMode) {
                uploadData(this)
            } else {
                sendData(this, 0)
            }
        } else if (data[0] == 0xF2.toByte()) {
            timer.cancel()
            timer.purge()
            // all blocks received
            Log.w("Transfer complete", "Transfer complet")
            // The light's completion notice is answered with a single 0xFE byte, after the last
            // block's timeout has been stopped.
            BLEManager.getInstance(this@MainProgramActivity.application).addQueue(
                byteArrayOfInts(
                    0xFE
                )
            )
        } else if (data[0] == 0x0F.toByte()) {
            // update result: 0 success, 1 failure
            val textArray = ByteArray(data.size - 1)
            // Copies the bytes after the marker for logging only; the result code is read from
            // data[1].
            for (x in 1 until data.size) textArray[x - 1] = data[x]
            Log.e(String(textArray), String(textArray))
            // Progress jumps to 100 whatever the result; values of data[1] other than 0 and 1
            // leave the dialog open.
            onProgress(100)
            if (data[1] == 0x00.toByte()) {
                this@MainProgramActivity.runOnUiThread {
                    toastMsg(R.string.firmware_update_success)
                    if (dialogProgress?.isShowing == true) {
                        dialogProgress?.dismiss()
                    }
                    binding.drawerLayout.close()
                    // The loading overlay is shown after either result and stays until the view
                    // model posts false, which it does on disconnect.
                    binding.progress.root.visibility = View.VISIBLE
                }
            } else if (data[1] == 0x01.toByte()) {
                this@MainProgramActivity.runOnUiThread {
                    toastMsg(R.string.firmware_update_failed)
                    if (dialogProgress?.isShowing == true) {
                        dialogProgress?.dismiss()
                    }
                    binding.drawerLayout.close()
                    binding.progress.root.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Runs after the download. It resets the dialog to the installing state, rebuilds the block
     * files from the downloaded file, sends the opening 0xFD byte and waits up to 30 s for the
     * light's 0xAA.
     */
    private fun upload() {
        runOnUiThread {
            dialogProgressBinding.tvOtaStatus.text = getString(R.string.firmware_installing)
            dialogProgressBinding.pbProgress.progress = 0
            dialogProgressBinding.tvProgress.text = "0 %"
        }
        // Old block files must go first because saveData appends, and leftovers would make a block
        // longer.
        clearData()
        // Blocks are counted before any reply so the 0xAA header can include the count.
        parts = generate()
        BLEManager.getInstance(this@MainProgramActivity.application).addQueue(
            byteArrayOfInts(
                0xFD
            )
        )
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    toastMsg(R.string.firmware_update_failed)
                    if (dialogProgress?.isShowing == true) {
                        dialogProgress?.dismiss()
                    }
                }
            }
        }, RECEIVE_TIME_OUT)
    }

    /**
     * Deletes the data folder holding the block files, first creating filesDir if it is missing.
     */
    fun clearData() {
        val directory = MyApplication.context.filesDir
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val upload = File(directory, "data")
        if (upload.exists()) {
            upload.deleteRecursively()
        }
    }

    /**
     * Keeps the text after the last slash; with no slash, lastIndexOf gives -1 and the whole
     * string is kept.
     */
    private fun getNameFromUrl(url: String): String {
        return url.substring(url.lastIndexOf("/") + 1)
    }

    /**
     * Reads the downloaded file, named after the end of otaUrl, and writes each 16384-byte slice
     * to its own file data<n>.bin, with any shorter tail as the last one. Returns the block count:
     * 40000 bytes give two full blocks and a tail of 7232, so 3; exactly 32768 bytes give 2; an
     * empty file gives 0.
     */
    fun generate(): Int {
        val bytes = File(MyApplication.context.filesDir, getNameFromUrl(otaUrl)).readBytes()
        for (x in 0 until bytes.size / PART) {
            val data = ByteArray(PART)
            for (y in data.indices) {
                data[y] = bytes[x * PART + y]
            }
            saveData(data, x)
        }
        if (bytes.size % PART != 0) {
            val data = ByteArray(bytes.size % PART)
            for (y in data.indices) {
                data[y] = bytes[(bytes.size / PART) * PART + y]
            }
            saveData(data, (bytes.size / PART))
        }
        if (bytes.size % PART == 0) {
            return bytes.size / PART
        }
        return bytes.size / PART + 1
    }

    /**
     * Appends to data<pos>.bin under filesDir/data, creating folders as needed, so clearData must
     * run first or new data lands after old content.
     */
    fun saveData(byteArray: ByteArray, pos: Int) {
        val directory = MyApplication.context.filesDir
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val upload = File(directory, "data")
        if (!upload.exists()) {
            upload.mkdirs()
        }
        val data = File(upload, "data$pos.bin")
        val fos = FileOutputStream(data, true)
        fos.write(byteArray)
        fos.flush()
        fos.close()
    }

    /**
     * Each block's thread is joined before the next starts, so packets of different blocks never
     * interleave in the BLE queue. The worker thread keeps those joins off the UI thread.
     */
    private fun uploadData(context: Context) {
        val thread = Thread {
            var current = 0
            while (current < parts) {
                sendData(context, current).join()
                current++
            }
        }
        thread.start()
    }

    /**
     * Reads block pos and returns a started thread. The thread queues the block as packets of mtu
     * bytes, each prefixed by 0xFB and its index. It then queues a 0xFC trailer with the block
     * length and block number as high and low bytes, pausing 10 ms after each packet. A 16384-byte
     * block with mtu 500 gives 32 full packets, indexes 0 to 31, then one of 384 data bytes with
     * index 32; the trailer is 0xFC, 64, 0, then pos.
     */
    fun sendData(context: Context, pos: Int): Thread {
        val upload = File(MyApplication.context.filesDir, "data")
        // The file is read on the calling thread, before the sending thread starts.
        val data = File(upload, "data$pos.bin").readBytes()
        val s = mtu
        val total = data.size / s
        return Thread {
            for (x in 0 until total) {
                val arr = ByteArray(s + 2)
                arr[0] = 0xFB.toByte()
                arr[1] = x.toByte()
                for (y in 0 until s) {
                    arr[y + 2] = data[x * s + y]
                }
                BLEManager.getInstance(this@MainProgramActivity.application).addQueue(arr)
                Thread.sleep(10)
            }
            if (data.size % s != 0) {
                val arr = ByteArray(data.size % s + 2)
                arr[0] = 0xFB.toByte()
                arr[1] = total.toByte()
                for (y in 0 until data.size % s) {
                    arr[y + 2] = data[total * s + y]
                }
                BLEManager.getInstance(this@MainProgramActivity.application).addQueue(arr)
                Thread.sleep(10)
            }
            val update = byteArrayOfInts(
                0xFC,
                data.size / 256,
                data.size % 256,
                pos / 256,
                pos % 256
            )
            // The percent counts blocks sent before this one: block 1 of 3 shows 33.
            val cur = ((pos.toFloat()/parts*100).toInt())
            onProgress(cur)
            // The block's timeout is set before its trailer goes out, so that the light's answer
            // always finds it. In fast mode no answer comes between blocks, so the previous block's
            // timeout is cancelled here.
            timer.cancel()
            timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        toastMsg(R.string.firmware_update_failed)
                        if (dialogProgress?.isShowing == true) {
                            dialogProgress?.dismiss()
                        }
                    }
                }
            }, RECEIVE_TIME_OUT)
            BLEManager.getInstance(this@MainProgramActivity.application).addQueue(update)
            Thread.sleep(10)
        }.apply { start() }
    }

    private fun checkExternal(): Boolean {
        // Below Android 6 permissions are granted at install, so only newer versions check at
        // runtime.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestExternal() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), STORAGE)
    }

    /**
     * Copies an update file, from either a path or a content Uri, into filesDir as update.bin,
     * replacing any old copy, and writes its name to info.txt. For a Uri the name written is
     * firmware.bin. If both are given, the Uri copy overwrites the path copy.
     */
    fun saveFile(src: File?, uri: Uri?) {
        val directory = MyApplication.context.filesDir
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val dst = File(directory, UPDATE_FILE)
        if (dst.exists()) {
            dst.delete()
        }
        if (src != null) {
            val info = File(directory, "info.txt")
            info.writeText(src.name)
            FileInputStream(src).use { input ->
                FileOutputStream(dst).use { out ->
                    val buf = ByteArray(1024)
                    var n: Int
                    // Copies in 1 KiB chunks until read returns 0 or -1.
                    while (input.read(buf).also { n = it } > 0) {
                        out.write(buf, 0, n)
                    }
                }
            }
            val fos = FileOutputStream(dst, true)
            fos.flush()
            fos.close()
        }
        if (uri != null) {
            File(directory, "info.txt").writeText("firmware.bin")
            contentResolver.openInputStream(uri).use { input ->
                FileOutputStream(dst).use { out ->
                    val buf = ByteArray(1024)
                    var n: Int
                    while (input!!.read(buf).also { n = it } > 0) {
                        out.write(buf, 0, n)
                    }
                }
            }
            val fos = FileOutputStream(dst, true)
            fos.flush()
            fos.close()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick that returns data is handled.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return
            }
            if (requestCode == FILE_PICK) {
                val selectedFile = data.data //The uri with the location of the file
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                if (selectedFile != null) {
                    // A Uri that RealPathUtil cannot turn into a path is ignored.
                    RealPathUtil.getRealPath(this, selectedFile)?.apply {
                        saveFile(File(this), null)
                    }
                }
            }
        }
    }

    /**
     * Each Int keeps only its low 8 bits, so 244 and -12 give the same byte.
     */
    private fun byteArrayOfInts(vararg ints: Int) =
        ByteArray(ints.size) { pos -> ints[pos].toByte() }

    /**
     * Called from the sending threads, so updates go through the UI thread.
     */
    override fun onProgress(progress: Int) {
        runOnUiThread {
            dialogProgressBinding.pbProgress.progress = progress
            dialogProgressBinding.tvProgress.text = "$progress %"
        }
    }

    // backKey
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back opens the connection list as the root of a new task, and the default handling still
        // runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(this, BleConnectActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * OTA升级
     */
    private val otaUrl =
        System.getProperty("ota.url", "https://ota.example/2024new247.bin")

    private fun showProgressDialog() {
        // Back and outside touches cannot cancel the dialog; only its cancel button or an update
        // result closes it.
        dialogProgress = AlertDialog.Builder(this)
            .setView(dialogProgressBinding.root)
            .setOnDismissListener {
                // Detaches the shared progress view so the next dialog can add it again, since a
                // view may have only one parent.
                val parent = dialogProgressBinding.root.parent as ViewGroup
                parent.removeView(dialogProgressBinding.root)
            }
            .create()
        dialogProgress?.setCancelable(false)
        dialogProgress?.setCanceledOnTouchOutside(false)
        dialogProgress?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogProgress?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialogProgress?.show()
        dialogProgress?.window?.setLayout(resources.getDimension(R.dimen.dp_270).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Reset at every start so an earlier cancel does not block this update.
        otaIsCancel = false
        dialogProgressBinding.btnCancel.setOnClickListener {
            // The phase is judged from the status text. During download, the download is
            // cancelled. During install, the flag stops further blocks and the timeout is stopped.
            val areEqual = dialogProgressBinding.tvOtaStatus.text == getString(R.string.firmware_downloading)
            if (areEqual) {
                DownloadUtil.get()?.cancelDownload()
            } else if (dialogProgressBinding.tvOtaStatus.text == getString(R.string.firmware_installing)) {
                otaIsCancel = true
                timer.cancel()
                timer.purge()
            }
            if (dialogProgress?.isShowing == true) {
                dialogProgress?.dismiss()
            }
        }
        DownloadUtil.get()?.download(otaUrl, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess() {
                Log.i("MainProgramActivity", "下載成功")
                // Install begins only once the file is fully downloaded.
                upload()
            }
            override fun onDownloading(progress: Int) {
                Log.i("MainProgramActivity", "$progress %")
                runOnUiThread {
                    dialogProgressBinding.pbProgress.progress = progress
                    dialogProgressBinding.tvProgress.text = "$progress %"
                }
            }
            override fun onDownloadFailed() {
                Log.i("MainProgramActivity", "下載失敗")
                // A dialog still showing means the user did not cancel.
                runOnUiThread {
                    if (dialogProgress?.isShowing == true) {
                        toastMsg(R.string.firmware_update_failed)
                        dialogProgress?.dismiss()
                    }
                }
            }
        })
    }
}
