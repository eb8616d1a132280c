/*
 * Robolectric tests of scanning, connecting, the saved-device list, renaming and authentication,
 * run against a ShmaController that plays the light. setUp clears the app and powers on a fresh
 * light, so no state carries from one test to the next. The helpers openScan and scanAndTap chain
 * the device list, its scan button and the scan screen, and hand back the screen that started the
 * next activity. Tests then check which screen opened, the Room row stored under the light's
 * address, and the commands the light received. Each command is compared by its text before the
 * first comma.
 */
package com.albevan.SHINMAO

import android.content.pm.PackageManager
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import com.albevan.SHINMAO.ui.activity.ble_scan.BleScanActivity
import com.albevan.SHINMAO.ui.activity.main_mode.MainModeActivity
import com.albevan.SHINMAO.ui.activity.main_program.MainProgramActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shma.ShmaController

/** Jobs 2, 3, 4 and 14: scanning, connecting, the saved devices, renaming and authentication. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    /**
     * Recreated in setUp for every test. Tests change fields such as mode or inRange before
     * anything connects, so the app meets the changed light.
     */
    private lateinit var light: ShmaController
    /**
     * A getter, so every access calls getDatabase again and no DAO object is kept in a field
     * between tests.
     */
    private val dao get() = RoomDbHelper.getDatabase(RuntimeEnvironment.getApplication()).getBleDeviceDao()

    @Before
    fun setUp() {
        resetApp()
        light = ShmaController().powerOn()
    }

    /**
     * The cast throws ClassCastException if tapping imgScan started anything other than
     * BleScanActivity.
     */
    private fun openScan(): BleScanActivity {
        val list = launchApp()
        list.binding.imgScan.performClick()
        return next(list) as BleScanActivity
    }

    /**
     * Makes the phone ready, checks that exactly one row named "SHMA" is listed, taps it and
     * returns once an activity start is queued. Callers read which screen it was with opened.
     */
    private fun scanAndTap(): BleScanActivity {
        phoneReady()
        val scan = openScan()
        val rows = scan.findViewById<RecyclerView>(R.id.rv_scan_device)
        idleUntil { rows.childCount == 1 }
        assertEquals("SHMA", rows.getChildAt(0).findViewById<TextView>(R.id.tv_device_name).text.toString())
        // Gives further advertisements 300 ms to arrive. A duplicate row would fail the next
        // assertion.
        idleFor(300)
        assertEquals("listed once however often it advertises", 1, rows.childCount)
        rows.getChildAt(0).performClick()
        idleUntil { shadowOf(scan).peekNextStartedActivity() != null }
        return scan
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so a later next(...) can still open it.
     * The !! throws if the intent carries no component.
     */
    private fun opened(from: android.app.Activity) = shadowOf(from).peekNextStartedActivity().component!!.className

    @Test
    fun scanConnectsStoresAndOpensProgramScreen() {
        val scan = scanAndTap()
        assertEquals(MainProgramActivity::class.java.name, opened(scan))
        // The stored name must be SHMA_ followed by exactly three digits, for example "SHMA_042".
        assertTrue(dao.getDevice(light.address).name.matches(Regex("SHMA_\\d{3}")))
        // Drops the authentication lines, which start with "1,", and keeps each command's text
        // before the first comma, so "D,12" becomes "D".
        val commands = light.received.filter { !it.startsWith("1,") }.map { it.substringBefore(',') }
        assertEquals(listOf("F", "4", "D", "6", "3", "J", "8", "2"), commands)
        // Authentication: the challenge 1,n was answered 1,n,(n mod 3), and the link stays up.
        val answer = light.received.single { it.startsWith("1,") }.split(',').map { it.toInt() }
        // For the line "1,7,1" the list is [1, 7, 1], and 7 mod 3 = 1 matches the third value.
        assertEquals(answer[1] % 3, answer[2])
        // Waits a further 300 ms so that a link dropped after the answer would show up as not
        // connected.
        idleFor(300)
        assertTrue(light.authenticated && light.isConnected)
    }

    @Test
    fun scanOpensModeScreenForWeatherMode() {
        // Mode 3 is set before the scan, so the connection reads it and must open MainModeActivity
        // instead of MainProgramActivity.
        light.mode = 3
        assertEquals(MainModeActivity::class.java.name, opened(scanAndTap()))
    }

    @Test
    fun scanScreenConnectsAgainAfterTheLinkDropsOnceConnected() {
        phoneReady()
        val scan = openScan()
        val rows = scan.findViewById<RecyclerView>(R.id.rv_scan_device)
        idleUntil { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        // The link drops once it is up, while the screen is still reading the light.
        while (light.received.isEmpty()) shadowOf(Looper.getMainLooper()).runOneTask()
        light.dropLink()
        // The progress view going GONE marks the failed attempt as over. The second tap on the
        // same row must then connect normally.
        idleUntil { scan.findViewById<View>(R.id.progress).visibility == View.GONE }
        rows.getChildAt(0).performClick()
        idleUntil { shadowOf(scan).peekNextStartedActivity() != null }
        assertEquals(MainProgramActivity::class.java.name, opened(scan))
    }

    @Test
    fun scanErrorsShowTheirDialogAndCloseTheScreen() {
        // Permissions are withheld, so the scan screen requests them. The test answers that
        // request itself, denying every permission it asked for.
        phoneReady(permissions = false)
        var scan = openScan()
        val request = shadowOf(scan).lastRequestedPermission
        // Called directly with the request code and permissions the screen asked for. The result
        // array is sized to match, with one denial per permission.
        scan.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(scan.getString(R.string.get_12_ble_gps_permission), dialogText(R.id.dialog_title))
        dialogTap(R.id.btn_confirm)
        assertTrue(scan.isFinishing)

        // Each triple is (Bluetooth on, location on, expected dialog title). Every case opens a
        // new scan screen, and confirming the dialog must close it.
        val cases = listOf(
            Triple(false, true, R.string.please_open_ble),
            Triple(true, false, R.string.please_open_gps),
            Triple(false, false, R.string.please_open_ble_gps)
        )
        for ((bluetooth, gps, message) in cases) {
            phoneReady(bluetooth, gps)
            scan = openScan()
            assertEquals(scan.getString(message), dialogText(R.id.dialog_title))
            dialogTap(R.id.btn_confirm)
            assertTrue(scan.isFinishing)
        }
    }

    @Test
    fun savedDeviceConnectsByAddressAndConnectedOneOpensAtOnce() {
        // Connecting from the saved list sends the same commands as the scan path, plus a "B"
        // before the final "2".
        val list = launchWithSavedDevice(light)
        tapSavedDevice(list)
        assertEquals(MainProgramActivity::class.java.name, opened(list))
        assertEquals(listOf("F", "4", "D", "6", "3", "J", "8", "B", "2"),
            light.received.filter { !it.startsWith("1,") }.map { it.substringBefore(',') })

        // The second half returns to the list while still connected. That row must show
        // ic_connect, and tapping it must reopen the program screen.
        val program = next(list) as MainProgramActivity
        program.findViewById<android.view.View>(R.id.btn_list).performClick()
        val again = next(program) as BleConnectActivity
        idleUntil { again.binding.rvConnectDevice.childCount == 1 }
        assertTrue(showsImage(again.binding.rvConnectDevice.getChildAt(0).findViewById<android.view.View>(R.id.img_state).background, R.drawable.ic_connect))
        // The count before the second tap. It must be unchanged afterwards, so reopening a
        // connected device sends nothing to the light.
        val sent = light.received.size
        tapSavedDevice(again)
        assertEquals(MainProgramActivity::class.java.name, opened(again))
        assertEquals(sent, light.received.size)
    }

    @Test
    fun savedDeviceTappedAsTheListReloadsConnects() {
        val list = launchWithSavedDevice(light)
        idleUntil { list.binding.rvConnectDevice.childCount == 1 }
        // The list reloads, as on every return to the screen, and the tap comes before its next layout.
        list.viewModel.initDeviceList()
        // Only one looper task runs here. The reload has started but the list has not laid out
        // again, so the click hits the row as it stands.
        shadowOf(Looper.getMainLooper()).runOneTask()
        list.binding.rvConnectDevice.getChildAt(0).performClick()
        idleUntil { shadowOf(list).peekNextStartedActivity() != null }
        assertEquals(MainProgramActivity::class.java.name, opened(list))
    }

    @Test
    fun savedDeviceOutOfRangeAsksToReconnect() {
        // An out-of-range light never answers. The toast is given up to 12 s, and the light must
        // still be unconnected afterwards.
        light.inRange = false
        val list = launchWithSavedDevice(light)
        list.binding.rvConnectDevice.let { rows ->
            idleUntil { rows.childCount == 1 }
            rows.getChildAt(0).performClick()
        }
        idleUntil(timeoutMs = 12000) { ShadowToast.getTextOfLatestToast() == list.getString(R.string.please_reconnect) }
        assertFalse(light.isConnected)
    }

    @Test
    fun renameStoresTheNameWhileConnectedOnly() {
        var list = launchWithSavedDevice(light)
        list.binding.toolbarConnect.imgIcon.performClick()
        idleUntil { list.binding.drawerLayout.isDrawerOpen(Gravity.START) }
        list.binding.sidebar.btnName.performClick()
        idleUntil { !list.binding.drawerLayout.isDrawerOpen(Gravity.START) }
        assertTrue(ShadowDialog.getLatestDialog() == null)

        tapSavedDevice(list)
        val program = next(list)
        program.findViewById<android.view.View>(R.id.btn_list).performClick()
        // Going to the list from the program screen must open the device list again, which
        // deviceList returns.
        list = deviceList(next(program))
        list.binding.sidebar.btnName.performClick()
        assertEquals("Tank", dialogText(R.id.et_name))
        // Types the new name straight into the dialog's field before confirming.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.et_name).text = "Living room"
        dialogTap(R.id.btn_confirm)
        assertEquals("Living room", dao.getDevice(light.address).name)
        idleUntil {
            list.binding.rvConnectDevice.childCount == 1 &&
                list.binding.rvConnectDevice.getChildAt(0).findViewById<TextView>(R.id.tv_device_name).text.toString() == "Living room"
        }
    }
}
