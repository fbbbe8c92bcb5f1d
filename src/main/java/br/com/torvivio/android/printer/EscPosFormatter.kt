/*
 * Builds an ESC/POS byte stream for a thermal receipt from an order JSON string. formatOrderJson
 * picks a column count from the paper width and appends bytes to one growing list through local
 * helpers. Text passes through wrapText and is encoded with CHARSET. The payment block either
 * prints ready-made label/value pairs or works out payment method, amount paid and change in
 * printPagamentoFallback. The stream starts with printer init and code-table commands and ends
 * with a cut command.
 */
package br.com.torvivio.android.printer

import java.nio.charset.Charset
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

object EscPosFormatter {

    /**
     * Charset.forName throws for an unsupported name, so the catch falls back to ISO-8859-1.
     */
    private val CHARSET: Charset = try {
        Charset.forName("Cp850")
    } catch (ignored: Exception) {
        Charset.forName("ISO-8859-1")
    }

    fun formatOrderJson(json: String, paperWidthMm: Int): ByteArray {
        val root = JSONObject(json)
        // Widths of 80 mm and up get 48 columns; anything narrower, such as 58, gets 32.
        val cols = if (paperWidthMm >= 80) 48 else 32
        val out = ArrayList<Byte>()

        fun add(bytes: ByteArray) = bytes.forEach(out::add)
        // Each Int is narrowed to its low byte, so only values 0..255 reach the printer unchanged.
        fun cmd(vararg b: Int) = b.forEach { out.add(it.toByte()) }
        // An empty string still prints one blank line, because wrapText returns a single-element
        // list for it.
        fun line(text: String = "") {
            wrapText(text, cols).forEach { w ->
                add((w + "\n").toByteArray(CHARSET))
            }
        }
        // Alignment is reset to left afterwards, so later lines are not centred.
        fun center(text: String) {
            cmd(0x1B, 0x61, 1)
            line(text)
            cmd(0x1B, 0x61, 0)
        }
        // Example: -123456 gives reais 1234 and cents "56". The digits are reversed to "4321",
        // chunked into "432" and "1", joined as "432.1" and reversed back to "1.234". The result
        // is "-R$ 1.234,56".
        fun money(v: Long): String {
            val neg = v < 0L
            val a = abs(v)
            val reais = a / 100
            val cents = (a % 100).toString().padStart(2, '0')
            val reaisFmt = reais.toString().reversed().chunked(3).joinToString(".").reversed()
            val s = "R$ $reaisFmt,$cents"
            return if (neg) "-$s" else s
        }
        fun sep() = line("-".repeat(cols))
        // Returns null for an absent key, JSON null, a non-numeric string or any other type.
        // Fractional numbers are truncated by toLong.
        fun readMoneyOptional(key: String): Long? {
            if (!root.has(key) || root.isNull(key)) return null
            val v = root.opt(key)
            return when (v) {
                is Number -> v.toLong()
                is String -> v.trim().toLongOrNull()
                else -> null
            }
        }

        // ESC @ resets the printer before ESC t selects the character code table used by CHARSET
        // text.
        cmd(0x1B, 0x40)
        cmd(0x1B, 0x74, 2)

        // Falls back to "id", then to 0.
        val pedido = root.optInt("pedido", root.optInt("id", 0))
        val vendedor = root.optString("vendedor", "-")
        val data = root.optString("data", "")
        val status = root.optString("status", "FINALIZADO")
        val total = root.optLong("totalCentavos", 0L)

        center("PEDIDO #$pedido")
        if (status.equals("CANCELADO", ignoreCase = true)) {
            center("*** CANCELADO ***")
        }

        sep()
        line("ITENS")
        sep()

        val itens = root.optJSONArray("itens")
        if (itens != null && itens.length() > 0) {
            for (i in 0 until itens.length()) {
                val item = itens.getJSONObject(i)
                val nome = item.optString("nome", "")
                val qtd = item.optInt("quantidade", 0)
                val unit = item.optLong("valorUnitarioCentavos", 0L)
                // A missing subtotal is derived, e.g. 3 units at 250 gives 750.
                val sub = item.optLong("subtotalCentavos", unit * qtd)
                line(nome)
                line(padLine("$qtd x ${money(unit)}", money(sub), cols))
                // Leaves a blank line between items but not after the last one.
                if (i < itens.length() - 1) {
                    line()
                }
            }
        } else {
            line("(sem itens)")
        }

        sep()
        line(padLine("TOTAL:", money(total), cols))

        // A non-empty pagamentoLinhas array takes precedence, and the fallback fields are then
        // ignored.
        val pagamentoLinhas = root.optJSONArray("pagamentoLinhas")
        if (pagamentoLinhas != null && pagamentoLinhas.length() > 0) {
            printPagamentoLinhas(pagamentoLinhas, cols, emit = ::line, pad = ::padLine)
        } else {
            printPagamentoFallback(
                root = root,
                total = total,
                cols = cols,
                emit = ::line,
                pad = ::padLine,
                formatMoney = ::money,
                readMoneyOptional = ::readMoneyOptional
            )
        }

        sep()
        line("Vendedor: $vendedor")
        if (data.isNotBlank()) {
            // The first whitespace-separated token prints as the date and the second as the time;
            // any further tokens are dropped.
            val parts = data.trim().split(Regex("\\s+"))
            if (parts.isNotEmpty()) line("Data: ${parts[0]}")
            if (parts.size > 1) line("Hora: ${parts[1]}")
        }
        if (status.isNotBlank()) line("Status: $status")
        sep()

        val nomeSistema = root.optString("nomeSistema", "").trim()
        if (nomeSistema.isNotBlank()) {
            center(nomeSistema)
            line()
        }
        line()
        line()

        // GS V 0 cuts the paper after the trailing blank lines.
        cmd(0x1D, 0x56, 0x00)
        return out.toByteArray()
    }

    private fun printPagamentoLinhas(
        linhas: JSONArray,
        cols: Int,
        emit: (String) -> Unit,
        pad: (String, String, Int) -> String
    ) {
        for (i in 0 until linhas.length()) {
            // Entries that are not objects, or that lack a label or value, are skipped silently.
            val obj = linhas.optJSONObject(i) ?: continue
            val label = obj.optString("label", "").trim()
            val valor = obj.optString("valor", "").trim()
            if (label.isBlank() || valor.isBlank()) continue
            val left = if (label.endsWith(":")) label else "$label:"
            emit(pad(left, valor, cols))
        }
    }

    private fun printPagamentoFallback(
        root: JSONObject,
        total: Long,
        cols: Int,
        emit: (String) -> Unit,
        pad: (String, String, Int) -> String,
        formatMoney: (Long) -> String,
        readMoneyOptional: (String) -> Long?
    ) {
        val formaCode = root.optString("formaPagamento", "").trim()
        val formaLabelRaw = root.optString("formaPagamentoLabel", "").trim()

        // A label of "-" or "—" counts as missing, so the code value decides the label.
        val formaLabel = when {
            formaLabelRaw.isNotBlank() && formaLabelRaw != "-" && formaLabelRaw != "—" -> formaLabelRaw
            formaCode.equals("PIX", ignoreCase = true) -> "PIX"
            formaCode.equals("ESPECIE", ignoreCase = true) -> "Especie"
            else -> ""
        }

        val isEspecie = formaCode.equals("ESPECIE", ignoreCase = true) ||
            formaLabel.contains("especie", ignoreCase = true) ||
            formaLabel.contains("espécie", ignoreCase = true)

        var valorPago = readMoneyOptional("valorPagoCentavos")
        var troco = readMoneyOptional("trocoCentavos")

        // Cash with no paid amount is treated as exact payment with zero change.
        if (isEspecie && valorPago == null) {
            valorPago = total
            troco = 0L
        }
        // Example: paid 5000 against a total of 3750 gives change 1250. Overpayment never yields a
        // negative change.
        if (isEspecie && troco == null) {
            if (valorPago != null) {
                troco = (valorPago - total).coerceAtLeast(0L)
            }
        }

        if (formaLabel.isNotBlank()) emit(pad("Pagamento:", formaLabel, cols))
        valorPago?.let { emit(pad("Valor pago:", formatMoney(it), cols)) }
        // The change line always appears for cash; for other methods it appears only when
        // trocoCentavos was given.
        if (isEspecie || troco != null) {
            emit(pad("Troco:", formatMoney(troco ?: 0L), cols))
        }
    }

    private fun wrapText(text: String, cols: Int): List<String> {
        // Splits at hard column boundaries, even mid-word: 70 characters at 32 columns give
        // lengths 32, 32 and 6.
        if (text.length <= cols) return listOf(text)
        val lines = mutableListOf<String>()
        var i = 0
        while (i < text.length) {
            val end = (i + cols).coerceAtMost(text.length)
            lines += text.substring(i, end)
            i = end
        }
        return lines
    }

    /**
     * Example: "TOTAL:" (6) and "R$ 12,50" (8) at 32 columns get 18 spaces. When there is no room,
     * left is cut to cols minus the length of right, and right is cut to cols.
     */
    internal fun padLine(left: String, right: String, cols: Int): String {
        val spaces = cols - left.length - right.length
        return if (spaces <= 0) {
            val maxLeft = (cols - right.length).coerceAtLeast(0)
            left.take(maxLeft) + right.take(cols)
        } else {
            left + " ".repeat(spaces) + right
        }
    }
}
