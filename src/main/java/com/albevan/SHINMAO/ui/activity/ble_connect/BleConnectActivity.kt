/*
 * Lists stored BLE devices, connects to a tapped one and then takes the device through a fixed
 * chain of queries before opening the main screen for its mode. Views are built only after the
 * server reply, and a FORBIDDEN reply closes the screen. A tap passes permission and radio checks
 * before the view model connects. Each reply from the device then comes back as a LiveData event,
 * and the observer for that event sends the next request. Once six schedule records are held, the
 * mode chooses the next activity. The view model listens to BLEManager only between onResume and
 * onPause.
 */
package com.albevan.SHINMAO.ui.activity.ble_connect

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.adapter.BleConnectAdapter
import com.albevan.SHINMAO.api.Status
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.databinding.ActivityConnectBinding
import com.albevan.SHINMAO.databinding.DialogErrorBinding
import com.albevan.SHINMAO.databinding.DialogNameBinding
import com.albevan.SHINMAO.db.BleDevice
import com.albevan.SHINMAO.db.BleDeviceDao
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.entity.ConnectState
import com.albevan.SHINMAO.ui.BaseActivity
import com.albevan.SHINMAO.ui.activity.ble_scan.BleScanActivity
import com.albevan.SHINMAO.ui.activity.instruction.InstructionActivity
import com.albevan.SHINMAO.ui.activity.main_mode.MainModeActivity
import com.albevan.SHINMAO.ui.activity.main_program.MainProgramActivity
import com.albevan.SHINMAO.ui.activity.privacy.PrivacyActivity
import com.tbruyelle.rxpermissions3.RxPermissions
import java.util.Timer
import java.util.TimerTask

private const val TAG = "BleConnectActivity"

/**
 * Implements the adapter's click listener, so a tap on a device row arrives at onItemClick.
 */
class BleConnectActivity :  BaseActivity(), BleConnectAdapter.OnItemClickListener {
    lateinit var binding: ActivityConnectBinding

    /**
     * Built lazily through the factory, which gives the model the Application.
     */
    internal val viewModel: BleConnectViewModel by lazy {
        ViewModelProvider(this, BleConnectViewModelFactory(this.application))[BleConnectViewModel::class.java]
    }
    private val bleConnectAdapter: BleConnectAdapter by lazy {
        BleConnectAdapter(this, application)
    }

    /**
     * When this holds a device, a DISCONNECT state leads straight into connecting to it; when it
     * is null, a DISCONNECT only hides the spinner and redraws the rows.
     */
    private var wantToConnect: BleDevice? = null
    /**
     * True while one of the error dialogs is showing. Each dialog builder checks it, so at most
     * one of them is up at a time, and each dialog's dismiss listener resets it.
     */
    private var dialogExist = false

    /**
     * Replaced on every connection-state change, and the current instance is cancelled in onPause
     * and onStop. A cancelled Timer cannot schedule new tasks, so the observer builds a fresh one
     * each time.
     */
    private var timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()

        binding = ActivityConnectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Views, listeners and observers are set up only after the API answers. FORBIDDEN closes
        // the screen, while any other code, FAILURE included, carries on.
        viewModel.doApiHope { status ->
            when(status) {
                Status.FORBIDDEN -> {
                    finish()
                }
                else -> {
                    setView()
                    setListener()
                    setObserver()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setView() {

        getPhoneInformation()

        binding.toolbarConnect.toolbarTitle.text = getString(R.string.connect_title)
        // setStatusBar draws the layout under a transparent status bar, so the toolbar is padded
        // by the bar's height to keep its content below it.
        binding.toolbarConnect.toolbar.setPadding(0,getStatusBarHeight(),0,0)

        // Change animations are turned off so that an updated row redraws in place without the
        // default cross-fade.
        binding.rvConnectDevice.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = bleConnectAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        // Loads the stored devices; onResume loads them again, so the list is fresh whenever the
        // screen comes back.
        viewModel.initDeviceList()

        binding.drawerLayout.fitsSystemWindows = false
        binding.drawerLayout.clipToPadding = false

        // Shows the version last stored by the device query chain.
        binding.sidebar.tvFirmwareVersion.text = MyApplication.version
    }

    override fun onResume() {
        super.onResume()

        // Registration here pairs with unregister in onPause, so device callbacks reach the model
        // only while this screen is in front.
        viewModel.initDeviceList()
        viewModel.register()
    }

    override fun onPause() {
        super.onPause()

        viewModel.unregister()
        // Cancelling here drops any pending connection timeout, so it cannot fire for a screen
        // that is no longer in front.
        timer.cancel()
        timer.purge()
    }

    override fun onStop() {
        super.onStop()

        // onStop cancels again; cancelling a Timer that is already cancelled has no effect.
        timer.cancel()
        timer.purge()
    }

    private fun setListener() {
        binding.toolbarConnect.imgIcon.setOnClickListener {
            binding.drawerLayout.open()
        }

        binding.sidebar.btnName.setOnClickListener {
            // Renaming needs a connected device, because the name is stored under the connected
            // address. Without one, the button just closes the drawer.
            if(BLEManager.getInstance(application).isConnectBLE()) {
                val dialogBinding = DialogNameBinding.inflate(layoutInflater)
                val deviceNameDialog =
                    AlertDialog.Builder(this).setView(dialogBinding.root)
                val dialog = deviceNameDialog.create()
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The keyboard opens with the dialog so the name can be typed straight away.
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                dialog.show()
                dialog.window?.setLayout(
                    resources.getDimension(R.dimen.dp_270).toInt(),
                    WindowManager.LayoutParams.WRAP_CONTENT
                )

                val dbHelper = RoomDbHelper.getDatabase(this)
                val bleDeviceDao: BleDeviceDao = dbHelper.getBleDeviceDao()

                // Fills the field with the stored name for the connected address, or leaves it
                // empty when no record exists.
                dialogBinding.etName.text =
                    Editable.Factory.getInstance().newEditable(bleDeviceDao.getDevice(BLEManager.getInstance(application).getConnectDeviceAddress())?.name?:"")

                dialogBinding.btnConfirm.setOnClickListener {
                    // Saving and then reloading the list makes the rows show the new name.
                    viewModel.editDeviceName(dialogBinding.etName.text.toString())
                    viewModel.initDeviceList()
                    dialog.dismiss()
                }
                dialogBinding.btnCancel.setOnClickListener {
                    dialog.dismiss()
                }
            } else {
                binding.drawerLayout.close()
            }
        }

        binding.sidebar.btnList.setOnClickListener {
            binding.drawerLayout.close()
        }

        binding.sidebar.btnInfo.setOnClickListener {
            startActivity(InstructionActivity::class.java)
        }

        binding.sidebar.btnPrivacy.setOnClickListener {
            startActivity(PrivacyActivity::class.java)
        }

        binding.imgScan.setOnClickListener {
            // Drops the current connection before going to the scan screen.
            viewModel.disconnect()
            startActivity(BleScanActivity::class.java)
        }

        // Rows call back into onItemClick through this listener.
        bleConnectAdapter.setListener(this)
    }

    private fun setObserver() {
        viewModel.loadingLiveData.observe(this){
            // Only an explicit true or false changes the spinner; any other value falls through to
            // the empty branch.
            when(it) {
                true -> {
                    binding.progress.root.visibility = View.VISIBLE
                }
                false -> {
                    binding.progress.root.visibility = View.GONE
                }
                else -> {}
            }
        }

        viewModel.toastLiveData.observe(this) {
            // Messages come from the model, such as the reconnect prompt after a failed
            // connection.
            toastMsg(it)
        }

        viewModel.bleDeviceLiveData.observe(this) {
            // Each posted list replaces the data the adapter shows.
            bleConnectAdapter.setData(it)
        }

        viewModel.connectStateLiveData.observe(this) {
            // CONNECTING and CONNECTED both keep the spinner up, because a connection is followed
            // by the query chain; NONE hides it. A DISCONNECT with no held device redraws every
            // row so they reflect the dropped link.
            when(it) {
                ConnectState.DISCONNECT -> {
                    if(wantToConnect != null) {
                        viewModel.connect(wantToConnect!!)
                    } else {
                        binding.progress.root.visibility = View.GONE
                        bleConnectAdapter.notifyDataSetChanged()
                    }
                }
                ConnectState.CONNECTING -> {
                    binding.progress.root.visibility = View.VISIBLE
                }
                ConnectState.CONNECTED -> {
                    binding.progress.root.visibility = View.VISIBLE
                }
                ConnectState.NONE -> {
                    binding.progress.root.visibility = View.GONE
                }
                else -> {}
            }

            // Give up on the connection if the progress is still shown after 10 seconds
            timer = Timer().apply {
                // This runs on the timer thread ten seconds after the state change. If the spinner
                // is gone by then, it does nothing; otherwise it disconnects. The toast touches
                // the UI, so it is posted through runOnUiThread.
                schedule(object : TimerTask() {
                    override fun run() {
                        Log.e("BleConnectActivity", "run")
                        if (binding.progress.root.visibility == View.GONE) return
                        viewModel.disconnect()
                        runOnUiThread { toastMsg(R.string.please_reconnect) }
                    }
                }, 10000)
            }
        }

        viewModel.getRecordCompleteLiveData.observe(this) {
            // Navigation waits for all six schedule records. Modes 0, 1 and 6 open
            // MainProgramActivity, modes 2 to 5 open MainModeActivity, and any other value stays
            // here. The flags clear the task, so Back does not return to this list.
            if(MyApplication.schedule.size == 6) {
                when (MyApplication.nowMode) {
                    0, 1, 6 -> {
                        binding.progress.root.visibility = View.GONE
                        Intent(this, MainProgramActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or (Intent.FLAG_ACTIVITY_NEW_TASK))
                            startActivity(this)
                        }
                    }
                    2, 3, 4, 5 -> {
                        binding.progress.root.visibility = View.GONE
                        Intent(this, MainModeActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or (Intent.FLAG_ACTIVITY_NEW_TASK))
                            startActivity(this)
                        }
                    }
                    else -> {}
                }
            }
        }

        // Each observer from here on answers one device reply by sending the next request. The
        // order is: close-test reply, set time, memory, light state, version, previous mode, mode,
        // normal colour, then all records. Each step starts only after the reply to the one before
        // it.
        viewModel.setTimeCompleteLiveData.observe(this) {
            viewModel.getMemory()
        }

        viewModel.getMemoryCompleteLiveData.observe(this) {
            viewModel.getLightStatus()
        }

        viewModel.getLightCompleteLiveData.observe(this) {
            viewModel.getVersion()
        }

        viewModel.getVersionCompleteLiveData.observe(this) {
            viewModel.getPreMode()
        }

        viewModel.getPreModeLiveData.observe(this) {
            viewModel.getMode()
        }

        viewModel.getModeCompleteLiveData.observe(this) {
            viewModel.getNormal()
        }

        viewModel.getNormalColorCompleteLiveData.observe(this) {
            viewModel.getAllRecord()
        }

        viewModel.closeTestLiveData.observe(this) {
            // The chain starts here: the close-test reply triggers setting the device clock.
            viewModel.setTime()
        }
    }

    /**
     * A tap on a device other than the connected one goes through the permission and radio checks
     * and then connects. A tap on the connected device reopens the main screen for its stored mode
     * using the same mode split as the record observer; nowMode -1 does nothing.
     */
    override fun onItemClick(device: BleDevice) {
        if (device.macAddress != BLEManager.getInstance(application).getConnectDeviceAddress()) {
            checkBlePermission(device)
        } else {
            if (MyApplication.nowMode != -1)
                when (MyApplication.nowMode) {
                    0,1,6 -> {
                        binding.progress.root.visibility = View.GONE
                        Intent(this, MainProgramActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or (Intent.FLAG_ACTIVITY_NEW_TASK))
                            startActivity(this)
                        }
                    }
                    2,3,4,5 -> {
                        binding.progress.root.visibility = View.GONE
                        Intent(this, MainModeActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or (Intent.FLAG_ACTIVITY_NEW_TASK))
                            startActivity(this)
                        }
                    }
                    else -> {}
                }
        }
    }

    private fun setStatusBar() {
        // API 19 and 20 only get a translucent status bar. From 21 on, the translucent flag is
        // cleared, the window draws the bar in a transparent colour, and the layout runs under it.
        if (Build.VERSION.SDK_INT  >= 19  ) {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if  (Build.VERSION.SDK_INT  >= 21 ) {
            val window: Window? = this.window
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * requestEachCombined emits one combined result, which is granted only when every listed
     * permission is granted. Android 12 and later ask for BLUETOOTH_SCAN and BLUETOOTH_CONNECT
     * plus coarse location; earlier versions ask for the legacy Bluetooth permissions plus both
     * location permissions. Any denial shows the explanation dialog, whether or not the system
     * would still ask again.
     */
    private fun checkBlePermission(device: BleDevice) {
        val rxPermissions = RxPermissions(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val requestEach = rxPermissions.requestEachCombined(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )

            requestEach.subscribe { permission ->
                if (permission.granted) {
                    if(checkBleGpsOpen()) {
                        viewModel.connect(device)
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    create12PermissionAlertDialog()
                } else {
                    create12PermissionAlertDialog()
                }
            }
        } else {
            val requestEach = rxPermissions.requestEachCombined(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

            requestEach.subscribe { permission ->
                if (permission.granted) {
                    if(checkBleGpsOpen()) {
                        viewModel.connect(device)
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    createPermissionAlertDialog()
                } else {
                    createPermissionAlertDialog()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back removes the whole task instead of returning to an earlier screen.
            finishAndRemoveTask()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns true only when GPS and Bluetooth are both on. For example, with both off the
     * combined dialog shows; with only GPS off the GPS dialog shows; with only Bluetooth off the
     * Bluetooth dialog shows. Each of these cases returns false, so no connection starts.
     */
    private fun checkBleGpsOpen(): Boolean {
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !BLEManager.getInstance(application).isDeviceBlueToothOpen()){
            createOpenBleGpsAlertDialog()
            return false
        } else if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            createOpenGpsAlertDialog()
        } else {
            if(!BLEManager.getInstance(application).isDeviceBlueToothOpen()) {
                createOpenBleAlertDialog()
            } else {
                return true
            }

        }

        return false
    }

    /**
     * The five dialog builders differ only in their title string. Each shows one error dialog,
     * 270dp wide, with a confirm button that dismisses it, and each does nothing while dialogExist
     * is true.
     */
    private fun createPermissionAlertDialog() {
        if(!dialogExist) {
            dialogExist = true
            val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.get_gps_permission)
            val deviceErrorDialog =
                AlertDialog.Builder(this).setView(dialogBinding.root)
            val dialog = deviceErrorDialog.create()
            dialog.setOnDismissListener {
                dialogExist = false
            }
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.show()
            dialog.window?.setLayout(
                resources.getDimension(R.dimen.dp_270).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialogBinding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }

    }

    private val REQUEST_ENABLE_GPS = 1
    private fun createOpenBleAlertDialog() {
        if(!dialogExist) {
            dialogExist = true
            val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.please_open_ble)
            val deviceErrorDialog =
                AlertDialog.Builder(this).setView(dialogBinding.root)
            val dialog = deviceErrorDialog.create()
            dialog.setOnDismissListener {
                dialogExist = false
            }
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.show()
            dialog.window?.setLayout(
                resources.getDimension(R.dimen.dp_270).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialogBinding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    private fun createOpenBleGpsAlertDialog() {
        if(!dialogExist) {
            dialogExist = true
            val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.please_open_ble_gps)
            val deviceErrorDialog =
                AlertDialog.Builder(this).setView(dialogBinding.root)
            val dialog = deviceErrorDialog.create()
            dialog.setOnDismissListener {
                dialogExist = false
            }
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.show()
            dialog.window?.setLayout(
                resources.getDimension(R.dimen.dp_270).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialogBinding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    private fun createOpenGpsAlertDialog() {
        if(!dialogExist) {
            dialogExist = true
            val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.please_open_gps)
            val deviceErrorDialog =
                AlertDialog.Builder(this).setView(dialogBinding.root)
            val dialog = deviceErrorDialog.create()
            dialog.setOnDismissListener {
                dialogExist = false
            }
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.show()
            dialog.window?.setLayout(
                resources.getDimension(R.dimen.dp_270).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialogBinding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * This builder is used for permission denials on Android 12 and later.
     */
    private fun create12PermissionAlertDialog() {
        if(!dialogExist) {
            dialogExist = true
            val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.get_12_ble_gps_permission)
            val deviceErrorDialog =
                AlertDialog.Builder(this).setView(dialogBinding.root)
            val dialog = deviceErrorDialog.create()
            dialog.setOnDismissListener {
                dialogExist = false
            }
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.show()
            dialog.window?.setLayout(
                resources.getDimension(R.dimen.dp_270).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialogBinding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }

        }

    }
}
