/*
 * Robolectric tests that the device list's sidebar opens the instructions and privacy pages from
 * the app's bundled assets. openFromSidebar opens the drawer, runs the given tap and returns the
 * WebView of the page that started. assertBundledPage checks the URL that was loaded and that the
 * asset file at that path contains the expected text.
 */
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
        // The button can only be tapped once the sidebar is showing.
        idleUntil(list) { list.binding.sidebar.root.isShown }
        tap(list)
        val page = next(list)
        // Both pages are looked up under the same view id, wv_privacy.
        return page.findViewById(R.id.wv_privacy)
    }

    /** The page [web] loaded is [url], and the built app's assets hold it with [text] in it. */
    private fun assertBundledPage(web: WebView, url: String, text: String) {
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // Strips the asset URL prefix, leaving the path inside the assets folder, for example
        // "instrpic/instr.htm".
        val path = url.removePrefix("file:///android_asset/")
        assertTrue(RuntimeEnvironment.getApplication().assets.open(path).bufferedReader().readText().contains(text))
    }

    @Test
    fun instructionsPageLoadsFromAssets() {
        val web = openFromSidebar { it.binding.sidebar.btnInfo.performClick() }
        assertTrue(web.context is InstructionActivity)
        assertBundledPage(web, "file:///android_asset/instrpic/instr.htm", "Firmware update")
    }

    @Test
    fun privacyPageLoadsFromAssets() {
        val web = openFromSidebar { it.binding.sidebar.btnPrivacy.performClick() }
        assertTrue(web.context is PrivacyActivity)
        assertBundledPage(web, "file:///android_asset/Privacy20231201.htm", "package name")
    }
}
