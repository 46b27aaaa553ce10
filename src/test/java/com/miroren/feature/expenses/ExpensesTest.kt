/*
 * Covers the expenses tab against a class-wide StubServer: filtering by category, creating an
 * expense from a gallery receipt the server reads, linking scenes, editing with amount and
 * old-date checks, and exporting to a shared archive. Native graphics mode gives real bitmap
 * drawing and JPEG encoding for the receipt, and the qualifiers fix a portrait screen size for
 * scrolling. Each test first calls openExpenses and then waits on test tags. exists probes the
 * tree once without waiting, and waitOrDump prints the tree on timeout.
 */
package com.miroren.feature.expenses

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import com.miroren.app.MainActivity
import com.miroren.core.model.Money
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class ExpensesTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun listsExpensesAndFiltersThemByCategory() {
        openExpenses("darya@stub.test", "darya123")
        waitOrDump(hasTestTag("expense-4"))
        compose.onNodeWithTag("expense-filter-button").performClick()
        compose.waitFor(hasTestTag("ef-category"))
        compose.onNodeWithTag("ef-category").performClick()
        // The option's click semantics action is invoked directly rather than injecting a touch on
        // its bounds.
        compose.onNodeWithTag("ef-category-option-2").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithTag("ef-apply").performClick()
        compose.waitFor(hasTestTag("expense-filter-chips"))
        // After the filter is applied, expense-4 must disappear while expense-3 stays, so the
        // chosen category keeps one row and drops the other.
        compose.waitUntil(20_000) { !exists(hasTestTag("expense-4")) }
        assertTrue(exists(hasTestTag("expense-3")))
        // With a filter active, the list shows a spent-by-filter total.
        compose.waitFor(hasText("Потрачено по фильтру:"))
        compose.onNodeWithTag("expense-filter-reset").performClick()
        // Resetting the filter brings expense-4 back.
        compose.waitFor(hasTestTag("expense-4"))
    }

    @Test
    fun createsAnExpenseFromAGalleryReceiptReadByTheServer_andShowsItsReceipt() {
        openExpenses("anna@stub.test", "anna123")
        compose.waitFor(hasTestTag("add-fab"))
        compose.onNodeWithTag("add-fab").performClick()
        compose.waitFor(hasTestTag("receipt-gallery"))
        compose.onNodeWithTag("receipt-gallery").performScrollTo().performClick()
        // Waiting for idle lets the gallery request register before its pending result is read.
        compose.waitForIdle()
        val receipt = receiptJpeg()
        // The result is delivered on the UI thread. The request popped from the shadow is answered
        // with RESULT_OK and a file Uri pointing at the drawn JPEG.
        compose.runOnUiThread {
            val shadow = shadowOf(compose.activity)
            val request = shadow.nextStartedActivityForResult
            shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(receipt)))
        }
        compose.waitFor(hasTestTag("receipt-thumb"))
        // the server's tesseract reads the photo; the form takes the total, the shop line and the category
        // the form polls every 2 s of the looper's clock: let it run while the server reads
        try {
            // Each poll sleeps 500 ms of real time so the server can read, then advances the main
            // looper by 1 s. Two polls therefore cover the form's 2 s interval, and 90 s bounds
            // the whole wait.
            compose.waitUntil(90_000) {
                Thread.sleep(500); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); exists(hasTestTag("receipt-filled"))
            }
        } catch (e: Throwable) { println(compose.onRoot(useUnmergedTree = true).printToString()); throw e }
        // 1234.50 is the total on the line drawn into the receipt, so the form must carry it over
        // unchanged.
        compose.waitFor(hasText("1234.50"))
        compose.waitFor(hasText("Транспорт"))
        compose.onNodeWithTag("expense-save").performClick()
        // the form closes on save and the list shows the stored expense
        waitOrDump(hasTestTag("expenses"))
        // The row's text includes the category after a separator, which identifies the new expense
        // in the list.
        waitOrDump(hasText(" · Транспорт"))
        compose.onAllNodesWithText(" · Транспорт")[0].performClick()
        // Its detail shows the receipt the server stored
        waitOrDump(hasTestTag("detail-amount") and hasText("1\u00A0234,5", substring = true))
        // receipt-page-1 appears once the stored receipt is shown in the detail.
        waitOrDump(hasTestTag("receipt-page-1"))
    }

    @Test
    fun linksScenesToAnExpense() {
        openExpenses("anna@stub.test", "anna123")
        compose.waitFor(hasTestTag("expense-1"))
        compose.onNodeWithTag("expense-1").performClick()
        compose.waitFor(hasTestTag("expense-scenes-button"))
        // an employee links scenes to her own expense but has no approval block
        assertTrue(!exists(hasTestTag("expense-approve")))
        compose.onNodeWithTag("expense-scenes-button").performScrollTo().performClick()
        // Scene rows are tagged esp-row-<a>-<b>. Rows 1-2 and 1-3 are toggled and saved, and the
        // detail then lists them joined by a comma.
        waitOrDump(hasTestTag("esp-row-1-2"))
        compose.onNodeWithTag("esp-row-1-2").performClick()
        compose.onNodeWithTag("esp-row-1-3").performClick()
        compose.onNodeWithTag("esp-save").performClick()
        waitOrDump(hasTestTag("expense-scenes") and hasText("1-2, 1-3"))
        compose.onNodeWithTag("detail-back").performClick()
        // the list, reloaded from the server, carries the scenes
        waitOrDump(hasTestTag("expense-row-scenes") and hasText("1-2, 1-3"))
    }

    @Test
    fun editsAnExpense_rejectingAZeroAmount() {
        openExpenses("anna@stub.test", "anna123")
        compose.waitFor(hasTestTag("expense-1"))
        compose.onNodeWithTag("expense-1").performClick()
        compose.waitFor(hasTestTag("expense-edit"))
        compose.onNodeWithTag("expense-edit").performClick()
        compose.waitFor(hasTestTag("expense-amount") and hasText("3500"))
        // The field is cleared first because performTextInput adds to the existing 3500 rather
        // than replacing it.
        compose.onNodeWithTag("expense-amount").performTextClearance()
        compose.onNodeWithTag("expense-amount").performTextInput("0")
        compose.onNodeWithTag("expense-save").performClick()
        // A zero amount is refused with the form error, and the form stays open so the amount can
        // be corrected.
        compose.waitFor(hasTestTag("form-error") and hasText("Введите корректную сумму"))
        compose.onNodeWithTag("expense-amount").performTextClearance()
        compose.onNodeWithTag("expense-amount").performTextInput("3900")
        // moving it more than a week back asks for confirmation
        val old = LocalDate.now().minusDays(9)
        compose.onNodeWithTag("expense-date").performScrollTo().performClick()
        // The date picker's text-input switch, its Date field and its OK button are found by their
        // default English labels. The date is typed as MMddyyyy digits.
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        compose.onNode(hasSetTextAction() and hasText("Date")).performTextClearance()
        compose.onNode(hasSetTextAction() and hasText("Date")).performTextInput(old.format(DateTimeFormatter.ofPattern("MMddyyyy")))
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithTag("expense-save").performClick()
        waitOrDump(hasText("Вы меняете старый расход. Продолжить?"))
        compose.onNodeWithText("Продолжить").performClick()
        // The no-break space is the thousands separator in the formatted 3900; the substring match
        // allows for the surrounding text.
        waitOrDump(hasTestTag("expense-1") and hasAnyDescendant(hasText("3\u00A0900", substring = true)))
        // The row's date is compared with Money.dateRu of the ISO date string.
        waitOrDump(hasTestTag("expense-1") and hasAnyDescendant(hasText(Money.dateRu(old.toString()))))
    }

    @Test
    fun exportsOwnExpensesToExcelAndShares() {
        openExpenses("anna@stub.test", "anna123")
        compose.waitFor(hasTestTag("expense-2"))
        compose.onNodeWithTag("expense-export-button").performClick()
        waitOrDump(hasTestTag("export-project-1"))
        compose.onNodeWithTag("export-project-1").performSemanticsAction(SemanticsActions.OnClick)
        var chooser: Intent? = null
        // Polls the shadow activity for up to 30 s, because the share may start some time after
        // the click. nextStartedActivity pops the intent, so the first non-null one is kept.
        try { compose.waitUntil(30_000) { chooser = shadowOf(compose.activity).nextStartedActivity; chooser != null } } catch (e: Throwable) {
            println(compose.onRoot(useUnmergedTree = true).printToString()); throw e
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The share is wrapped: an ACTION_CHOOSER carries an ACTION_SEND in EXTRA_INTENT, and that
        // intent's EXTRA_STREAM Uri names the exported file.
        @Suppress("DEPRECATION")
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val text = StringBuilder()
        // Only the Uri's last path segment is used, and the file is opened directly from
        // cacheDir/exports. It is read as a ZIP, with every entry's bytes appended as UTF-8 text,
        // so a string stored in any entry can be found.
        ZipInputStream(File(compose.activity.cacheDir, "exports/" + uri.lastPathSegment).inputStream()).use { zip ->
            while (zip.nextEntry != null) text.append(zip.readBytes().toString(Charsets.UTF_8))
        }
        // The exported text must contain this expense description.
        assertTrue(text.contains("Пуговицы"))
    }

    /**
     * Signs in, opens the finance section by its first matching label, and switches to the
     * expenses tab. Callers then wait for the rows they need.
     */
    private fun openExpenses(email: String, password: String) {
        compose.signInByEmail(email, password)
        compose.waitForText("Финансы")
        compose.onAllNodesWithText("Финансы")[0].performClick()
        compose.waitFor(hasTestTag("tab-expenses"))
        compose.onNodeWithTag("tab-expenses").performClick()
    }

    /**
     * Fetches the unmerged tree once, without waiting, and is true when any node matches.
     */
    private fun exists(m: SemanticsMatcher) = compose.onAllNodes(m, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Waits up to timeoutMs, 20 s by default. On failure it prints the unmerged semantics tree and
     * rethrows.
     */
    private fun waitOrDump(m: SemanticsMatcher, timeoutMs: Long = 20_000) {
        try { compose.waitFor(m, timeoutMs) } catch (e: Throwable) {
            println(compose.onRoot(useUnmergedTree = true).printToString()); throw e
        }
    }

    /** A small till receipt, drawn as a real JPEG for the server's tesseract to read. */
    private fun receiptJpeg(): File {
        val bmp = Bitmap.createBitmap(900, 480, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp).apply { drawColor(Color.WHITE) }
        val paint = Paint().apply { color = Color.BLACK; textSize = 52f; isAntiAlias = true }
        // The canvas is 900×480, filled white. Three black 52 px lines are drawn 130 px apart
        // starting at y 110, so the baselines sit at 110, 240 and 370, all inside the 480 px
        // height.
        listOf("АЗС БЕНЗИН АИ-95", "12.03.2026", "ИТОГ 1234.50").forEachIndexed { i, line ->
            canvas.drawText(line, 40f, 110f + i * 130f, paint)
        }
        // The JPEG is written at quality 92 to the activity's cacheDir, overwriting any earlier
        // file of that name, and returned for the gallery result.
        return File(compose.activity.cacheDir, "receipt-test.jpg").also { f ->
            f.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 92, it) }
        }
    }
}
