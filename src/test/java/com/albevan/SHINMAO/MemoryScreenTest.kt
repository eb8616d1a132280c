/*
 * Robolectric tests of the memory screen. setUp connects a light in mode 1, whose memory clock
 * started a day and 1 h 2 min 5 s earlier, and opens the memory screen from the program screen.
 * The tests check three things: the six rows named M1 to M6, that tapping a colour applies it and
 * restarts the clock, and the edit panel. The panel previews a colour on the light, stores it in a
 * slot or as the normal colour, or cancels. Seekbars hold percent, compared as the light's 0–255
 * value divided by 2.55 and rounded. For example, 102 corresponds to 40 and 51 to 20.
 */
package com.albevan.SHINMAO

import android.os.SystemClock
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevan.SHINMAO.ui.activity.main_program.MainProgramActivity
import com.albevan.SHINMAO.ui.activity.mode_memory.MainMemoryActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shma.ShmaController
import kotlin.math.roundToInt

/** Job 7: the memory screen shows, applies, edits and stores the six memory colours. */
@RunWith(RobolectricTestRunner::class)
class MemoryScreenTest {
    private lateinit var light: ShmaController
    private lateinit var memory: MainMemoryActivity

    @Before
    fun setUp() {
        resetApp()
        light = ShmaController().powerOn()
        light.mode = 1
        // A day and 1 h 2 min 5 s ago: the clock shows the time within the day.
        light.memoryShownSince = SystemClock.uptimeMillis() - (86_400 + 3725) * 1000L
        val program = connect(light)
        program.tap(R.id.btn_memory)
        memory = nextWhenAsked(program) as MainMemoryActivity
    }

    private fun text(id: Int) = memory.findViewById<TextView>(id).text.toString()
    private fun seekbar(id: Int) = memory.findViewById<SeekBar>(id)
    /**
     * Waits until all six rows exist before indexing, so n must be 0 to 5.
     */
    private fun row(list: Int, n: Int): View {
        val rows = memory.findViewById<RecyclerView>(list)
        idleUntil { rows.childCount == 6 }
        return rows.getChildAt(n)
    }
    private fun panelOpen() = memory.findViewById<View>(R.id.layout_edit).visibility == View.VISIBLE

    @Test
    fun showsTheColoursAndTheClockAndATapAppliesAColour() {
        idleUntil { text(R.id.tv_time_hr) == "01" }
        assertEquals("02", text(R.id.tv_time_min))
        assertEquals((1..6).map { "M$it" }, (0..5).map { row(R.id.rv_color, it).findViewById<TextView>(R.id.txt_name).text.toString() })

        // Tapping the third colour (index 2) must make it the light's normal colour and reset the
        // clock to 00:00.
        row(R.id.rv_color, 2).findViewById<View>(R.id.layout_color).performClick()
        idleUntil { text(R.id.tv_time_hr) == "00" && text(R.id.tv_time_min) == "00" }
        assertArrayEquals(light.memory[2], light.normal)
        // Keeps only A, B, L and M commands and requires that the last four of them came in this
        // order.
        assertEquals(listOf("A", "B", "L", "M"), light.received.map { it.substringBefore(',') }.filter { it in setOf("A", "B", "L", "M") }.takeLast(4))
    }

    @Test
    fun editPanelPreviewsStoresInASlotOrAsNormalAndCancels() {
        memory.tap(R.id.img_bs_action)
        idleUntil { panelOpen() }
        assertTrue(light.preview)
        // Opening the panel starts a preview and shows the normal colour. Choosing slot 4 shows
        // that slot's colour.
        assertEquals((light.normal[0] / 2.55).roundToInt(), seekbar(R.id.seekbar_red).progress)

        row(R.id.rv_color_edit, 4).findViewById<View>(R.id.layout_color).performClick()
        assertEquals((light.memory[4][2] / 2.55).roundToInt(), seekbar(R.id.seekbar_blue).progress)
        // 40 % × 2.55 = 102, the red value the preview must reach.
        seekbar(R.id.seekbar_red).progress = 40
        idleUntil { light.previewColor[0] == 102 }
        // A copy, so later preview changes cannot alter what the slot is compared with.
        val stored = light.previewColor.copyOf()
        memory.tap(R.id.img_done)
        idleUntil { !panelOpen() }
        assertArrayEquals(stored, light.memory[4])
        assertFalse(light.preview)

        memory.tap(R.id.img_bs_action)
        idleUntil { panelOpen() }
        // With no slot chosen, done stores the normal colour. 20 % × 2.55 = 51 blue.
        seekbar(R.id.seekbar_blue).progress = 20
        memory.tap(R.id.img_done)
        idleUntil { !panelOpen() }
        assertEquals(51, light.normal[2])

        memory.tap(R.id.img_bs_action)
        idleUntil { panelOpen() }
        memory.tap(R.id.img_cancel)
        idleUntil { !panelOpen() }
        assertFalse(light.preview)
    }

    @Test
    fun backReturnsToThePreviousProgramMode() {
        // Back leaves the memory screen for the program mode the light last had, here 6. The
        // destroyed screen's seconds field must then stay unchanged for 1.5 s.
        light.programMode = 6
        memory.tap(R.id.img_icon)
        assertTrue(nextWhenAsked(memory) is MainProgramActivity)
        assertEquals(6, light.mode)
        // The closed screen's clock stops.
        assertTrue(memory.isDestroyed)
        idleFor(100)
        val shown = text(R.id.tv_time_sec)
        idleFor(1500)
        assertEquals(shown, text(R.id.tv_time_sec))
    }
}
