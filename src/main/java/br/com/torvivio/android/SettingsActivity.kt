/*
 * Edits the settings MainActivity reads through AppPreferences: the system URL, the paper width
 * and the chosen paired printer. Each control writes to the preferences at once: the URL only when
 * it is not blank, and the printer when its row is tapped. refreshPrinters fills printerList from
 * BluetoothPrinterManager.pairedDevices. On Android 12 and later it first asks for the Bluetooth
 * connect permission, and onRequestPermissionsResult continues that flow. addRow builds every row
 * of the list, message rows included.
 */
package br.com.torvivio.android

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import br.com.torvivio.android.databinding.ActivitySettingsBinding
import br.com.torvivio.android.printer.BluetoothPrinterManager
import br.com.torvivio.android.settings.AppPreferences

/**
 * Configurações: URL do sistema, largura do papel e impressora.
 */
class SettingsActivity : Activity() {

    private lateinit var binding: ActivitySettingsBinding
    private lateinit var prefs: AppPreferences
    private val printerManager = BluetoothPrinterManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPreferences(this)

        binding.inputUrl.setText(prefs.baseUrl)
        // The radio button is checked before the listener is attached, so showing the saved width
        // does not write it back. Any saved value other than 80 shows as 58.
        binding.paperGroup.check(if (prefs.paperWidthMm == 80) R.id.paper80 else R.id.paper58)
        binding.paperGroup.setOnCheckedChangeListener { _, checkedId ->
            prefs.paperWidthMm = if (checkedId == R.id.paper80) 80 else 58
        }
        binding.btnSaveUrl.setOnClickListener { saveUrl() }
        binding.btnRefreshPrinters.setOnClickListener { refreshPrinters() }
        binding.btnBack.setOnClickListener { finish() }

        showSelectedPrinter()
        refreshPrinters()
    }

    private fun saveUrl() {
        val url = binding.inputUrl.text.toString()
        // A blank entry leaves the saved URL unchanged, so MainActivity keeps loading the previous
        // one.
        if (url.isBlank()) {
            Toast.makeText(this, "Informe a URL do sistema.", Toast.LENGTH_LONG).show()
            return
        }
        prefs.baseUrl = url
        Toast.makeText(this, "URL salva.", Toast.LENGTH_SHORT).show()
    }

    private fun showSelectedPrinter() {
        // Whether a printer counts as chosen depends only on the address; the name is just
        // displayed.
        binding.selectedPrinter.text = if (prefs.printerAddress.isBlank()) {
            "Nenhuma impressora selecionada."
        } else {
            "Impressora: ${prefs.printerName} (${prefs.printerAddress})"
        }
    }

    @SuppressLint("MissingPermission")
    private fun refreshPrinters() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), REQUEST_BLUETOOTH)
            // The list is filled later by onRequestPermissionsResult, once the user answers.
            return
        }
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        binding.printerList.removeAllViews()
        val devices = printerManager.pairedDevices()
        when {
            devices == null -> addRow("Bluetooth indisponível neste aparelho.")
            devices.isEmpty() -> addRow("Nenhuma impressora pareada. Pareie a impressora no Bluetooth do Android.")
            else -> devices.forEach { device ->
                val name = device.name ?: device.address
                // A device without a name is listed and saved under its address. Tapping the row
                // stores both values and refreshes the label.
                addRow("$name\n${device.address}").setOnClickListener {
                    prefs.printerAddress = device.address
                    prefs.printerName = name
                    showSelectedPrinter()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_BLUETOOTH) return
        // An empty result, as when the request is interrupted, counts as denied.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            refreshPrinters()
        } else {
            binding.printerList.removeAllViews()
            addRow("Permissão de Bluetooth negada.")
        }
    }

    private fun addRow(text: String): TextView {
        val row = TextView(this)
        row.text = text
        row.textSize = 16f
        row.setPadding(0, 24, 0, 24)
        binding.printerList.addView(row)
        return row
    }

    companion object {
        /**
         * Matches the code passed to requestPermissions, so results for any other request are
         * ignored.
         */
        private const val REQUEST_BLUETOOTH = 1
    }
}
