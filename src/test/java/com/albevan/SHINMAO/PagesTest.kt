package com.albevan.SHINMAO

import android.webkit.WebView
import com.albevan.SHINMAO.ui.activity.instruction.InstructionActivity
import com.albevan.SHINMAO.ui.activity.privacy.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 12 and 13: the bundled instructions and privacy pages, opened from the device list's sidebar. */
@RunWith(RobolectricTestRunner::class)
class PagesTest {
    @Before
    fun setUp() = resetApp()

    private fun openFromSidebar(tap: (com.albevan.SHINMAO.ui.activity.ble_connect.BleConnectActivity) -> Unit): WebView {
        val list = launchApp()
        list.binding.toolbarConnect.imgIcon.performClick()
        idleUntil(list) { list.binding.sidebar.root.isShown }
        tap(list)
        val page = next(list)
        return page.findViewById(R.id.wv_privacy)
    }

    private fun bundled(url: String): String {
        val path = url.removePrefix("file:///android_asset/")
        return RuntimeEnvironment.getApplication().assets.open(path).bufferedReader().readText()
    }

    @Test
    fun instructionsPageLoadsFromAssets() {
        val web = openFromSidebar { it.binding.sidebar.btnInfo.performClick() }
        assertTrue(web.context is InstructionActivity)
        val url = shadowOf(web).lastLoadedUrl
        assertEquals("file:///android_asset/instrpic/instr.htm", url)
        assertTrue(bundled(url).contains("Firmware update"))
    }

    @Test
    fun privacyPageLoadsFromAssets() {
        val web = openFromSidebar { it.binding.sidebar.btnPrivacy.performClick() }
        assertTrue(web.context is PrivacyActivity)
        val url = shadowOf(web).lastLoadedUrl
        assertEquals("file:///android_asset/Privacy20231201.htm", url)
        assertTrue(bundled(url).contains("package name"))
    }
}
