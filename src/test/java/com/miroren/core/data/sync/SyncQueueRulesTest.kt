/*
 * Runs the sync repository's pending-operation queue inside the real app, after a UI sign-in, so
 * the repository under test is the one the running application holds. The first test queues
 * edit-log creates, updates and deletes and scene-done marks, and checks how they fold together
 * and are filtered by day. The second runs syncAll against the stub server and checks which
 * operations are sent and which are kept as permanent rejections, then how PendingOperation
 * derives failure and titles.
 */
package com.miroren.core.data.sync

import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.miroren.app.CinemaBudgetApp
import com.miroren.app.MainActivity
import com.miroren.core.data.db.PendingOperationEntity
import com.miroren.core.model.CreateTimesheetRequest
import com.miroren.core.model.EditLogDraft
import com.miroren.core.model.SceneDoneRequest
import com.miroren.core.network.ApiException
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The offline queue's rules (SyncRepository, PendingOperation), on the app's own graph after a real sign-in. */
@RunWith(RobolectricTestRunner::class)
class SyncQueueRulesTest {
    /**
     * One stub server serves the whole class, so data one test writes may still be on the server
     * when the next test runs.
     */
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to 30 s for the finance tab as the sign of a finished sign-in, and only then hands
     * back the application's sync repository.
     */
    private fun signedIn(email: String, password: String): SyncRepository {
        compose.signInByEmail(email, password)
        compose.waitFor(hasTestTag("tab-finance"), 30_000)
        return ApplicationProvider.getApplicationContext<CinemaBudgetApp>().sync
    }

    @Test
    fun editLogQueue_createReplacedInPlace_updateLastWriteWins_removedByClientId() {
        val sync = signedIn("zhanna@stub.test", "zhanna123")
        compose.goOffline()
        val day = "2026-03-01"
        fun draft(shot: String, cid: String? = null) = EditLogDraft(1, day, sceneCode = "1-1", shot = shot, clientId = cid)
        runBlocking {
            sync.addEditLogCreate(draft("1", "c1"))
            // Replacing by client id works only for a queued create with that id. The unknown c9
            // returns false and queues nothing, which the four titles below confirm.
            assertTrue(sync.replacePendingEditLog("c1", draft("2", "c1")))
            assertFalse(sync.replacePendingEditLog("c9", draft("3", "c9")))
            // Two updates to entity 5 fold into one entry, and the later draft (shot 5) wins.
            sync.addEditLogUpdate(5, draft("4"))
            sync.addEditLogUpdate(5, draft("5"))
            sync.addEditLogDelete(7)
            sync.addSceneDone(SceneDoneRequest(1, day, "1-1", "10:00", "s1"))
            var p = sync.pendingEditLogs(1, day)
            assertEquals(listOf("2"), p.creates.map { it.draft.shot })
            assertEquals(mapOf(5 to "5"), p.updates.mapValues { it.value.shot })
            assertEquals(setOf(7), p.deletes)
            assertEquals(listOf("s1"), p.sceneDone.map { it.clientId })
            assertEquals(
                setOf("Создание: Дубль — 1-1 · кадр 2 · дубль 1", "Изменение: Дубль — 1-1 · кадр 5 · дубль 1",
                    "Удаление: Дубль — №7", "Создание: Сцена отснята — 1-1"),
                sync.pending.first().map { it.title }.toSet(),
            )
            // Another day keeps only the delete, which carries no date.
            p = sync.pendingEditLogs(1, "2026-03-02")
            assertTrue(p.creates.isEmpty() && p.updates.isEmpty() && p.sceneDone.isEmpty() && p.deletes == setOf(7))
            sync.removePendingEditLog("c1")
            sync.removePendingSceneDone("s1")
            // With the create c1 and the scene-done s1 removed, only the update and the delete
            // remain. Titles are compared by their text before the colon.
            assertEquals(setOf("Изменение", "Удаление"), sync.pending.first().map { it.title.substringBefore(":") }.toSet())
        }
    }

    @Test
    fun syncAll_sendsTheGoodOps_marksPermanentRejectionsOnce_retriesTheRest() {
        val sync = signedIn("vera@stub.test", "vera123")
        val today = LocalDate.now(ZoneId.of("Europe/Moscow"))
        runBlocking {
            // Queues a timesheet for tomorrow in the Moscow zone, a delete of a nonexistent
            // expense, and a valid expense. That makes two permanent rejections and one success.
            sync.addTimesheetCreate(CreateTimesheetRequest(3, 1, today.plusDays(1).toString()))
            sync.addExpenseDelete(99_999, "нет такого")
            sync.addExpenseCreate(ExpenseCreatePayload(321.0, "Из очереди", projectId = 1, date = today.toString()), null)
            // Nothing live is left: the create went, the two rejections are kept for dismissal.
            assertFalse(sync.syncAll())
            val left = sync.pending.first()
            assertEquals(setOf("Нельзя заполнить смену в будущем", "Расход не найден"), left.map { it.lastError }.toSet())
            assertTrue(left.all { it.isRejected && it.isFailed && it.retryCount == 0 })
            // A second sync must leave the rejected entries exactly as they were, with the same
            // error and no retry bump.
            sync.syncAll()
            assertEquals(left, sync.pending.first())
            left.forEach { sync.remove(it.id) }
            assertTrue(sync.pending.first().isEmpty())
        }
        // Of every status code up to 599, only these six count as permanent.
        assertEquals(listOf(400, 403, 404, 409, 410, 422), (0..599).filter { ApiException(it, "").isPermanent })
        // Other errors are retried until the fifth attempt.
        fun op(retries: Int) = PendingOperation.from(
            PendingOperationEntity("x", 3, "EXPENSE", "DELETE", """{"entityId":42}""", createdAt = 0, retryCount = retries),
        )
        // Four retries still leave the operation live, while five marks it failed.
        assertEquals(listOf(false, true), listOf(op(4).isFailed, op(5).isFailed))
        assertEquals("Удаление: Расход — №42", op(0).title)
    }
}
