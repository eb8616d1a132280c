/*
 * Lets the user change one entry of MyApplication.schedule, chosen by the "schedule" intent extra:
 * its start time on a wheel time picker, and its red, green, blue and white levels through four
 * percentage seek bars or a tap on a saved color from MyApplication.memory. Each color change is
 * passed to the view model with setColor and shown in the page background as a pure hue. Saving
 * runs checkTime first, then a chain driven by LiveData: setRecordColor, then setRecordTime when
 * setRecordColorLiveData fires. When setRecordSuccessLiveData fires, it either picks a new focus
 * and calls setNowRecord, or restores the default mode and closes the screen. checkTime and
 * sortSchedule sort the shared schedule list by start time while they work and put it back in
 * number order before returning.
 */
package com.albevan.SHINMAO.ui.activity.edit

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.albevan.SHINMAO.MyApplication
import com.albevan.SHINMAO.R
import com.albevan.SHINMAO.adapter.ColorAdapter
import com.albevan.SHINMAO.adapter.OnClickColorListener
import com.albevan.SHINMAO.databinding.ActivityEditBinding
import com.albevan.SHINMAO.databinding.DialogErrorBinding
import com.albevan.SHINMAO.entity.Schedule
import com.albevan.SHINMAO.ui.BaseActivity
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class EditActivity : BaseActivity(), OnClickColorListener, SeekBar.OnSeekBarChangeListener {

    private val binding by lazy { ActivityEditBinding.inflate(layoutInflater) }
    private val viewModel by lazy { ViewModelProvider(this,EditViewModelFactory(application)).get(EditViewModel::class.java) }
    private val colorAdapter by lazy { ColorAdapter(this, this) }
    /**
     * Index into MyApplication.schedule taken from the intent; it stays -1 only when onCreate
     * finishes early.
     */
    var scheduleNum = -1
    /**
     * r, g, b and w hold channel values in 0..255 for the record being edited. They are -1 until
     * onCreate copies them from the schedule, and color taps and seek bars update them afterwards.
     */
    var r = -1
    var g = -1
    var b = -1
    var w = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(binding.root)
        // A missing or negative extra closes the screen at once. The return skips setView, which
        // would otherwise index the schedule list with -1.
        if (intent.getIntExtra("schedule", -1) >= 0) {
            scheduleNum = intent.getIntExtra("schedule", -1)
            r = MyApplication.schedule[scheduleNum].r
            g = MyApplication.schedule[scheduleNum].g
            b = MyApplication.schedule[scheduleNum].b
            w = MyApplication.schedule[scheduleNum].w
            viewModel.setColor(r, g, b, w)
        } else {
            finish()
            return
        }
        // setView runs before setListener, so setting the seek bar progress there does not fire
        // onProgressChanged and resend the color.
        setView()
        setListener()
        setObserver()
    }

    override fun onResume() {
        super.onResume()
        // register here and unregister in onPause are paired, so each register is matched by an
        // unregister whenever the screen leaves the foreground.
        viewModel.register()
    }

    override fun onPause() {
        super.onPause()
        viewModel.unregister()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun setView() {
        MyApplication.schedule.sortBy { it.number }
        // setStatusBar draws a transparent status bar over the layout, so the toolbar is padded
        // down by the status bar height.
        binding.toolbarEdit.toolbar.setPadding(0, getStatusBarHeight(), 0, 0)
        binding.toolbarEdit.imgIcon.setImageResource(R.drawable.ic_cancel)
        binding.toolbarEdit.imgPower.setImageResource(R.drawable.ic_done)
        binding.toolbarEdit.imgPower.visibility = View.VISIBLE
        binding.toolbarEdit.toolbarTitle.text = getString(R.string.edit_title)

        // Horizontal scrolling is switched off, so the saved colors stay in one fixed row.
        binding.rvColor.layoutManager =
            object : LinearLayoutManager(this, HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        binding.rvColor.adapter = colorAdapter
        colorAdapter.setData(MyApplication.memory)

        // Pure black and pure white cannot be shown as a hue. All-off RGB shows white when the
        // white channel is on and black otherwise, and full RGB shows white.
        if (r == 0 && g == 0 && b == 0) {
            if (w > 0) {
                binding.root.setBackgroundColor(Color.rgb(255, 255, 255))
            } else {
                binding.root.setBackgroundColor(Color.rgb(0, 0, 0))
            }
        } else if (r == 255 && g == 255 && b == 255) {
            binding.root.setBackgroundColor(Color.rgb(255, 255, 255))
        } else {
            // Other colors keep only their hue, at full saturation and value, so 100,0,0 and
            // 255,0,0 both give pure red.
            val h = rgbTohsl(r, g, b)
            val arr = floatArrayOf(h, 1f, 1f)
            binding.root.setBackgroundColor(Color.HSVToColor(arr))
        }
        binding.tpEdit.setDefaultValue(
            TimeEntity.target(
                MyApplication.schedule[scheduleNum].startHour,
                MyApplication.schedule[scheduleNum].startMinute,
                0
            )
        )

        // Bars show percentages: 255 / 2.55 rounds to 100, and 0 stays 0.
        binding.seekbarRed.progress = (r / 2.55).roundToInt()
        binding.seekbarGreen.progress = (g / 2.55).roundToInt()
        binding.seekbarBlue.progress = (b / 2.55).roundToInt()
        binding.seekbarWhite.progress = (w / 2.55).roundToInt()
        binding.txtCustomRedValue.text = binding.seekbarRed.progress.toString()
        binding.txtCustomGreenValue.text = binding.seekbarGreen.progress.toString()
        binding.txtCustomBlueValue.text = binding.seekbarBlue.progress.toString()
        binding.txtCustomWhiteValue.text = binding.seekbarWhite.progress.toString()
    }

    private fun setListener() {
        // Cancel only asks the view model to restore the default mode; the screen closes through
        // the showModeLiveData or setFocusLiveData observers.
        binding.toolbarEdit.imgIcon.setOnClickListener {
            viewModel.setDefaultMode()
        }

        binding.toolbarEdit.imgPower.setOnClickListener {
            if (checkTime()) {
                // Only the color is sent here. The time follows from the setRecordColorLiveData
                // observer once this step reports back.
                viewModel.setRecordColor(scheduleNum, r, g, b, w)
            } else {
                val dialogBinding = DialogErrorBinding.inflate(layoutInflater)
                val deviceErrorDialog = AlertDialog.Builder(this).setView(dialogBinding.root)
                val dialog = deviceErrorDialog.create()
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                dialog.show()
                // The width is set after show() so that it applies to the dialog's created window:
                // 270dp wide, with the height wrapping the content.
                dialog.window?.setLayout(
                    resources.getDimension(R.dimen.dp_270).toInt(),
                    WindowManager.LayoutParams.WRAP_CONTENT
                )

                dialogBinding.btnConfirm.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }

        binding.seekbarRed.setOnSeekBarChangeListener(this)
        binding.seekbarGreen.setOnSeekBarChangeListener(this)
        binding.seekbarBlue.setOnSeekBarChangeListener(this)
        binding.seekbarWhite.setOnSeekBarChangeListener(this)
    }

    // Checks that the picked time lies between the start times of the neighbouring schedules
    private fun checkTime(): Boolean {
        var flag = true
        // Sorting by start time puts each schedule's neighbours next to it. Indices 0 and 5 are
        // hard-coded, so the first and last entries wrap to each other across midnight.
        MyApplication.schedule.sortWith(compareBy({ it.startHour }, { it.startMinute }))
        var sortNumber = -1
        // Finds where the edited schedule landed after the sort by matching its number against
        // scheduleNum.
        for (i in MyApplication.schedule.indices) {
            if (MyApplication.schedule[i].number == scheduleNum) {
                sortNumber = i
            }
        }
        val hour = binding.tpEdit.selectedHour
        val min = binding.tpEdit.selectedMinute
        val next: Schedule
        val prev: Schedule
        when (sortNumber) {
            0 -> {
                next = MyApplication.schedule[1]
                prev = MyApplication.schedule[5]
            }
            5 -> {
                next = MyApplication.schedule[0]
                prev = MyApplication.schedule[4]
            }
            else -> {
                next = MyApplication.schedule[sortNumber + 1]
                prev = MyApplication.schedule[sortNumber - 1]
            }

        }
        // This gap crosses midnight, so a time passes if it is after prev or before next. With
        // prev 22:30 and next 06:00, 23:15 and 05:59 pass, while 22:30 and 12:00 fail.
        if (prev.startHour > next.startHour) {
            flag = flag and if (hour > prev.startHour) {
                true
            } else if (hour == prev.startHour) {
                min > prev.startMinute
            } else if (hour < next.startHour) {
                true
            } else if (hour == next.startHour) {
                min < next.startMinute
            } else {
                false
            }
        } else if (prev.startHour < next.startHour) {
            // In an ordinary gap both checks must hold: strictly after prev and strictly before
            // next. With prev 08:00 and next 12:30, 12:29 passes, while 08:00 and 12:30 fail.
            flag = flag and if (hour > prev.startHour) {
                true
            } else if (hour == prev.startHour) {
                min > prev.startMinute
            } else {
                false
            }
            flag = flag and if (hour < next.startHour) {
                true
            } else if (hour == next.startHour) {
                min < next.startMinute
            } else {
                false
            }
        } else {
            // Both neighbours start in the same hour. If prev is the earlier one, only that hour
            // between the two minutes passes: with prev 08:10 and next 08:40, 08:20 passes and
            // 08:10, 08:50 and 09:00 fail. Otherwise the gap crosses midnight: any other hour
            // passes, and in that hour a minute after prev or before next.
            val crossesMidnight = prev.startMinute > next.startMinute
            flag = flag and if (hour == prev.startHour || hour == next.startHour) {
                if (prev.startMinute > min && next.startMinute > min) {
                    crossesMidnight
                } else if (prev.startMinute < min && next.startMinute > min) {
                    true
                } else if (prev.startMinute < min && next.startMinute < min) {
                    crossesMidnight
                } else {
                    false
                }
            } else {
                crossesMidnight
            }
        }
        // Restores number order, leaving the list as setView arranged it.
        MyApplication.schedule.sortBy { it.number }
        return flag
    }

    private fun setObserver() {
        viewModel.loadingLiveData.observe(this) {
            // A null value leaves the progress overlay as it is.
            if (it == true) binding.progress.root.visibility = View.VISIBLE
            else if (it == false) binding.progress.root.visibility = View.GONE
        }

        viewModel.setRecordSuccessLiveData.observe(this) {
            // Last step of the save chain. In mode 0 a new focus is computed before the current
            // record is sent; in any other mode the default mode is restored and the screen
            // closes.
            if (MyApplication.nowMode == 0) {
                sortSchedule()
            } else {
                viewModel.setDefaultMode()
                finish()
            }
        }

        viewModel.disconnectLiveData.observe(this) {
            val intent = Intent(this, BleConnectActivity::class.java)
            // Clearing the task removes this screen along with the rest of the back stack, so only
            // the connect screen remains.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }

        viewModel.setRecordColorLiveData.observe(this) {
            // Second step of the save chain: sends the time read from the picker at the moment the
            // color step reports back.
            viewModel.setRecordTime(
                scheduleNum,
                binding.tpEdit.selectedHour,
                binding.tpEdit.selectedMinute
            )
        }

        viewModel.showModeLiveData.observe(this) {
            if (!it) finish()
        }

        viewModel.setFocusLiveData.observe(this){
            if (it == true) {
                viewModel.setDefaultMode()
                finish()
            }
        }
    }

    // Focuses the last schedule whose start time has already passed today
    private fun sortSchedule() {
        if (MyApplication.nowMode == 0){
            var flag = false
            MyApplication.schedule.sortWith(compareBy({ it.startHour }, { it.startMinute }))
            // Each schedule whose start is at or before the current time overwrites the focus, so
            // the latest one already passed wins. With starts 06:00, 12:00 and 18:00 and the clock
            // at 13:05, focus becomes the 12:00 schedule.
            for (i in 0 until 6) {
                var next: Int = i
                if (i != 5) {
                    next += 1
                }
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > MyApplication.schedule[i].startHour) {
                    flag = true
                    MyApplication.focus = MyApplication.schedule[i].number
                } else if (Calendar.getInstance()
                        .get(Calendar.HOUR_OF_DAY) == MyApplication.schedule[i].startHour
                ) {
                    if (Calendar.getInstance()
                            .get(Calendar.MINUTE) >= MyApplication.schedule[i].startMinute
                    ) {
                        flag = true
                        MyApplication.focus = MyApplication.schedule[i].number
                    }
                }
            }
            // Before the earliest start of the day, focus falls back to the schedule with the
            // latest start time.
            if (!flag) MyApplication.focus = MyApplication.schedule[5].number
            MyApplication.schedule.sortBy { it.number }
            viewModel.setNowRecord()
        }
    }

    private fun setStatusBar() {
        // On KitKat the status bar is made translucent. From Lollipop that flag is cleared again,
        // and a transparent bar is drawn over content laid out full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    // Returns the hue (0..360) of the given RGB color
    private fun rgbTohsl(r: Int, g: Int, b: Int): Float {

        val max: Int = max(max(r, g), b)
        val min: Int = min(min(r, g), b)

        var hue = 0f
        // Grey levels have no hue and return 0, which also avoids dividing by zero.
        if (max == min) {
            hue = 0.0f
        } else if (max == r && g >= b) {
            hue = (g - b).toFloat() / (max - min) * 60
        } else if (max == r && g < b) {
            hue = (g - b).toFloat() / (max - min) * 60 + 360
        } else if (max == g) {
            // When green or blue is largest, the hue is offset by 120 or 240; for example, 0,0,255
            // gives 240.
            hue = (b - r).toFloat() / (max - min) * 60 + 120
        } else if (max == b) {
            hue = (r - g).toFloat() / (max - min) * 60 + 240
        }

        // Keeps the hue below 360, as HSVToColor expects.
        while (hue >= 360) hue -= 360

        return hue
    }

    /**
     * Applies the saved color at the tapped position in MyApplication.memory.
     */
    override fun onClickColor(position: Int) {
        if (MyApplication.memory[position].r == 0 && MyApplication.memory[position].g == 0 && MyApplication.memory[position].b == 0) {
            if (w > 0) {
                binding.root.setBackgroundColor(Color.rgb(255, 255, 255))
            } else {
                binding.root.setBackgroundColor(Color.rgb(0, 0, 0))
            }
        } else if (MyApplication.memory[position].r == 255 && MyApplication.memory[position].g == 255 && MyApplication.memory[position].b == 255) {
            binding.root.setBackgroundColor(Color.rgb(255, 255, 255))
        } else {
            val h = rgbTohsl(
                MyApplication.memory[position].r,
                MyApplication.memory[position].g,
                MyApplication.memory[position].b
            )
            val arr = floatArrayOf(h, 1f, 1f)
            binding.root.setBackgroundColor(Color.HSVToColor(arr))
        }
        r = MyApplication.memory[position].r
        g = MyApplication.memory[position].g
        b = MyApplication.memory[position].b
        w = MyApplication.memory[position].w
        // Listeners are attached by now, so each bar whose progress changes fires
        // onProgressChanged. That callback updates the bar's label and re-derives the channel from
        // the rounded percentage, and the setColor below then sends the memory values.
        binding.seekbarRed.progress = (r / 2.55).roundToInt()
        binding.seekbarGreen.progress = (g / 2.55).roundToInt()
        binding.seekbarBlue.progress = (b / 2.55).roundToInt()
        binding.seekbarWhite.progress = (w / 2.55).roundToInt()
        viewModel.setColor(
            MyApplication.memory[position].r,
            MyApplication.memory[position].g,
            MyApplication.memory[position].b,
            MyApplication.memory[position].w
        )
    }

    /**
     * Runs for programmatic changes too, since fromUser is not checked.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (seekBar == binding.seekbarRed) {
            // Converts the percentage back to 0..255: 40 gives 102, and 100 gives 255.
            r = (progress * 2.55).roundToInt()
            binding.txtCustomRedValue.text = progress.toString()
            viewModel.setColor(r, g, b, w)
        } else if (seekBar == binding.seekbarGreen) {
            g = (progress * 2.55).roundToInt()
            binding.txtCustomGreenValue.text = progress.toString()
            viewModel.setColor(r, g, b, w)
        } else if (seekBar == binding.seekbarBlue) {
            b = (progress * 2.55).roundToInt()
            binding.txtCustomBlueValue.text = progress.toString()
            viewModel.setColor(r, g, b, w)
        } else if (seekBar == binding.seekbarWhite) {
            w = (progress * 2.55).roundToInt()
            binding.txtCustomWhiteValue.text = progress.toString()
            viewModel.setColor(r, g, b, w)
        }
        Log.d("dsa", "$r $g $b $w")
        // Uses the same background rule as setView, with the updated channels.
        if (r == 0 && g == 0 && b == 0) {
            if (w > 0) {
                binding.root.setBackgroundColor(Color.rgb(255, 255, 255))
            } else {
                binding.root.setBackgroundColor(Color.rgb(0, 0, 0))
            }
        } else if (r == 255 && g == 255 && b == 255) {
            binding.root.setBackgroundColor(Color.rgb(255, 255, 255))
        } else {
            val h = rgbTohsl(r, g, b)
            val arr = floatArrayOf(h, 1f, 1f)
            binding.root.setBackgroundColor(Color.HSVToColor(arr))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
