/*
 * Checks EscPosFormatter through its output, decoded as ISO-8859-1 and split into lines. It covers
 * column counts per paper width, money formatting, item subtotals, the cancelled banner, payment
 * lines with cash change, date splitting, wrapping and padLine.
 */
package br.com.torvivio.android.printer

import br.com.torvivio.android.printer.EscPosFormatter.padLine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The receipt's rules, read back as text lines (ESC/POS commands stay at the start of a line). */
@RunWith(RobolectricTestRunner::class)
class EscPosFormatterTest {

    /**
     * 58 mm is the default width, giving 32 columns.
     */
    private fun lines(json: String, paperWidthMm: Int = 58) =
        String(EscPosFormatter.formatOrderJson(json, paperWidthMm), Charsets.ISO_8859_1).split("\n")

    @Test
    fun paperWidthSetsTheColumnsAndMoneyGroupsThousandsAndSigns() {
        val json = """{"pedido":1,"totalCentavos":123456789,"itens":[{"nome":"Troca","quantidade":1,"valorUnitarioCentavos":-5}]}"""
        val narrow = lines(json, 58)
        val wide = lines(json, 80)
        assertTrue("-".repeat(32) in narrow && "-".repeat(48) !in narrow)
        assertTrue("-".repeat(48) in wide)
        // 123456789 cents print as R$ 1.234.567,89, which is 15 characters. TOTAL: takes 6, so 27
        // spaces fill the 48 columns of 80 mm.
        assertTrue("TOTAL:${" ".repeat(27)}R$ 1.234.567,89" in wide)
        // A unit price of -5 cents prints as -R$ 0,05. The line adds up to 12 + 12 + 8 = 32
        // columns.
        assertTrue("1 x -R$ 0,05${" ".repeat(12)}-R$ 0,05" in narrow)
    }

    @Test
    fun itemsFallBackToUnitTimesQuantityAndCancelledOrdersCarryABanner() {
        val cancelled = lines("""{"pedido":2,"status":"cancelado","itens":[
            {"nome":"Suco","quantidade":3,"valorUnitarioCentavos":250},
            {"nome":"Bolo","quantidade":2,"valorUnitarioCentavos":250,"subtotalCentavos":400}]}""")
        // Suco has no subtotal, so 3 × 250 = 750 cents is printed.
        assertTrue(padLine("3 x R$ 2,50", "R$ 7,50", 32) in cancelled)
        // Bolo's given subtotal of 400 wins over 2 × 250 = 500.
        assertTrue(padLine("2 x R$ 2,50", "R$ 4,00", 32) in cancelled)
        assertTrue(cancelled.any { it.endsWith("*** CANCELADO ***") })
        val empty = lines("""{"pedido":3,"itens":[]}""")
        // An empty item list prints a placeholder, and a missing status prints as FINALIZADO.
        assertTrue("(sem itens)" in empty && "Status: FINALIZADO" in empty)
        assertFalse(empty.any { it.endsWith("*** CANCELADO ***") })
    }

    @Test
    fun readyPaymentLinesWinOverTheFallbackWhichComputesCashChange() {
        val order = """"totalCentavos":4250,"itens":[]"""
        // The ready lines replace the Pagamento line, and the row with a blank label is dropped.
        val ready = lines("""{$order,"formaPagamento":"PIX","pagamentoLinhas":[{"label":"Cartao","valor":"R$ 42,50"},{"label":" ","valor":"x"}]}""")
        assertTrue(padLine("Cartao:", "R$ 42,50", 32) in ready)
        assertFalse(ready.any { it.startsWith("Pagamento:") || it.endsWith(":x") })

        val change = lines("""{$order,"formaPagamento":"ESPECIE","valorPagoCentavos":5000}""")
        assertTrue(padLine("Pagamento:", "Especie", 32) in change)
        assertTrue(padLine("Valor pago:", "R$ 50,00", 32) in change)
        // Paid 5000 minus the total of 4250 gives 750 cents of change.
        assertTrue(padLine("Troco:", "R$ 7,50", 32) in change)
        val exact = lines("""{$order,"formaPagamentoLabel":"Espécie"}""")
        // With no paid amount, the cash fallback treats the total as paid, so the change is zero.
        // The label Espécie alone is enough to select it.
        assertTrue(padLine("Valor pago:", "R$ 42,50", 32) in exact && padLine("Troco:", "R$ 0,00", 32) in exact)
        val pix = lines("""{$order,"formaPagamento":"PIX"}""")
        assertTrue(padLine("Pagamento:", "PIX", 32) in pix)
        assertFalse(pix.any { it.startsWith("Troco:") || it.startsWith("Valor pago:") })
    }

    @Test
    fun dateSplitsIntoDateAndTimeLongTextWrapsAndPadLineKeepsTheRightSide() {
        val text = lines("""{"data":"05/03/2025 14:30 sobra","itens":[{"nome":"${"X".repeat(40)}"}]}""")
        assertTrue("Data: 05/03/2025" in text && "Hora: 14:30" in text)
        assertFalse(text.any { "sobra" in it })
        // 40 characters wrap at 32 columns into lines of 32 and 8.
        assertEquals(listOf("X".repeat(32), "X".repeat(8)), text.filter { it.startsWith("X") })

        assertEquals("TOTAL:   R$ 1,00", padLine("TOTAL:", "R$ 1,00", 16))
        // The right side keeps its 8 characters plus one space, and the left is cut to the
        // remaining 11.
        assertEquals("Valor muito R$ 10,00", padLine("Valor muito longo aqui", "R$ 10,00", 20))
        // A right side wider than the line is cut to the width, and the left side is dropped.
        assertEquals("B".repeat(32), padLine("A", "B".repeat(40), 32))
    }
}
