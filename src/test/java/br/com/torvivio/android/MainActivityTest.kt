/*
 * Runs MainActivity under Robolectric and checks the main screen in four cases: a configured URL,
 * no URL, load errors, and pages of other origins. Each test writes the URL through the same
 * AppPreferences the activity reads, before setup runs onCreate and onResume. It then inspects the
 * WebView through its shadow and the error panel through panelText.
 */
package br.com.torvivio.android

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import java.lang.reflect.Proxy

import br.com.torvivio.android.settings.AppPreferences
import br.com.torvivio.android.web.WebAppInterface

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Built on the application context, so the values written here are the ones the activity sees.
     */
    private val prefs = AppPreferences(RuntimeEnvironment.getApplication())

    /**
     * The URL must be stored before setup, because setup's onResume performs the first load.
     * Passing null leaves it unset.
     */
    private fun start(url: String?) = Robolectric.buildActivity(MainActivity::class.java).also {
        if (url != null) prefs.baseUrl = url
        it.setup()
    }

    private fun MainActivity.web() = findViewById<WebView>(R.id.webView)!!

    /**
     * Returns null while the panel is hidden, otherwise "title: message", the form the assertions
     * compare against.
     */
    private fun MainActivity.panelText(): String? =
        if (findViewById<View>(R.id.errorPanel)!!.visibility != View.VISIBLE) null
        else "${findViewById<TextView>(R.id.errorTitle)!!.text}: ${findViewById<TextView>(R.id.errorMessage)!!.text}"

    private fun MainActivity.openedSettings(button: Int): Boolean {
        findViewById<View>(button)!!.performClick()
        // True only when the click started an activity whose component is SettingsActivity.
        return shadowOf(this).nextStartedActivity?.component?.className == SettingsActivity::class.java.name
    }

    @Test
    fun loadsTheSystemWithTheBridgeAndFollowsANewUrl() {
        val controller = start("https://loja.exemplo.com/")
        val activity = controller.get()
        // The URL was stored with a trailing slash, and the test expects it loaded without one.
        assertEquals("https://loja.exemplo.com", shadowOf(activity.web()).lastLoadedUrl)
        assertTrue(shadowOf(activity.web()).getJavascriptInterface("Android") is WebAppInterface)
        assertTrue(activity.web().settings.javaScriptEnabled && activity.web().settings.domStorageEnabled)
        assertNull(activity.panelText())
        assertTrue(activity.openedSettings(R.id.fabSettings))

        prefs.baseUrl = "https://nova.exemplo.com"
        // Pausing and resuming reruns onResume, which loads the new URL because it differs from
        // the last one loaded.
        controller.pause().resume()
        assertEquals("https://nova.exemplo.com", shadowOf(activity.web()).lastLoadedUrl)
    }

    @Test
    fun withNoUrlTheErrorPanelLeadsToSettingsAndNothingLoads() {
        val activity = start(null).get()
        assertEquals("URL do sistema não configurada: Defina a URL do sistema nas configurações.", activity.panelText())
        assertNull(shadowOf(activity.web()).lastLoadedUrl)
        assertFalse(activity.currentPageIsTrusted())
        assertTrue(activity.openedSettings(R.id.btnOpenSettings))
    }

    @Test
    fun aMainFrameLoadErrorShowsThePanelAndRetryLoadsAgain() {
        val activity = start("http://loja.exemplo.com").get()
        val client = shadowOf(activity.web()).webViewClient
        // Only getErrorCode and getDescription are overridden; the panel shows the description.
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_CONNECT
            override fun getDescription() = "net::ERR_CONNECTION_REFUSED"
        }
        // A dynamic proxy answers isForMainFrame with the given flag and null for every other
        // method, which is all the client's check needs.
        fun request(mainFrame: Boolean) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
            if (method.name == "isForMainFrame") mainFrame else null
        } as WebResourceRequest

        client.onReceivedError(activity.web(), request(mainFrame = false), error)
        assertNull(activity.panelText())
        client.onReceivedError(activity.web(), request(mainFrame = true), error)
        assertEquals("Falha ao carregar o sistema: net::ERR_CONNECTION_REFUSED", activity.panelText())

        // Navigating away first makes the final lastLoadedUrl prove that retry reloaded the system
        // URL. Retry can do so because force=true skips the same-URL check.
        activity.web().loadUrl("about:blank")
        activity.findViewById<View>(R.id.btnRetry)!!.performClick()
        assertNull(activity.panelText())
        assertEquals("http://loja.exemplo.com", shadowOf(activity.web()).lastLoadedUrl)
    }

    @Test
    fun trustsOnlyPagesOfTheConfiguredSystem() {
        val activity = start("http://loja.exemplo.com:8080/vendas").get()
        val trusted = listOf(
            "http://loja.exemplo.com:8080/pedidos/1", "http://loja.exemplo.com:9090/",
            "https://loja.exemplo.com:8080/", "http://outra.exemplo.com:8080/"
        ).map { activity.web().loadUrl(it); activity.currentPageIsTrusted() }
        // Only the first page matches scheme, host and port 8080, and its different path does not
        // matter. Port 9090, https and another host each fail.
        assertEquals(listOf(true, false, false, false), trusted)
    }
}
