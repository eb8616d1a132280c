package com.albevan.SHINMAO

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.content.Intent
import android.os.Looper
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Statics outlive a test in Robolectric's sandbox: each test starts from the app's first state. */
fun resetApp() {
    for ((owner, field) in listOf(BLEManager::class.java to "instance", RoomDbHelper::class.java to "INSTANCE")) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    MyApplication.clearAll()
    MyApplication.nowMode = -1
    MyApplication.focus = -1
    MyApplication.preMode = -1
    MyApplication.isInit = false
}

/**
 * Runs the main looper (and its clock) until [done] holds; real threads get real time meanwhile.
 * Each pass also draws [screen]'s window, as the display would, so animations and canvases run.
 */
fun idleUntil(screen: Activity? = null, timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        screen?.window?.decorView?.let { it.draw(Canvas(Bitmap.createBitmap(it.width.coerceAtLeast(1), it.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))) }
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Whether [drawable] shows the image file [resId]: the app's art tells its states apart by colour. */
fun showsImage(drawable: Drawable?, resId: Int): Boolean =
    (drawable as BitmapDrawable).bitmap.sameAs(
        BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().resources, resId)
    )

/** Starts the app as Android does: MyApplication is up, the launcher intent opens the device list. */
fun launchApp(): BleConnectActivity {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activity = open(launch) as BleConnectActivity
    idleUntil { activity.binding.rvConnectDevice.adapter != null }
    return activity
}

/** Opens the screen [intent] names, as Android would for the intent an activity started. */
fun open(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val screen = Class.forName(intent.component!!.className) as Class<out Activity>
    return Robolectric.buildActivity(screen, intent).setup().get()
}

/** The next screen [from] asked Android to open. */
fun next(from: Activity): Activity = open(shadowOf(from).nextStartedActivity)
