/*
 * Holds process-wide lighting state in companion fields and reacts when the whole app moves
 * between foreground and background. When the process stops, it resets that state with clearAll
 * and disconnects BLE. On the next start it relaunches the connection screen as a fresh task.
 * isAppInForground gates that relaunch, so the first start after launch does nothing. onCreate
 * must register the observer and set context before any code reads context, since reading an unset
 * lateinit throws.
 */
package com.albevan.SHINMAO

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.entity.ColorItem
import com.albevan.SHINMAO.entity.Schedule
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity

internal const val TAG = "MyApplication"

class MyApplication : Application(), LifecycleObserver {

    companion object {
        lateinit var context: Context
        var isInit = false
        var schedule: MutableList<Schedule> = ArrayList()
        var memory: MutableList<ColorItem> = ArrayList()
        var version = ""
        var lightState = true
        var nowMode = -1
        var normalRed = 255
        var normalGreen = 255
        var normalBlue = 255
        var normalWhite = 255

        var focus = -1
        var preMode = -1

        /**
         * Resets state to the values a disconnected session starts from; nowMode becomes 0 rather
         * than its initial -1, while isInit, focus and preMode keep their values.
         */
        fun clearAll() {
            schedule = ArrayList()
            memory = ArrayList()
            version = ""
            lightState = true
            nowMode = 0
            normalRed = 255
            normalGreen = 255
            normalBlue = 255
            normalWhite = 255
        }

        /**
         * Replaces the entry at index num, so schedule must already hold at least num + 1 entries
         * or set throws; for example, num 2 needs size 3. After clearAll the list is empty, so
         * every call throws until it is refilled.
         */
        fun addSchedule(num: Int, hour: Int, minute: Int, r: Int, g: Int, b: Int, w: Int) {
            schedule[num] = Schedule(
                number = num,
                startHour = hour,
                startMinute = minute,
                r = r,
                g = g,
                b = b,
                w = w
            )
        }
    }

    /**
     * False only between an ON_STOP and the next ON_START.
     */
    var isAppInForground = true

    override fun onCreate() {
        super.onCreate()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        context = applicationContext
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isAppInForground = false
        Log.d(TAG, "background")
        clearAll()
        BLEManager.getInstance(this).disConnect()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        // The flag starts true, so the ON_START that follows process launch skips the relaunch.
        if(!isAppInForground){
            isAppInForground = true
            Log.d(TAG, "Foreground")
            val intent = Intent(this, BleConnectActivity::class.java)
            // NEW_TASK is required to start an activity from an application context; together with
            // CLEAR_TASK it discards the old task's activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

            startActivity(intent)
        }
    }
}
