/*
 * Robolectric tests of what happens when the link is lost, when the app goes to the background and
 * back, and when the back key is pressed. Each test connects a fresh ShmaController and reaches a
 * screen. It then drops the link, stops the app or presses back. assertBackAtDisconnectedList
 * checks the common outcome: the device list is showing, the app-wide schedule, memory and version
 * in MyApplication are cleared, and the device row shows it is disconnected. The background test
 * first makes androidx.startup create ProcessLifecycleOwner, so that stopping and restarting the
 * last activity counts as the whole app leaving and returning.
 */
package com.albevan.SHINMAO

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import com.albevan.SHINMAO.ui.activity.edit.EditActivity
import com.albevan.SHINMAO.ui.activity.instruction.InstructionActivity
import com.albevan.SHINMAO.ui.activity.main_mode.MainModeActivity
import com.albevan.SHINMAO.ui.activity.main_program.MainProgramActivity
import com.albevan.SHINMAO.ui.activity.mode_memory.MainMemoryActivity
import com.albevan.SHINMAO.ui.activity.privacy.PrivacyActivity
import com.albevan.SHINMAO.ui.activity.time.TimeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shma.ShmaController

/** Job 15: link loss, the app going to the background and back, and the back keys. */
@RunWith(RobolectricTestRunner::class)
class LinkLossTest {
    private lateinit var light: ShmaController

    @Before
    fun setUp() {
        resetApp()
        light = ShmaController().powerOn()
    }

    /**
     * Fails if the screen opened after the loss is anything other than BleConnectActivity. It then
     * waits for the single row and checks both the disconnected icon and the light's own state.
     */
    private fun assertBackAtDisconnectedList(list: Activity) {
        assertTrue(list is BleConnectActivity)
        assertTrue(MyApplication.schedule.isEmpty() && MyApplication.memory.isEmpty() && MyApplication.version == "")
        val rows = (list as BleConnectActivity).binding.rvConnectDevice
        idleUntil { rows.childCount == 1 }
        assertTrue(showsImage(rows.getChildAt(0).findViewById<View>(R.id.img_state).background, R.drawable.ic_disconnect))
        assertFalse(light.isConnected)
    }

    @Test
    fun linkLossOnAnyDeviceScreenReturnsToTheDeviceList() {
        // Each pair gives a screen class and a way to reach it from the program screen. The editor
        // is reached through the schedule list's first row.
        val ways: List<Pair<Class<*>, (Activity) -> Activity>> = listOf(
            MainProgramActivity::class.java to { program -> program },
            MainModeActivity::class.java to { program -> program.tap(R.id.btn_thunder); nextWhenAsked(program) },
            MainMemoryActivity::class.java to { program -> program.tap(R.id.btn_memory); nextWhenAsked(program) },
            TimeActivity::class.java to { program -> program.tap(R.id.btn_setting); nextWhenAsked(program) },
            EditActivity::class.java to { program ->
                program.tap(R.id.btn_setting)
                val list = nextWhenAsked(program)
                val rows = list.findViewById<RecyclerView>(R.id.rv_time)
                idleUntil { rows.childCount > 0 }
                rows.getChildAt(0).findViewById<View>(R.id.btn_edit).performClick()
                nextWhenAsked(list)
            },
            InstructionActivity::class.java to { program -> program.tap(R.id.btn_info); next(program) },
            PrivacyActivity::class.java to { program -> program.tap(R.id.btn_privacy); next(program) }
        )
        for ((screenClass, reach) in ways) {
            // Mode 0 makes connect open MainProgramActivity, which every way in the list starts
            // from.
            light.mode = 0
            val screen = reach(connect(light))
            assertEquals(screenClass, screen.javaClass)
            light.dropLink()
            // Whatever screen is open, the light dropping the link must lead straight to the
            // disconnected list.
            assertBackAtDisconnectedList(nextWhenAsked(screen))
        }
    }

    @Test
    fun backgroundDropsTheLinkAndForegroundOpensTheDeviceList() {
        val app = RuntimeEnvironment.getApplication()
        // Android creates the app's content providers as the process starts: androidx.startup's
        // starts ProcessLifecycleOwner.
        app.contentResolver.acquireContentProviderClient("com.albevan.SHINMAO.androidx-startup")!!.close()
        val program = connect(light)
        idleFor(200)
        assertTrue(light.isConnected)

        // Stopping the last activity must drop the link and clear the schedule.
        screens.last().pause().stop()
        idleUntil { !light.isConnected }
        assertTrue(MyApplication.schedule.isEmpty())

        screens.last().restart().resume()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(BleConnectActivity::class.java.name, intent.component!!.className)
        // Masks the two flags so that any other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertBackAtDisconnectedList(open(intent))
        // The program screen is gone, as the clear-task flag asks.
        assertTrue(program.isDestroyed)
    }

    private fun pressBack(screen: Activity) {
        // A down event followed by an up event, as a real key press sends.
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun backKeysLeadToTheDeviceListAndCloseTheApp() {
        // Mode 0 opens the program screen and mode 2 the mode screen. Back from either must open
        // the device list. The link is then dropped so the next round connects afresh.
        for (mode in listOf(0, 2)) {
            light.mode = mode
            val screen = connect(light)
            assertTrue(screen is MainProgramActivity || screen is MainModeActivity)
            pressBack(screen)
            val list = next(screen)
            assertTrue(list is BleConnectActivity)
            light.dropLink()
            idleUntil { !light.isConnected }
        }
        val list = screens.last().get()
        // Back on the device list must finish it, closing the app.
        pressBack(list)
        assertTrue(list.isFinishing)
    }
}
