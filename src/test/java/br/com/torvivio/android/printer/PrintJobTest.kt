/*
 * Exercises printing end to end. A real MainActivity registers the bridge, and the test calls
 * printOrder on it as a page would, then waits for the toast the job ends with. The first test
 * reads the bytes the job wrote to the Bluetooth socket and compares them with EscPosFormatter's
 * output. The second checks the refusals for no printer, data without itens, and a page outside
 * the system.
 */
package br.com.torvivio.android.printer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.webkit.WebView
import java.io.DataInputStream
import java.util.UUID

import br.com.torvivio.android.MainActivity
import br.com.torvivio.android.R
import br.com.torvivio.android.settings.AppPreferences
import br.com.torvivio.android.web.WebAppInterface

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The print job as the page starts it: printOrder on the bridge that MainActivity registered. */
@RunWith(RobolectricTestRunner::class)
class PrintJobTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(app)
    private val order = """{"pedido":7,"totalCentavos":1500,"itens":[{"nome":"Pastel","quantidade":3,"valorUnitarioCentavos":500}]}"""

    private fun shownSystem(): WebView {
        prefs.baseUrl = "https://loja.exemplo.com"
        // Loading the configured URL makes currentPageIsTrusted pass for the returned WebView.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById(R.id.webView)!!
    }

    /** Calls printOrder and returns the toast that the job ends with. */
    private fun print(web: WebView, json: String): String {
        val before = ShadowToast.shownToastCount()
        (shadowOf(web).getJavascriptInterface("Android") as WebAppInterface).printOrder(json)
        val end = System.currentTimeMillis() + 10_000
        // The toast arrives after printOrder returns, so the loop runs the main looper until the
        // toast count grows or 10 seconds pass. On timeout the latest, older toast is returned and
        // the assertion fails.
        while (ShadowToast.shownToastCount() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun sendsTheFormattedOrderToTheChosenPrinter() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        prefs.printerAddress = "00:11:22:33:44:55"
        prefs.paperWidthMm = 80
        // Created with the same address and UUID that BluetoothPrinterManager uses. The test
        // expects this socket's output sink to hold what the job writes.
        val socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(prefs.printerAddress)
            .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        // Formatted at 80 mm, matching the paperWidthMm set above.
        val expected = EscPosFormatter.formatOrderJson(order, 80)

        assertEquals("Comprovante enviado à impressora.", print(shownSystem(), order))
        val received = ByteArray(expected.size)
        val sink = shadowOf(socket).outputStreamSink
        DataInputStream(sink).readFully(received)
        assertArrayEquals(expected, received)
        // Nothing beyond the formatted receipt was sent.
        assertEquals(0, sink.available())
    }

    @Test
    fun refusesAnotherPageNoPrinterAndDataWithoutItens() {
        // No printer address is stored yet, so even a valid order is refused.
        assertEquals("Selecione uma impressora nas configurações.", print(shownSystem(), order))
        prefs.printerAddress = "00:11:22:33:44:55"
        assertEquals("Dados de impressão inválidos.", print(shownSystem(), """{"pedido":7}"""))
        // A fresh activity loads the system, then its WebView moves to another host, so
        // currentPageIsTrusted turns false.
        val other = shownSystem().apply { loadUrl("https://outro.exemplo.com/") }
        assertEquals("Impressão bloqueada fora do sistema.", print(other, order))
    }
}
