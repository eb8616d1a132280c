/*
 * Lists nearby Bluetooth devices and connects to the one the user taps. Connecting starts a fixed
 * run of device reads. Startup asks for the Bluetooth and location permissions for the running
 * Android version, checks that GPS and Bluetooth are on, then starts a scan through the view
 * model. The adapter shows each discovered device list, and a tap reaches the view model through
 * onItemClick. After closeTestLiveData fires, each completion LiveData triggers the next
 * view-model request, so the reads run strictly one after another: setTime, getMemory,
 * getLightStatus, getVersion, getPreMode, getMode, optionally getNormal, then getAllRecord. When
 * records complete, the screen replaces the task with a program or mode screen chosen from
 * MyApplication.nowMode. The dialogExist flag is shared by all five error dialogs, so only one can
 * be open at a time, and dismissing any of them closes this screen.
 */
package com.albevan.SHINMAO.ui.activity.ble_scan

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.lifecycle.ViewModelProvider
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.adapter.BleScanAdapter
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.databinding.ActivityScanBinding
import com.albevan.SHINMAO.databinding.DialogErrorBinding
import com.albevan.SHINMAO.entity.BleItem
import com.albevan.SHINMAO.entity.ConnectState
import com.albevan.SHINMAO.ui.BaseActivity
import com.albevan.SHINMAO.ui.activity.main_mode.MainModeActivity
import com.albevan.SHINMAO.ui.activity.main_program.MainProgramActivity
import com.tbruyelle.rxpermissions3.RxPermissions

private const val TAG = "BleScanActivity"

/**
 * Implements the adapter's click listener so that setListener can register this activity for
 * device taps.
 */
class BleScanActivity : BaseActivity(), BleScanAdapter.OnItemClickListener {
    //屬性
    private var dialogExist = false

    private val binding: ActivityScanBinding by lazy {
        ActivityScanBinding.inflate(layoutInflater)
    }
    /**
     * Built through a factory that receives the application. ViewModelProvider returns the same
     * instance for this activity, so scan state and the read sequence survive a configuration
     * change.
     */
    private val viewModel: BleScanViewModel by lazy {
        ViewModelProvider(
            this, BleScanViewModelFactory(
                application
            )
        )[BleScanViewModel::class.java]
    }

    /**
     * Lazy and shared: setView attaches it to the list, setListener registers the click callback
     * on it, and the discovery observer feeds it data.
     */
    private val bleScanAdapter: BleScanAdapter by lazy { BleScanAdapter(this) }

    /**
     * Observers are attached before checkBlePermission so that the scan it may start already has
     * the adapter and progress view wired up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(binding.root)
        setView()
        setListener()
        setObserve()
        checkBlePermission()
    }

    override fun onResume() {
        super.onResume()
        // Paired with unregister in onPause, so the view model's registration is only active while
        // the screen is in the foreground.
        viewModel.register()

    }

    override fun onPause() {
        super.onPause()
        // Scanning is stopped before unregistering, so no scan keeps running while the screen is
        // not visible.
        viewModel.stopScan()
        viewModel.unregister()
    }

    override fun onStop() {
        super.onStop()
    }

    //設置畫面
    private fun setView() {
        with(binding.toolbarScan) {
            imgIcon.setImageResource(R.drawable.ic_back)
            // Top padding equals the status bar height, because setStatusBar lets the content draw
            // underneath a transparent status bar.
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0)
            toolbarTitle.text = getString(R.string.scan_title)
        }

        // Change animations are turned off so that rows updated in place by setData are not
        // cross-faded on every refresh.
        binding.rvScanDevice.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = bleScanAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

    }

    //監聽器
    private fun setListener() {
        binding.toolbarScan.imgIcon.setOnClickListener {
            // stopScan is only requested when the manager reports a scan in progress; finish then
            // closes the screen either way.
            if (BLEManager.getInstance(application).isScanning()) {
                viewModel.stopScan()
            }
            finish()
        }
        bleScanAdapter.setListener(this)
    }


    //觀察
    private fun setObserve() {
        //連線狀態
        viewModel.connectStateLiveData.observe(this) {
            // The progress overlay shows while connecting and stays visible after connecting,
            // through the whole read sequence, until navigation hides it. DISCONNECT and NONE hide
            // it.
            when (it) {
                ConnectState.DISCONNECT -> {
                    binding.progress.root.visibility = View.GONE
                }
                ConnectState.CONNECTED -> {
                    binding.progress.root.visibility = View.VISIBLE
                }
                ConnectState.CONNECTING -> {
                    binding.progress.root.visibility = View.VISIBLE
                }
                ConnectState.NONE -> {
                    binding.progress.root.visibility = View.GONE
                }
            }
        }

        // Entry point of the post-connection chain; every observer below answers one step's
        // completion by issuing the next request.
        viewModel.closeTestLiveData.observe(this) {
            viewModel.setTime()
        }

        //搜尋到的裝置
        viewModel.discoverDeviceLiveData.observe(this) {
            bleScanAdapter.setData(it)
        }
        viewModel.getRecordCompleteLiveData.observe(this) {
            // Navigation happens only when the schedule holds exactly six entries. Otherwise the
            // progress overlay stays and nothing else occurs. Modes 0, 1 and 6 open
            // MainProgramActivity and modes 2 to 5 open MainModeActivity; any other mode value
            // does nothing. CLEAR_TASK together with NEW_TASK removes this screen from the back
            // stack.
            if (MyApplication.schedule.size == 6) {
                when (MyApplication.nowMode) {
                    0, 1, 6 -> {
                        binding.progress.root.visibility = View.GONE
                        val intent = Intent(this, MainProgramActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                    2, 3, 4, 5 -> {
                        binding.progress.root.visibility = View.GONE
                        val intent = Intent(this, MainModeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }

            }
        }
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
            // Only mode 1 inserts the extra getNormal step, whose completion observer calls
            // getAllRecord. For example, a mode of 3 goes straight to getAllRecord, while a value
            // outside 0 to 6 ends the chain here.
            when (it) {
                0, 2, 3, 4, 5, 6 -> {
                    viewModel.getAllRecord()
                }
                1 -> {
                    viewModel.getNormal()
                }
            }
        }
        viewModel.getNormalColorCompleteLiveData.observe(this) {
            viewModel.getAllRecord()
        }
    }

    //透明狀態列
    private fun setStatusBar() {
        // On API 19 and 20 the translucent status flag alone is used. On API 21 and up the next
        // block clears that flag again and gets the same look from fullscreen layout flags and a
        // transparent status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // Set status bar color
            window.statusBarColor = Color.TRANSPARENT
        }

    }

    //更新權限
    private fun checkBlePermission() {
        val rxPermissions = RxPermissions(this)
        // From Android 12 the split BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions
        // apply; older versions request the legacy Bluetooth permissions plus both location
        // permissions. requestEachCombined emits one combined result, granted only when every
        // listed permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            rxPermissions
                .requestEachCombined(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .subscribe { permission ->
                    when {

                        // A scan starts only if both the permissions and the radios are in place.
                        // When a radio is off, checkBleGpsOpen shows a dialog, and dismissing that
                        // dialog finishes the screen.
                        permission.granted -> {
                            if (checkBleGpsOpen()) {
                                viewModel.scan()
                            }
                        }
                        else -> {
                            when {
                                // Both branches show the same dialog, so whether the user chose
                                // never to be asked again makes no difference here.
                                permission.shouldShowRequestPermissionRationale -> {
                                    //未開啟權限請求
                                    create12PermissionAlertDialog()
                                }
                                else -> {
                                    create12PermissionAlertDialog()
                                }

                            }
                        }
                    }
                }
        } else {

            rxPermissions
                .requestEachCombined(
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .subscribe { permission ->
                    when {
                        permission.granted -> {
                            if (checkBleGpsOpen()) {
                                viewModel.scan()
                            }
                        }
                        else -> {
                            // As in the Android 12 branch, a denial shows the same dialog whether
                            // or not a rationale may be shown.
                            when {
                                permission.shouldShowRequestPermissionRationale -> {
                                    //未開啟權限請求
                                    createPermissionAlertDialog()
                                }
                                else -> {
                                    //未開啟權限請求全部
                                    createPermissionAlertDialog()
                                }

                            }
                        }
                    }
                }
        }
    }

    /**
     * Connection outcomes come back through connectStateLiveData and the read chain observed in
     * setObserve.
     */
    override fun onItemClick(data: BleItem) {
        viewModel.connect(data)
    }

    //檢查Ble、Gps
    private fun checkBleGpsOpen(): Boolean {
        // Returns true only when GPS and Bluetooth are both on. If both are off, one combined
        // dialog is shown; otherwise the dialog names the single missing one. Example: GPS off and
        // Bluetooth on makes the first test false, and the GPS check below then shows the GPS
        // dialog and returns false.
        val lm = getSystemService(LOCATION_SERVICE) as LocationManager

        return if (!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || application.let {
                BLEManager.getInstance(
                    it
                )
            }.isDeviceBlueToothOpen())
        ) {
            createOpenBleGpsAlertDialog();
            false
        } else {
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                createOpenGpsAlertDialog()
                false
            } else if (!application.let { BLEManager.getInstance(it) }.isDeviceBlueToothOpen()) {
                createOpenBleAlertDialog()
                false
            } else {
                true
            }
        }
    }

    /**
     * Shown when pre-Android 12 permissions are denied. Dismissing it by any means, including the
     * confirm button, resets dialogExist and finishes the activity, so a scan is never retried
     * from this screen.
     */
    private fun createPermissionAlertDialog() {
        if (!dialogExist) {
            dialogExist = true
            val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.get_gps_permission)
            val deviceErrorDialog =
                AlertDialog.Builder(this).setView(dialogBinding.root)
            val dialog = deviceErrorDialog.create()
            dialog.apply {
                setOnDismissListener {
                    dialogExist = false
                    finish()
                }
                // The background is made transparent so only the inflated dialog layout is drawn.
                // The window is sized after show() to the dp_270 dimension, with the height
                // wrapping the content.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                show()
                val width = resources.getDimension(R.dimen.dp_270).toInt()
                window?.setLayout(
                    width,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            // Dismissing here runs the dismiss listener above, which closes the screen.
            dialogBinding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * Same dialog pattern as above; shown by checkBleGpsOpen when only Bluetooth is off.
     */
    private fun createOpenBleAlertDialog() {
        if (!dialogExist) {
            dialogExist = true

            val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.please_open_ble)
            val deviceErrorDialog =
                AlertDialog.Builder(this).setView(dialogBinding.root)
            val dialog = deviceErrorDialog.create()
            dialog.apply {
                setOnDismissListener {
                    dialogExist = false
                    finish()
                }
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                show()
                val width = resources.getDimension(R.dimen.dp_270).toInt()
                window?.setLayout(
                    width,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            dialogBinding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * Same pattern; shown when GPS and Bluetooth are both off.
     */
    private fun createOpenBleGpsAlertDialog() {
        if (!dialogExist) {
            dialogExist = true
            val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.please_open_ble_gps)
            val deviceErrorDialog =
                AlertDialog.Builder(this).setView(dialogBinding.root)
            val dialog = deviceErrorDialog.create()
            dialog.apply {
                setOnDismissListener {
                    dialogExist = false
                    finish()
                }
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                show()
                val width = resources.getDimension(R.dimen.dp_270).toInt()
                window?.setLayout(
                    width,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            dialogBinding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * Same pattern; shown when GPS is off while Bluetooth is on.
     */
    private fun createOpenGpsAlertDialog() {
        if (!dialogExist) {
            dialogExist = true
            val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.please_open_gps)
            val deviceErrorDialog =
                AlertDialog.Builder(this).setView(dialogBinding.root)
            val dialog = deviceErrorDialog.create()
            dialog.apply {
                setOnDismissListener {
                    dialogExist = false
                    finish()
                }
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                show()
                val width = resources.getDimension(R.dimen.dp_270).toInt()
                window?.setLayout(
                    width,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            dialogBinding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * Same pattern; shown when the Android 12 Bluetooth and location permissions are denied.
     */
    private fun create12PermissionAlertDialog() {
        if (!dialogExist) {
            dialogExist = true
            val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
            dialogBinding.dialogTitle.text = getString(R.string.get_12_ble_gps_permission)
            val deviceErrorDialog =
                AlertDialog.Builder(this).setView(dialogBinding.root)
            val dialog = deviceErrorDialog.create()
            dialog.apply {
                setOnDismissListener {
                    dialogExist = false
                    finish()
                }
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                show()
                val width = resources.getDimension(R.dimen.dp_270).toInt()
                window?.setLayout(
                    width,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            dialogBinding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }
    }


}
