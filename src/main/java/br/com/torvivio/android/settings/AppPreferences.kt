/*
 * Stores the server base URL, the chosen printer's address and name, and the paper width in a
 * private SharedPreferences file. Reads fall back to an empty string, or to 58 for the width.
 * Writes use apply(), so they are saved asynchronously.
 */
package br.com.torvivio.android.settings

import android.content.Context
import android.content.SharedPreferences

class AppPreferences(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    var baseUrl: String
        get() = prefs.getString(KEY_URL, "")?.trim().orEmpty()
        set(value) {
            prefs.edit().putString(KEY_URL, value.trim().trimEnd('/')).apply()
        }

    var printerAddress: String
        get() = prefs.getString(KEY_PRINTER_ADDR, "").orEmpty()
        set(value) = prefs.edit().putString(KEY_PRINTER_ADDR, value).apply()

    var printerName: String
        get() = prefs.getString(KEY_PRINTER_NAME, "").orEmpty()
        set(value) = prefs.edit().putString(KEY_PRINTER_NAME, value).apply()

    /** 58 ou 80 */
    var paperWidthMm: Int
        get() = prefs.getInt(KEY_PAPER, 58)
        set(value) = prefs.edit().putInt(KEY_PAPER, if (value == 80) 80 else 58).apply()

    /**
     * True only for a non-blank stored URL, so a saved value of spaces counts as none.
     */
    fun hasUrl(): Boolean = baseUrl.isNotBlank()

    companion object {
        private const val PREFS = "exaltai_prefs"
        private const val KEY_URL = "base_url"
        private const val KEY_PRINTER_ADDR = "printer_address"
        private const val KEY_PRINTER_NAME = "printer_name"
        private const val KEY_PAPER = "paper_width_mm"
    }
}
