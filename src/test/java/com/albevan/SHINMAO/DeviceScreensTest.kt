/*
 * Robolectric tests of the program and mode screens driving the light. Each test connects a fresh
 * ShmaController, taps the screen's buttons and checks two things: the light's fields (lightOn,
 * mode, focus, resets, isConnected) and the drawables the screen shows. The numbers the tests
 * expect for each mode are 0 schedule, 1 memory, 2 thunder, 3 sunny, 4 cloudy, 5 night and 6
 * origin. redrawCancelled reads the mode screen's private refreshTimer by reflection to check that
 * the clock face stops in the background. That only works while the field keeps that name and
 * type.
 */
package com.albevan.SHINMAO

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.albevan.SHINMAO.db.RoomDbHelper
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import com.albevan.SHINMAO.ui.activity.canvas.CanvasInit
import com.albevan.SHINMAO.ui.activity.main_mode.MainModeActivity
import com.albevan.SHINMAO.ui.activity.main_program.MainProgramActivity
import com.albevan.SHINMAO.ui.activity.mode_memory.MainMemoryActivity
import com.albevan.SHINMAO.ui.activity.time.TimeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shma.ShmaController
import java.util.Timer
import java.util.TimerTask

/** Jobs 5 and 6: the program and mode screens drive the light. */
@RunWith(RobolectricTestRunner::class)
class DeviceScreensTest {
    private lateinit var light: ShmaController

    @Before
    fun setUp() {
        resetApp()
        light = ShmaController().powerOn()
    }

    /**
     * Reads the ImageView's foreground drawable, not its background.
     */
    private fun image(screen: android.app.Activity, id: Int) = screen.findViewById<ImageView>(id).drawable

    /** Whether [screen]'s redraw timer was cancelled: a cancelled Timer takes no task. */
    private fun redrawCancelled(screen: android.app.Activity): Boolean {
        // A renamed or missing refreshTimer field throws NoSuchFieldException. Any type other than
        // java.util.Timer fails the cast.
        val timer = screen.javaClass.getDeclaredField("refreshTimer").apply { isAccessible = true }.get(screen) as Timer
        // Timer.schedule throws IllegalStateException once the timer is cancelled, and runCatching
        // turns that into true. On a live timer a no-op task is queued and runs at once.
        return runCatching { timer.schedule(object : TimerTask() { override fun run() {} }, 0) }.isFailure
    }

    @Test
    fun powerButtonTurnsTheLightOffAndOn() {
        val program = connect(light) as MainProgramActivity
        val mask = program.findViewById<View>(R.id.view_close_mask_2)
        program.tap(R.id.img_power)
        idleUntil { mask.visibility == View.VISIBLE }
        assertFalse(light.lightOn)
        assertTrue(showsImage(image(program, R.id.img_power), R.drawable.ic_power_off))
        program.tap(R.id.img_power)
        idleUntil { mask.visibility == View.GONE }
        assertTrue(light.lightOn)
        assertTrue(showsImage(image(program, R.id.img_power), R.drawable.ic_power_on))
    }

    @Test
    fun programModeButtonsSetTheModeAndTheScreenFollows() {
        val program = connect(light) as MainProgramActivity
        val origin = program.findViewById<CanvasInit>(R.id.canvas_init)
        assertTrue(showsImage(image(program, R.id.btn_schedule), R.drawable.btn_schedule_select))

        program.tap(R.id.btn_origin)
        idleUntil { origin.visibility == View.VISIBLE }
        assertEquals(6, light.mode)
        assertTrue(showsImage(image(program, R.id.btn_origin), R.drawable.btn_origin_select))
        assertTrue(showsImage(image(program, R.id.btn_setting), R.drawable.btn_setting_disable))
        // The light's focus must come to match the focus shown on the origin canvas.
        idleUntil { light.focus == origin.getFocus() }
        program.tap(R.id.btn_setting)
        idleFor(100)
        assertNull(shadowOf(program).peekNextStartedActivity())

        program.tap(R.id.btn_schedule)
        idleUntil { origin.visibility == View.GONE }
        assertEquals(0, light.mode)
        assertTrue(showsImage(image(program, R.id.btn_schedule), R.drawable.btn_schedule_select))
        program.tap(R.id.btn_setting)
        val list = nextWhenAsked(program) as TimeActivity
        list.tap(R.id.img_down)
        // img_down on the schedule list closes it, and settle must land back on this same program
        // screen.
        assertEquals(program, settle())

        program.tap(R.id.btn_memory)
        assertTrue(nextWhenAsked(program) is MainMemoryActivity)
        assertEquals(1, light.mode)
    }

    @Test
    fun weatherModeOpensTheModeScreenWhichSwitchesAndReturns() {
        val program = connect(light) as MainProgramActivity
        program.tap(R.id.btn_thunder)
        val mode = nextWhenAsked(program) as MainModeActivity
        assertEquals(2, light.mode)
        val name = mode.findViewById<TextView>(R.id.tv_mode)
        assertEquals(mode.getString(R.string.thunder), name.text.toString())
        assertTrue(showsImage(image(mode, R.id.img_mode), R.drawable.thunder))
        assertTrue(showsImage(image(mode, R.id.btn_thunder), R.drawable.btn_thunder_select))

        val weather = listOf(
            listOf(R.id.btn_sunny, 3, R.string.sunny, R.drawable.sunny, R.drawable.btn_sunny_select),
            listOf(R.id.btn_cloudy, 4, R.string.cloudy, R.drawable.cloudy, R.drawable.btn_cloudy_select),
            listOf(R.id.btn_night, 5, R.string.night, R.drawable.night, R.drawable.btn_night_select)
        )
        // Destructures each five-Int list through List's component1 to component5: button id, mode
        // number, name, picture, selected icon.
        for ((button, number, text, picture, selected) in weather) {
            mode.tap(button)
            idleUntil { name.text.toString() == mode.getString(text) }
            assertEquals(number, light.mode)
            assertTrue(showsImage(image(mode, R.id.img_mode), picture))
            assertTrue(showsImage(image(mode, button), selected))
            assertTrue(showsImage(image(mode, R.id.btn_thunder), R.drawable.btn_thunder_unselect))
        }

        // In the background the clock face's redraw timer stops, and back in front it runs again.
        screens.last().pause().stop()
        assertTrue(redrawCancelled(mode))
        screens.last().restart().resume()
        assertFalse(redrawCancelled(mode))

        // Origin leaves the mode screen for the program screen and sets mode 6.
        mode.tap(R.id.btn_origin)
        assertTrue(nextWhenAsked(mode) is MainProgramActivity)
        assertEquals(6, light.mode)
    }

    @Test
    fun resetConfirmedResetsTheLightAndReturnsToTheDeviceList() {
        // Starts in mode 6 so the reset's return to mode 0 can be seen. Confirming must send
        // exactly one reset, drop the link and show the list with the device disconnected.
        light.mode = 6
        val program = connect(light) as MainProgramActivity
        program.tap(R.id.btn_reset)
        assertEquals(program.getString(R.string.reset), dialogText(R.id.dialog_title))
        assertEquals(program.getString(R.string.reset_hint), dialogText(R.id.txt_hint))
        dialogTap(R.id.btn_confirm)
        val list = nextWhenAsked(program) as BleConnectActivity
        assertEquals(1, light.resets)
        assertEquals(0, light.mode)
        assertFalse(light.isConnected)
        idleUntil { list.binding.rvConnectDevice.childCount == 1 }
        assertTrue(showsImage(list.binding.rvConnectDevice.getChildAt(0).findViewById<View>(R.id.img_state).background, R.drawable.ic_disconnect))
    }

    @Test
    fun renameFromTheProgramScreenUpdatesTheTitle() {
        val program = connect(light) as MainProgramActivity
        val title = program.findViewById<TextView>(R.id.toolbar_title)
        assertEquals("Tank", title.text.toString())
        program.tap(R.id.btn_name)
        assertEquals("Tank", dialogText(R.id.et_name))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.et_name).text = "Reef"
        dialogTap(R.id.btn_confirm)
        idleUntil { title.text.toString() == "Reef" }
        assertEquals("Reef", RoomDbHelper.getDatabase(program).getBleDeviceDao().getDevice(light.address).name)
    }
}
