/*
 * Shows a privacy page bundled with the app, loaded into a WebView under a toolbar whose back icon
 * closes the screen. While the activity is resumed, its view model listens for BLE events. On a
 * disconnect, it restarts at BleConnectActivity in a fresh task. setStatusBar lets content draw
 * behind a transparent status bar, which is why setView pads the toolbar by the status bar height.
 */
package com.albevan.SHINMAO.ui.activity.privacy

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.databinding.ActivityPrivacyBinding
import com.albevan.SHINMAO.ui.BaseActivity
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity

class PrivacyActivity : BaseActivity() {
    private val binding by lazy {  ActivityPrivacyBinding.inflate(layoutInflater) }
    private val viewModel:PrivacyViewModel by lazy {
        ViewModelProvider(this,PrivacyViewModelFactory(application)).get(PrivacyViewModel::class.java)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window flags are set before the content view is attached.
        setStatusBar()
        setContentView(binding.root)
        setView()
        setListener()
        setObserver()
    }
    override fun onResume() {
        super.onResume()
        // Listening is on only between onResume and onPause, so a disconnect is only acted on
        // while this screen is in the foreground.
        viewModel.register()
    }
    override fun onPause() {
        super.onPause()
        viewModel.unregister()
    }
    private fun setView(){
        // Top padding keeps the toolbar below the transparent status bar that the layout draws
        // under.
        binding.toolbarPrivacy.toolbar.setPadding(0,getStatusBarHeight(),0,0)
        binding.drawerLayout.fitsSystemWindows=false
        binding.drawerLayout.clipToPadding=false
        binding.sidebar.tvFirmwareVersion.text= MyApplication.version
        binding.toolbarPrivacy.imgIcon.setImageResource(R.drawable.ic_back)
        binding.toolbarPrivacy.toolbarTitle.text=getString(R.string.sidebar_privacy)
        binding.wvPrivacy.loadUrl("file:///android_asset/Privacy20231201.htm")
    }
    private fun setListener(){
        binding.toolbarPrivacy.imgIcon.setOnClickListener {
            finish()
        }
    }
    private fun setObserver(){
        viewModel.disconnectLiveData.observe(this){
            val intent= Intent(this,BleConnectActivity::class.java)
            // CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back cannot return
            // here after a disconnect.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }
    private fun setStatusBar() {  //设置系统状态栏沉浸
        // On Lollipop and later both branches run: the translucent flag is added, then cleared,
        // and replaced by layout flags with a transparent bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //表示应从系统绘制向屏幕边缘扩展
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility=
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) //表示绘制背后的每一种系统栏的背景
            window.statusBarColor = Color.TRANSPARENT // 设置状态栏透明
        }
    }
}
