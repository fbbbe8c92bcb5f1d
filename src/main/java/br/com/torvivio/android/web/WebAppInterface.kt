/*
 * Exposes a JavaScript bridge to the WebView: printOrder and openSettings are called off the UI
 * thread and hand work to the main looper. printOrder claims a shared flag so only one print runs
 * at a time. It checks the current page on the main thread, then moves to a new worker thread.
 * That thread reads printer settings, validates the JSON, formats ESC/POS bytes and sends them
 * over Bluetooth. Toasts are posted back to the main thread.
 */
package br.com.torvivio.android.web

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.widget.Toast

import br.com.torvivio.android.MainActivity
import br.com.torvivio.android.printer.BluetoothPrinterManager
import br.com.torvivio.android.printer.EscPosFormatter
import br.com.torvivio.android.settings.AppPreferences

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * Ponte JavaScript exposta ao WebView.
 */
class WebAppInterface(
    private val activity: MainActivity,
    private val prefs: AppPreferences
) {
    private val printer = BluetoothPrinterManager()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Stays true from a successful claim until the finally block or the untrusted-page branch
     * clears it; any path that skips the reset would block every later print.
     */
    private val printing = AtomicBoolean(false)

    @JavascriptInterface
    fun printOrder(json: String) {
        // Atomic claim, so two quick calls from the page cannot both start printing.
        if (!printing.compareAndSet(false, true)) {
            toast("Impressão já em andamento...")
            return
        }
        main.post {
            if (!activity.currentPageIsTrusted()) {
                printing.set(false)
                toast("Impressão bloqueada fora do sistema.")
                return@post
            }
            // Bluetooth and formatting work runs on its own thread rather than the main looper.
            Thread {
                try {
                    val address = prefs.printerAddress
                    if (address.isBlank()) {
                        toast("Selecione uma impressora nas configurações.")
                        return@Thread
                    }
                    val order = JSONObject(json)
                    // Validação mínima do JSON esperado
                    if (!order.has("itens") || (!order.has("pedido") && !order.has("totalCentavos"))) {
                        toast("Dados de impressão inválidos.")
                        return@Thread
                    }
                    // The formatter receives the raw string, not the parsed object.
                    val bytes = EscPosFormatter.formatOrderJson(json, prefs.paperWidthMm)
                    printer.print(address, bytes)
                    toast("Comprovante enviado à impressora.")
                } catch (e: Exception) {
                    toast("Falha na impressão: ${e.message ?: "erro"}")
                } finally {
                    // Also runs on the early return@Thread exits inside try, so the flag is always
                    // released on the worker path.
                    printing.set(false)
                }
            }.start()
        }
    }

    @JavascriptInterface
    fun openSettings() {
        main.post { activity.openSettings() }
    }

    private fun toast(msg: String) {
        // Posted to the main looper because the worker thread also calls this.
        main.post {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        }
    }
}
