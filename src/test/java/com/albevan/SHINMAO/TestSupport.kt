package com.albevan.SHINMAO

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.albevan.SHINMAO.ble.BLEManager
import com.albevan.SHINMAO.db.BleDevice
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import hope.AppStatusServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ota.FirmwareServer
import shma.ShmaController
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The server stand-ins, started once for the JVM: the app reads their addresses from the two
 * settings, the app-status one once per process (its Retrofit client is static).
 */
object Servers {
    val appStatus = AppStatusServer().start().also { System.setProperty("hope.api.url", it.url) }
    val firmwareFolder: File = Files.createTempDirectory("firmware").toFile()
    val firmware = FirmwareServer(firmwareFolder).start().also { System.setProperty("ota.url", "${it.url}/2024new247.bin") }
}

/** Statics outlive a test in Robolectric's sandbox: each test starts from the app's first state. */
fun resetApp() {
    Servers.firmware
    Servers.appStatus.applications.clear()
    Servers.appStatus.applications[RuntimeEnvironment.getApplication().packageName] = AppStatusServer.Application("1.0")
    for ((owner, field) in listOf(BLEManager::class.java to "instance", RoomDbHelper::class.java to "INSTANCE")) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    screens.clear()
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
fun idleUntil(screen: Activity? = screens.lastOrNull()?.get(), timeoutMs: Long = 15000, done: () -> Boolean) {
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

fun launchIntent(): Intent = RuntimeEnvironment.getApplication().let {
    it.packageManager.getLaunchIntentForPackage(it.packageName)!!
}

/** Starts the app as Android does: MyApplication is up, the launcher intent opens the device list. */
fun launchApp(): BleConnectActivity = deviceList(open(launchIntent()))

/** [screen] is the device list; it builds its views and listeners once the app-status answer has come. */
fun deviceList(screen: Activity): BleConnectActivity {
    val list = screen as BleConnectActivity
    idleUntil { list.binding.rvConnectDevice.adapter != null }
    return list
}

/** Android's side of the screens: the task's activities, driven through their lifecycles. */
val screens = mutableListOf<ActivityController<out Activity>>()

/** Opens the screen [intent] names as Android would: the one below pauses, then stops or goes. */
fun open(intent: Intent): Activity {
    val below = screens.lastOrNull()
    below?.pause()
    @Suppress("UNCHECKED_CAST")
    val screen = Class.forName(intent.component!!.className) as Class<out Activity>
    val controller = Robolectric.buildActivity(screen, intent).setup()
    if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
        below?.stop()
        screens.forEach { it.destroy() }
        screens.clear()
    } else if (below != null && below.get().isFinishing) {
        below.stop().destroy()
        screens.remove(below)
    } else {
        below?.stop()
    }
    screens.add(controller)
    return controller.get()
}

/** The next screen [from] asked Android to open. */
fun next(from: Activity): Activity = open(shadowOf(from).nextStartedActivity)

/** Screens that finished go, and the one below comes back to the front. */
fun settle(): Activity? {
    var top = screens.lastOrNull() ?: return null
    if (!top.get().isFinishing) return top.get()
    while (top.get().isFinishing) {
        top.pause().stop().destroy()
        screens.remove(top)
        top = screens.lastOrNull() ?: return null
    }
    top.restart().resume()
    return top.get()
}

/** The phone's side: Bluetooth LE present, the app's permissions granted, Bluetooth and GPS as given. */
fun phoneReady(bluetooth: Boolean = true, gps: Boolean = true, permissions: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    if (permissions) {
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
    shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(bluetooth)
    shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        .setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
}

/** Lets [ms] of real time pass with the main looper running. */
fun idleFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    idleUntil { System.currentTimeMillis() >= end }
}

/** The dialog on screen now, and its text or button by id. */
fun dialogText(id: Int): String = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

fun dialogTap(id: Int) {
    ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    idleUntil { true }
}

/** Saves [light] as the device "Tank", readies the phone and starts the app at its device list. */
fun launchWithSavedDevice(light: ShmaController): BleConnectActivity {
    RoomDbHelper.getDatabase(RuntimeEnvironment.getApplication()).getBleDeviceDao().insertValue(BleDevice("Tank", light.address))
    phoneReady()
    return launchApp()
}

/** Connects to [light] as a saved device, tapped in the device list, and returns the screen that opens. */
fun connect(light: ShmaController): Activity {
    val list = launchWithSavedDevice(light)
    tapSavedDevice(list)
    return next(list)
}

/** Taps the one saved device in the device list and waits until the app asks for the next screen. */
fun tapSavedDevice(list: BleConnectActivity) {
    val rows = list.binding.rvConnectDevice
    idleUntil { rows.childCount == 1 }
    rows.getChildAt(0).performClick()
    idleUntil { shadowOf(list).peekNextStartedActivity() != null }
}

/** Waits until [from] asks Android for another screen, then opens it. */
fun nextWhenAsked(from: Activity): Activity {
    idleUntil { shadowOf(from).peekNextStartedActivity() != null }
    return next(from)
}

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
}
