/*
 * Robolectric tests of the schedule list and the schedule editor. setUp adjusts the light's six
 * schedules, connects and opens the list. The editor must keep each schedule's time between its
 * neighbours: too early or too late brings the time_error dialog and sends nothing. Within one
 * shared hour only the minutes between the neighbours are allowed, and the first schedule's window
 * wraps past midnight. Colours appear in percent, as the 0–255 value divided by 2.55 and rounded.
 */
package com.albevan.SHINMAO

import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevan.SHINMAO.ui.activity.edit.EditActivity
import com.albevan.SHINMAO.ui.activity.time.TimeActivity
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shma.ShmaController
import kotlin.math.roundToInt

/** Jobs 8 and 9: the schedule list and the schedule editor. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    private lateinit var light: ShmaController
    private lateinit var list: TimeActivity

    @Before
    fun setUp() {
        resetApp()
        light = ShmaController().powerOn()
        // Schedule 1 gets minute 5, so the list's two-digit format is checked on a one-digit
        // value.
        light.schedules[1].minute = 5
        // Schedules 4 and 5 start in the same hour as 3: 12:00, 12:20, 12:40.
        light.schedules[4].apply { hour = 12; minute = 20 }
        light.schedules[5].apply { hour = 12; minute = 40 }
        val program = connect(light)
        program.tap(R.id.btn_setting)
        list = nextWhenAsked(program) as TimeActivity
    }

    /**
     * Waits for all six rows, so callers may index 0 to 5.
     */
    private fun rows(): List<android.view.View> {
        val rv = list.findViewById<RecyclerView>(R.id.rv_time)
        idleUntil { rv.childCount == 6 }
        return (0..5).map { rv.getChildAt(it) }
    }

    private fun row(n: Int, id: Int) = rows()[n].findViewById<TextView>(id).text.toString()

    private fun edit(n: Int): EditActivity {
        rows()[n].findViewById<android.view.View>(R.id.btn_edit).performClick()
        return nextWhenAsked(list) as EditActivity
    }

    private fun EditActivity.pick(hour: Int, minute: Int) {
        // Sets the wheels' hour and minute pickers, the layout's first and second children.
        val wheels = findViewById<TimeWheelLayout>(R.id.tp_edit)
        (wheels.getChildAt(0) as NumberPicker).value = hour
        (wheels.getChildAt(1) as NumberPicker).value = minute
    }

    /** Picks [hour]:[minute], confirms, and expects the time error, which it closes. */
    private fun EditActivity.assertRefused(hour: Int, minute: Int) {
        pick(hour, minute)
        tap(R.id.img_power)
        assertEquals(getString(R.string.time_error), dialogText(R.id.dialog_title))
        dialogTap(R.id.btn_confirm)
    }

    @Test
    fun listShowsTheSixSchedulesInOrder() {
        for (n in 0..5) {
            val s = light.schedules[n]
            // For example, hour 9 and minute 5 read "09 : 05".
            assertEquals("%02d : %02d".format(s.hour, s.minute), row(n, R.id.tv_time))
            val percent = s.color.map { (it / 2.55).roundToInt() }
            assertEquals("R ${percent[0]}  G ${percent[1]}  B ${percent[2]}  W ${percent[3]}", row(n, R.id.tv_color))
        }
    }

    @Test
    fun editStoresTimeAndColourBetweenItsNeighbours() {
        val edit = edit(2)
        assertTrue(light.preview)
        val wheels = edit.findViewById<TimeWheelLayout>(R.id.tp_edit)
        assertEquals(8, wheels.selectedHour)
        edit.findViewById<android.widget.SeekBar>(R.id.seekbar_green).progress = 10
        edit.pick(9, 15)
        val sent = light.received.size
        edit.tap(R.id.img_power)
        idleUntil { edit.isFinishing }
        val after = light.received.drop(sent).map { it.substringBefore(',') }
        assertEquals(listOf("9", "C", "I", "L"), after)
        assertEquals(9, light.schedules[2].hour)
        assertEquals(15, light.schedules[2].minute)
        assertEquals(26, light.schedules[2].color[1])
        assertFalse(light.preview)
        // The list must come back showing the new time.
        settle()
        idleUntil { row(2, R.id.tv_time) == "09 : 15" }
    }

    @Test
    fun timeOutsideTheNeighboursIsRefusedAndCancelLeavesPreview() {
        val edit = edit(2)
        val sent = light.received.size
        edit.assertRefused(13, 0)
        idleFor(200)
        assertEquals(sent, light.received.size)
        assertEquals(8, light.schedules[2].hour)

        edit.tap(R.id.img_icon)
        idleUntil { edit.isFinishing }
        assertFalse(light.preview)
    }

    @Test
    fun neighboursInOneHourLeaveOnlyTheMinutesBetweenThem() {
        // Schedule 4 sits between 12:00 and 12:40. 13:00 and 12:50 are refused, and 12:30 is
        // stored.
        val edit = edit(4)
        edit.assertRefused(13, 0)
        edit.assertRefused(12, 50)
        edit.pick(12, 30)
        edit.tap(R.id.img_power)
        idleUntil { edit.isFinishing }
        assertEquals(30, light.schedules[4].minute)
    }

    @Test
    fun listRecreatedAfterTheEditorClosesOpensNoEditor() {
        val edit = edit(2)
        edit.tap(R.id.img_icon)
        idleUntil { edit.isFinishing }
        settle()
        // A rotation, say: the screen is built anew and keeps its view model.
        screens.last().recreate()
        idleFor(200)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun firstScheduleWrapsAroundMidnightToItsNeighbours() {
        // Schedule 0's window wraps around midnight. 5:00 is refused, and 22:30 is stored.
        val edit = edit(0)
        edit.assertRefused(5, 0)
        edit.pick(22, 30)
        edit.tap(R.id.img_power)
        idleUntil { edit.isFinishing }
        assertEquals(22, light.schedules[0].hour)
        assertEquals(30, light.schedules[0].minute)
    }
}
