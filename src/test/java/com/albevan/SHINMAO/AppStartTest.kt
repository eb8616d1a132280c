/*
 * Robolectric tests of app start-up with the light powered on. Saved devices are listed in
 * insertion order with the disconnected icon, and the sidebar shows MyApplication.version. An
 * app-status entry marking the package as blocked makes the screen finish without a list adapter.
 */
package com.albevan.SHINMAO

import android.view.View
import android.widget.TextView
import com.albevan.SHINMAO.db.BleDevice
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import hope.AppStatusServer
import shma.ShmaController

/** The start: Android creates MyApplication, then opens the launcher activity with the saved devices. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun setUp() {
        resetApp()
        // The light stand-in is switched on in range, so the started app can scan and connect to it.
        ShmaController().powerOn()
        phoneReady()
    }

    @Test
    fun launcherShowsSavedDevicesAsDisconnected() {
        val app = RuntimeEnvironment.getApplication()
        val dao = RoomDbHelper.getDatabase(app).getBleDeviceDao()
        // Both rows are stored before launch, so the first load already sees them. The name order
        // asserted below is this insertion order.
        dao.insertValue(BleDevice("Kitchen", "00:11:22:33:44:01"))
        dao.insertValue(BleDevice("Aquarium", "00:11:22:33:44:02"))

        val activity = launchApp()

        // The app-status stand-in lists the app: the screen is built.
        idleUntil { activity.binding.rvConnectDevice.childCount == 2 }
        // The rows come from live child views, so the wait for childCount 2 above is what makes
        // indices 0 and 1 valid.
        val rows = (0 until 2).map { activity.binding.rvConnectDevice.getChildAt(it) }
        assertEquals(listOf("Kitchen", "Aquarium"), rows.map { it.findViewById<TextView>(R.id.tv_device_name).text.toString() })
        for (row in rows) {
            assertTrue(showsImage(row.findViewById<View>(R.id.img_state).background, R.drawable.ic_disconnect))
        }
        activity.binding.toolbarConnect.imgIcon.performClick()
        // The version text is read only once the icon click has made it shown.
        idleUntil(activity) { activity.binding.sidebar.tvFirmwareVersion.isShown }
        assertEquals(MyApplication.version, activity.binding.sidebar.tvFirmwareVersion.text.toString())
    }

    @Test
    fun appStatusServerDecidesWhetherTheListIsBuilt() {
        val app = RuntimeEnvironment.getApplication()
        Servers.appStatus.applications[app.packageName] = AppStatusServer.Application("1.0", blocked = true)
        // This is opened directly and cast to BleConnectActivity, and the launch is expected to
        // finish.
        val blocked = open(launchIntent()) as BleConnectActivity
        idleUntil { blocked.isFinishing }
        assertNull(blocked.binding.rvConnectDevice.adapter)

        // Clearing the entry in the same test shows that the unblocked path then builds the
        // adapter.
        Servers.appStatus.applications.clear()
        assertNotNull(launchApp().binding.rvConnectDevice.adapter)
    }
}
