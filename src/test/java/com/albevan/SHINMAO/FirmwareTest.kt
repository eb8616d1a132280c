/*
 * Robolectric tests of the firmware update, started from either the program or the mode screen.
 * serve writes a firmware file of a chosen size into Servers.firmwareFolder, and confirmUpdate
 * starts the update through the OTA dialog. updates watches the progress text through the whole
 * update, waits for the success toast, and checks several things: the light holds the same bytes,
 * it arrived in three blocks, progress runs 0, 33, 66 and 100 %, and the app ends on a
 * disconnected device list. The last test cancels a large download part way and expects nothing to
 * reach the light.
 */
package com.albevan.SHINMAO

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity
import com.albevan.SHINMAO.ui.activity.main_mode.MainModeActivity
import com.albevan.SHINMAO.ui.activity.main_program.MainProgramActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shma.ShmaController
import java.io.File
import kotlin.random.Random

/** Job 11: the firmware update, downloaded from the firmware server and uploaded to the light block by block. */
@RunWith(RobolectricTestRunner::class)
class FirmwareTest {
    private lateinit var light: ShmaController

    @Before
    fun setUp() {
        resetApp()
        light = ShmaController().powerOn()
    }

    private fun serve(size: Int): ByteArray =
        Random(size).nextBytes(size).also { File(Servers.firmwareFolder, "2024new247.bin").writeBytes(it) }

    private fun confirmUpdate(screen: Activity): TextView {
        screen.tap(R.id.btn_ota)
        assertEquals(screen.getString(R.string.firmware_update), dialogText(R.id.dialog_title))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // After confirming, the latest dialog is the progress dialog. Its tv_progress is returned
        // for watching.
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress)
    }

    private fun updates(screen: Activity) {
        // 40 000 bytes are expected to arrive as 3 blocks. That gives 1/3 → 33 % and 2/3 → 66 %
        // after truncation, matching the list checked below.
        val file = serve(40_000)
        val shown = mutableListOf<String>()
        confirmUpdate(screen).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) { shown.add(s.toString()) }
        })
        // Up to 30 s is allowed for the whole download and upload to finish.
        idleUntil(timeoutMs = 30_000) { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.firmware_update_success) }
        assertArrayEquals(file, light.firmware)
        assertEquals(3, light.blocks.size)
        // Download progress, then the upload from 0 % block by block to 100 %.
        val upload = shown.lastIndexOf("0 %")
        assertTrue(shown.take(upload).any { it != "0 %" && it != "100 %" })
        // distinct removes repeats of the same percentage.
        assertEquals(listOf("0 %", "33 %", "66 %", "100 %"), shown.drop(upload).distinct())
        assertTrue(nextWhenAsked(screen) is BleConnectActivity)
        assertFalse(light.isConnected)
    }

    @Test
    fun programScreenUpdatesTheFirmware() {
        updates(connect(light) as MainProgramActivity)
    }

    @Test
    fun modeScreenUpdatesTheFirmware() {
        light.mode = 4
        updates(connect(light) as MainModeActivity)
    }

    @Test
    fun lightAskingForFastModeGetsEveryBlockUnasked() {
        // With fastMode set, the same three blocks and progress steps are expected.
        light.fastMode = true
        light.mode = 4
        updates(connect(light) as MainModeActivity)
    }

    @Test
    fun cancelWhileDownloadingStopsTheDownload() {
        // At 8 000 000 bytes, the download is still running when cancel is tapped. After 500 ms
        // the copy in filesDir must be shorter than that, no block must have reached the light,
        // and the link must still be up.
        serve(8_000_000)
        val program = connect(light)
        confirmUpdate(program)
        val dialog = ShadowDialog.getLatestDialog()
        dialogTap(R.id.btn_cancel)
        assertFalse(dialog.isShowing)
        idleFor(500)
        assertTrue(File(program.filesDir, "2024new247.bin").length() < 8_000_000)
        assertTrue(light.blocks.isEmpty())
        assertTrue(light.isConnected)
    }
}
