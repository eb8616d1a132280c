/*
 * Shows the built-in instructions page in a WebView inside a drawer layout whose content is drawn
 * under a transparent status bar. onCreate sets the window flags, inflates the binding, then
 * configures views, click handlers and LiveData observers. The view model listens to the BLE
 * manager only between onResume and onPause. A disconnect sends the user back to the connection
 * screen in a fresh task, and the loading flag toggles a progress overlay.
 */
package com.albevan.SHINMAO.ui.activity.instruction

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.ViewModelProvider

import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.databinding.ActivityInstructionBinding
import com.albevan.SHINMAO.ui.BaseActivity
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity

class InstructionActivity : BaseActivity() {
    /**
     * Lazy, so the binding is first inflated when onCreate touches it.
     */
    private val binding by lazy { ActivityInstructionBinding.inflate(layoutInflater) }
    private val viewModel by lazy {
        // The factory passes the Application into InstructionViewModel, and the provider returns
        // the same instance across configuration changes.
        ViewModelProvider(
            this, InstructionViewModelFactory(application)
        ).get(InstructionViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(binding.root)
        setView()
        setListener()
        setObserver()
    }

    override fun onResume() {
        super.onResume()
        viewModel.register()
    }

    override fun onPause() {
        super.onPause()
        viewModel.unregister()
    }

    private fun setView() {
        // Because the status bar is transparent and the layout extends under it, the toolbar is
        // pushed down by the status bar height so its icon and title stay below the bar.
        binding.toolbarInstruction.toolbar.setPadding(0, getStatusBarHeight(), 0, 0)
        binding.drawerLayout.fitsSystemWindows = false
        binding.drawerLayout.clipToPadding = false
        binding.sidebar.tvFirmwareVersion.text = MyApplication.version
        binding.toolbarInstruction.imgIcon.setImageResource(R.drawable.ic_back)
        binding.toolbarInstruction.toolbarTitle.text = getString(R.string.sidebar_info)

        binding.wvPrivacy.settings.javaScriptEnabled = true //設定 WebView 屬性，能夠執行Javascript指令
        binding.wvPrivacy.settings.setSupportZoom(true) //支援縮放
        binding.wvPrivacy.settings.setBuiltInZoomControls(true) //顯示縮放控制元件
        binding.wvPrivacy.settings.displayZoomControls = false //隱藏系統縮放控制元件
        binding.wvPrivacy.loadUrl("file:///android_asset/instrpic/instr.htm")  //載入網頁
    }

    private fun setListener() {
        binding.toolbarInstruction.imgIcon.setOnClickListener {
            this.finish()
        }
        binding.sidebar.btnPrivacy.setOnClickListener {
        }
        binding.sidebar.btnList.setOnClickListener {
        }
        binding.sidebar.btnName.setOnClickListener {
        }
    }

    private fun setObserver() {
        viewModel.disconnectLiveData.observe(this) {
            val nextIntent = Intent(this, BleConnectActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
            // back does not return to this screen.
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(nextIntent)
        }

        viewModel.loadingLiveData.observe(this){
            when (it) {
                true -> {
                    binding.progress.root.visibility = View.VISIBLE
                }
                false -> {
                    binding.progress.root.visibility = View.GONE
                }

            }
        }
    }
    /**
     * On Lollipop and later the translucent flag set for KitKat is cleared again and replaced by a
     * transparent status bar colour with fullscreen-stable layout flags; KitKat alone keeps the
     * translucent flag.
     */
    private fun setStatusBar() {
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
}
