/*
 * Shows the shared schedule list in a RecyclerView and opens the editor for a tapped entry once
 * the connected device confirms show mode. A tap reaches onEditClick, which records the entry
 * number and asks the view model to send the request. The view model's loading and show-mode
 * LiveData then drive the progress overlay and the start of EditActivity. The view model listens
 * to the BLE manager only between onResume and onPause, and a disconnect sends the user back to
 * BleConnectActivity in a fresh task.
 */
package com.albevan.SHINMAO.ui.activity.time

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.adapter.ListAdapter
import com.albevan.SHINMAO.adapter.OnEditClickListener
import com.albevan.SHINMAO.databinding.ActivityTimeBinding
import com.albevan.SHINMAO.ui.BaseActivity
import com.albevan.SHINMAO.ui.BaseFragmentListener
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import com.albevan.SHINMAO.ui.activity.edit.EditActivity

class TimeActivity : BaseActivity(), BaseFragmentListener, OnEditClickListener {
    private val binding by lazy {
        ActivityTimeBinding.inflate(layoutInflater)
    }
    private val viewModel by lazy {
        ViewModelProvider(this, TimeViewModelFactory(application)).get(TimeViewModel::class.java)
    }

    private val listAdapter by lazy {
        ListAdapter(this, this)
    }
    /**
     * Number of the last tapped entry, sent to EditActivity as the "schedule" extra; it stays -1
     * until a tap happens.
     */
    private var clickNum = -1;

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
        // The shared list is sorted in place by number, so the adapter shows it in order even
        // after another screen has added or changed entries; lists of zero or one entry are left
        // as they are.
        MyApplication.schedule.let { schedules ->
            if (schedules.size > 1) {
                schedules.sortBy {
                    it.number
                }
            }
        }
        listAdapter.setData(MyApplication.schedule)
        // Registered here and dropped in onPause, so BLE replies reach this screen only while it
        // is in front.
        viewModel.register()
    }

    override fun onPause() {
        super.onPause()
        viewModel.unregister()
        overridePendingTransition(0, 0)
    }

    private fun setView() {
        // Pushes content below the status bar, which setStatusBar made transparent with the layout
        // drawn behind it.
        binding.root.setPadding(0, getStatusBarHeight(), 0, 0)
        binding.rvTime.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        listAdapter.setData(MyApplication.schedule)
    }

    private fun setListener() {
        binding.imgDown.setOnClickListener {
            finish()
        }
    }

    private fun setObserver() {
        viewModel.disconnectLiveData.observe(this) {
            Intent(this, BleConnectActivity::class.java).apply {
                // Clearing the task drops this screen and any beneath it, so back does not return
                // to a screen whose device is gone.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(this)
            }
        }
        viewModel.loadingLiveData.observe(this) {
            // A null value leaves the overlay as it is.
            if (it == true) {
                binding.progress.root.visibility = View.VISIBLE
            } else if (it == false) {
                binding.progress.root.visibility = View.GONE
            }
        }
        viewModel.showModeLiveData.observe(this) {
            // Only a true result opens the editor; false only ends the loading state. The true is
            // used up, so a rebuilt screen, on rotation say, does not open the editor again.
            if (it) {
                startActivity(
                    Intent(this, EditActivity::class.java).putExtra(
                        "schedule",
                        clickNum
                    )
                )
                viewModel.showModeLiveData.value = false
            }
        }
    }

    private fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.window
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            // On Lollipop and later, the translucent flag set just above is removed again in
            // favour of a transparent status bar drawn over a full-screen layout.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onEditClick(num: Int) {
        // Stored before the request, so the number is ready when the device's reply opens the
        // editor.
        clickNum = num
        viewModel.setShowMode()
    }
}
