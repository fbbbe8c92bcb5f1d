/*
 * Hosts the configured web system in a WebView and exposes WebAppInterface to its pages as the
 * JavaScript object "Android". onCreate wires the views, the bridge and the error handling.
 * onResume calls loadSystem, which loads the URL from AppPreferences and skips the load when the
 * URL has not changed since the last one. A main-frame load error or a missing URL covers the page
 * with the error panel through showError, and that panel's retry button forces a reload.
 * currentPageIsTrusted compares the page now shown with the configured URL.
 */
package br.com.torvivio.android

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import br.com.torvivio.android.databinding.ActivityMainBinding
import br.com.torvivio.android.settings.AppPreferences
import br.com.torvivio.android.web.WebAppInterface

/**
 * Tela principal: o sistema web no WebView, com a ponte de impressão.
 */
class MainActivity : Activity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var prefs: AppPreferences

    // URL carregada por último, para recarregar só quando a configuração muda.
    private var loadedUrl = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPreferences(this)

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.addJavascriptInterface(WebAppInterface(this, prefs), "Android")
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Errors from subresources and inner frames are ignored. Only a failure of the
                // page itself hides it behind the panel.
                if (request.isForMainFrame) {
                    showError("Falha ao carregar o sistema", error.description.toString(), retry = true)
                }
            }
        }

        binding.fabSettings.setOnClickListener { openSettings() }
        binding.btnOpenSettings.setOnClickListener { openSettings() }
        binding.btnRetry.setOnClickListener { loadSystem(force = true) }
    }

    override fun onResume() {
        super.onResume()
        loadSystem(force = false)
    }

    private fun loadSystem(force: Boolean) {
        // Resetting loadedUrl here means that if the same URL is configured again after being
        // cleared, it still loads instead of being skipped as unchanged.
        if (!prefs.hasUrl()) {
            loadedUrl = ""
            showError("URL do sistema não configurada", "Defina a URL do sistema nas configurações.", retry = false)
            return
        }
        val url = prefs.baseUrl
        // Example: after returning from settings with the same URL, onResume passes force=false
        // and returns here, keeping the page. The retry button passes force=true and reloads it. A
        // panel left by a failed load therefore stays until retry or a URL change.
        if (!force && url == loadedUrl) return
        loadedUrl = url
        binding.errorPanel.visibility = View.GONE
        binding.webView.loadUrl(url)
    }

    private fun showError(title: String, message: String, retry: Boolean) {
        binding.errorTitle.text = title
        binding.errorMessage.text = message
        binding.btnRetry.visibility = if (retry) View.VISIBLE else View.GONE
        binding.errorPanel.visibility = View.VISIBLE
    }

    fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    /** True only while the page shown is the configured system: same scheme, host and port. */
    fun currentPageIsTrusted(): Boolean {
        val base = prefs.baseUrl
        val current = binding.webView.url
        if (base.isBlank() || current.isNullOrBlank()) return false
        val expected = Uri.parse(base)
        val shown = Uri.parse(current)
        return expected.host != null &&
            expected.scheme.equals(shown.scheme, ignoreCase = true) &&
            expected.host.equals(shown.host, ignoreCase = true) &&
            expected.port == shown.port
    }
}
