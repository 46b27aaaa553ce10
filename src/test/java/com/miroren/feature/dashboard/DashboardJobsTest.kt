/*
 * Exercises the home dashboard end to end. Each test signs in as a seeded role through
 * MainActivity against a shared StubServer, then checks KPI tiles, category rows, limits, scope
 * switching and the screens the dashboard links to. Expected amounts come from the same
 * Money.format the app uses, so the expected strings follow the app's own currency formatting.
 * Lists are lazy: showIn scrolls a list to each wanted node and retries until the data arrives,
 * and tapIn clicks once it is shown. Outgoing intents for the dialer, messenger and maps are not
 * launched; they are read from the shadow Application's queue of started activities.
 */
package com.miroren.feature.dashboard

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.percentOffset
import androidx.test.core.app.ApplicationProvider
import com.miroren.app.MainActivity
import com.miroren.core.model.Money
import com.miroren.testing.StubServer
import com.miroren.testing.dumpOnFail
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home dashboard and what it links to, from the app's start against the stubs/ server. */
@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest {
    /**
     * The server is a static class rule, started once and shared by every test here.
     */
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Every amount the tests expect goes through this, so a change in the app's money format
     * changes the expectations with it.
     */
    private fun rub(v: Double) = Money.format(v, true)

    /** A node tagged [tag] that shows [text] itself or in a child. */
    private fun tagged(tag: String, text: String): SemanticsMatcher =
        hasTestTag(tag) and (hasText(text, substring = true) or hasAnyDescendant(hasText(text, substring = true)))

    /** Scrolls [list] until [matcher] shows (waiting for the data to arrive). */
    private fun showIn(list: String, matcher: SemanticsMatcher) {
        compose.waitFor(hasTestTag(list))
        // performScrollToNode throws while the node is not yet in the list. runCatching turns that
        // into false, so waitUntil keeps polling for up to 20 s instead of failing on the first
        // try.
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithTag(list).performScrollToNode(matcher) }.isSuccess }
    }

    private fun tapIn(list: String, tag: String) {
        showIn(list, hasTestTag(tag))
        compose.onNodeWithTag(tag).performClick()
    }

    private fun signIn(email: String, password: String) {
        compose.signInByEmail(email, password)
        // The dashboard list appearing is the sign that sign-in finished and the home tab loaded.
        compose.waitFor(hasTestTag("dashboard-list"))
    }

    /**
     * Takes the next intent off the shadow's started-activity queue, so each call after a tap
     * returns the launch that tap caused.
     */
    private fun started(): Intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity

    @Test
    fun managerDashboardShowsProjectTotalsCategoriesAndActiveLimits() = compose.dumpOnFail {
        signIn("gleb@stub.test", "gleb123")
        // Seed project 1: four expenses 3500 + 1200 + 4200 + 15000, none with a receipt.
        showIn("dashboard-list", tagged("kpi-spent", rub(23_900.0)))
        // The "4" is the count of expenses without a receipt, one per seeded expense in the sum
        // above.
        showIn("dashboard-list", tagged("kpi-no-receipt", "4"))
        showIn("dashboard-list", tagged("kpi-extras", rub(15_000.0)))
        showIn("dashboard-list", tagged("category-1", "Костюмы"))
        showIn("dashboard-list", tagged("dashboard-limit-1", rub(500_000.0)))
        // Limits 1 and 4 are active, so both show; the check on limit 5 below shows that an
        // inactive limit does not.
        showIn("dashboard-list", tagged("dashboard-limit-4", "Транспорт"))
        // The inactive limit (id 5) is left out.
        assertTrue(compose.onAllNodes(hasTestTag("dashboard-limit-5")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun employeeDashboardShowsOwnSummaryAndDepartmentLimitRemainder() = compose.dumpOnFail {
        signIn("anna@stub.test", "anna123")
        showIn("dashboard-list", tagged("kpi-my-expenses", rub(4_700.0)))
        // Костюм's limit 80 000 minus the department's 4 700.
        showIn("dashboard-list", tagged("kpi-department-limit", rub(75_300.0)))
        // An employee gets no scope selector; only the manager test below can narrow the
        // dashboard.
        assertTrue(compose.onAllNodes(hasTestTag("dashboard-scope")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun managerScopesTheDashboardToADepartmentThenAPerson() = compose.dumpOnFail {
        signIn("gleb@stub.test", "gleb123")
        showIn("dashboard-list", tagged("kpi-spent", rub(23_900.0)))
        // Narrowing to the department tagged scope-dept-2 makes the spent total 4 200. Narrowing
        // further to the person tagged scope-person-1 makes it 4 700, so each scope recomputes the
        // same tile.
        tapIn("dashboard-list", "dashboard-scope")
        compose.waitFor(hasTestTag("scope-dept-2"))
        compose.onNodeWithTag("scope-dept-2").performClick()
        showIn("dashboard-list", tagged("dashboard-scope", "Транспорт"))
        showIn("dashboard-list", tagged("kpi-spent", rub(4_200.0)))
        tapIn("dashboard-list", "dashboard-scope")
        compose.waitFor(hasTestTag("scope-person-1"))
        compose.onNodeWithTag("scope-person-1").performClick()
        showIn("dashboard-list", tagged("kpi-spent", rub(4_700.0)))
    }

    @Test
    fun dashboardTilesOpenOtherTabsPreFiltered() = compose.dumpOnFail {
        signIn("gleb@stub.test", "gleb123")
        showIn("dashboard-list", tagged("kpi-spent", rub(23_900.0)))
        // The no-receipt tile opens the expenses tab with a no-receipt filter chip already
        // applied.
        tapIn("dashboard-list", "kpi-no-receipt")
        compose.waitFor(tagged("expense-filter-chips", "без чека"))

        // The main tab returns to the dashboard between checks, so each tile is tapped from the
        // same place.
        compose.onNodeWithTag("tab-main").performClick()
        tapIn("dashboard-list", "category-2")
        compose.waitFor(tagged("expense-filter-chips", "Транспорт"))
        // The category row filters expenses to that category, and the expense tagged expense-3 is
        // among those shown.
        compose.waitFor(hasTestTag("expense-3"))

        compose.onNodeWithTag("tab-main").performClick()
        tapIn("dashboard-list", "kpi-mileage")
        compose.waitFor(hasTestTag("ts-seg-MILEAGE"))
        // The mileage tile opens the timesheet with the MILEAGE segment already selected, not just
        // the tab.
        compose.onNodeWithTag("ts-seg-MILEAGE").assertIsSelected()
    }

    @Test
    fun myEditsButtonOpensOwnEditableEditLog() = compose.dumpOnFail {
        signIn("egor@stub.test", "egor123")
        // This account's home offers an edit-log button, which opens the edit log with the add
        // control available.
        compose.waitFor(hasTestTag("home-editlog"))
        compose.onNodeWithTag("home-editlog").performClick()
        compose.waitFor(hasTestTag("editlog-screen"))
        compose.waitFor(hasTestTag("editlog-add"))
    }

    @Test
    fun walletShowsBalanceLast30DaysAndAdvances() = compose.dumpOnFail {
        signIn("anna@stub.test", "anna123")
        tapIn("dashboard-list", "link-wallet")
        // Advance 10 000 confirmed, own expenses 3 500 + 1 200.
        showIn("wallet-list", tagged("wallet-balance", rub(5_300.0)))
        showIn("wallet-list", tagged("wallet-daily", rub(4_700.0)))
        showIn("wallet-list", tagged("wallet-advance-1", rub(10_000.0)))
        // An employee's wallet has no button to issue an advance.
        assertTrue(compose.onAllNodes(hasTestTag("wallet-issue-advance")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun managerWalletButtonOpensTheIssueAdvanceForm() = compose.dumpOnFail {
        signIn("darya@stub.test", "darya123")
        tapIn("dashboard-list", "link-wallet")
        // A manager's wallet has the issue-advance button, and it opens the create-advance form.
        tapIn("wallet-list", "wallet-issue-advance")
        compose.waitFor(hasTestTag("create-advance"))
    }

    @Test
    fun teamContactsDialAndOpenTelegram() = compose.dumpOnFail {
        signIn("anna@stub.test", "anna123")
        tapIn("dashboard-list", "link-contacts")
        showIn("contacts-list", tagged("contact-3", "Вера Ким"))
        tapIn("contacts-list", "contact-call-2")
        started().let {
            // The call button hands the number to the system dialer as a tel: URI; it does not
            // place the call.
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:+79160000002", it.data.toString())
        }
        // The messenger button opens the contact's profile link with ACTION_VIEW.
        tapIn("contacts-list", "contact-telegram-3")
        started().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://t.me/vera_driver", it.data.toString())
        }
        // In «Зима» Глеб has no position: his role shows in words.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitFor(hasTestTag("project-selector"))
        compose.onNodeWithTag("project-selector").performClick()
        compose.onNodeWithText("Короткий метр «Зима»").performClick()
        tapIn("dashboard-list", "link-contacts")
        // In this project the contact has no position, so the row shows the role in words joined
        // to the department name.
        showIn("contacts-list", tagged("contact-4", "Продюсер · Операторский цех"))
    }

    @Test
    fun extrasSummaryShowsTotalAndDays() = compose.dumpOnFail {
        signIn("gleb@stub.test", "gleb123")
        tapIn("dashboard-list", "link-extras")
        showIn("extras-list", tagged("extras-total", rub(15_000.0)))
        // The expected per-day row is keyed by yesterday's ISO date in the Europe/Moscow zone, so
        // the test does not depend on the machine's own time zone.
        val day = LocalDate.now(ZoneId.of("Europe/Moscow")).minusDays(1).toString()
        showIn("extras-list", tagged("extras-day-$day", rub(15_000.0)))
    }

    @Test
    fun shiftAddressOpensMapsFromDashboardCardAndShiftPage() = compose.dumpOnFail {
        // A producer (no department profile) sees today's shoot day: shift 2 with its coordinates.
        signIn("gleb@stub.test", "gleb123")
        showIn("dashboard-list", tagged("current-shift-map", "Мосфильмовская"))
        compose.onNodeWithTag("current-shift-map").performClick()
        // The map row builds a route URI from the shift's latitude and longitude and hands it to
        // the navigator app.
        assertEquals("yandexnavi://build_route_on_map?lat_to=55.7177&lon_to=37.5193", started().data.toString())
        // The card's top opens the shift in the KPP tab, whose address opens the maps app too.
        compose.onNodeWithTag("current-shift-card").performTouchInput { click(percentOffset(0.5f, 0.05f)) }
        compose.waitFor(hasTestTag("kpp-shift-address"))
        compose.onNodeWithTag("kpp-shift-address").performClick()
        // From the shift page only the URI's prefix is checked, because the query carries the
        // address text.
        assertTrue(started().data.toString().startsWith("yandexnavi://show_point_on_map?text="))
    }
}
