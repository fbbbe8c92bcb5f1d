/*
 * Drives SettingsActivity under Robolectric and checks that each control writes to AppPreferences:
 * the URL, the paper width, and a printer picked from two bonded devices. The permission and the
 * bonded devices are set up before start, because onCreate lists the printers immediately.
 */
package br.com.torvivio.android

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import br.com.torvivio.android.settings.AppPreferences

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(app)

    private fun start() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun SettingsActivity.saveUrl(text: String) {
        findViewById<EditText>(R.id.inputUrl)!!.setText(text)
        findViewById<View>(R.id.btnSaveUrl)!!.performClick()
    }

    @Test
    fun savesUrlPaperAndAPairedPrinter() {
        // Granted before start, so refreshPrinters lists the devices instead of requesting the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val devices = listOf("Caixa" to "00:11:22:33:44:55", "Cozinha" to "66:77:88:99:AA:BB").map { (name, address) ->
            ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices.toSet())
        // Set to 80 so the test can see the saved width preselect paper80, and then see the click
        // on paper58 change it.
        prefs.paperWidthMm = 80
        val activity = start()
        val selected = activity.findViewById<TextView>(R.id.selectedPrinter)!!
        assertTrue(activity.findViewById<RadioButton>(R.id.paper80)!!.isChecked)
        assertEquals("Nenhuma impressora selecionada.", selected.text.toString())

        // Typed with surrounding spaces and a trailing slash; the test expects it stored as the
        // bare URL.
        activity.saveUrl(" https://loja.exemplo.com/ ")
        assertEquals("https://loja.exemplo.com", prefs.baseUrl)
        assertEquals("URL salva.", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.paper58)!!.performClick()
        assertEquals(58, prefs.paperWidthMm)

        val list = activity.findViewById<LinearLayout>(R.id.printerList)!!
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        // One row per bonded device, each showing the name with the address on a second line.
        assertEquals(2, rows.size)
        rows.single { it.text.startsWith("Cozinha\n66:77:88:99:AA:BB") }.performClick()
        assertEquals("66:77:88:99:AA:BB" to "Cozinha", prefs.printerAddress to prefs.printerName)
        assertEquals("Impressora: Cozinha (66:77:88:99:AA:BB)", selected.text.toString())
        activity.findViewById<View>(R.id.btnBack)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aBlankUrlIsNotSaved() {
        prefs.baseUrl = "https://loja.exemplo.com"
        // Three spaces count as blank, so the earlier URL stays and only the warning toast
        // appears.
        start().saveUrl("   ")
        assertEquals("https://loja.exemplo.com", prefs.baseUrl)
        assertEquals("Informe a URL do sistema.", ShadowToast.getTextOfLatestToast())
    }
}
