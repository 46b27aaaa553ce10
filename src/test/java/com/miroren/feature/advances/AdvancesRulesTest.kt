package com.miroren.feature.advances

import com.miroren.core.model.Advance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the advances jobs rest on: who decides an advance, and when a request may be sent. */
class AdvancesRulesTest {

    @Test
    fun whoMayConfirmOrRejectAnAdvance() {
        val toAnna = Advance(id = 1, recipientId = 1, issuedById = 5)
        // the recipient decides an ordinary advance; a colleague does not; money roles always may
        assertTrue(toAnna.canDecide(1, "EMPLOYEE"))
        assertFalse(toAnna.canDecide(2, "EMPLOYEE"))
        assertTrue(toAnna.canDecide(2, "FINANCE_MANAGER"))
        // a return is confirmed by whoever issued the money
        val back = toAnna.copy(kind = "RETURN")
        assertEquals(5, back.expectedConfirmerId)
        assertTrue(back.canDecide(5, "EMPLOYEE"))
        assertFalse(back.canDecide(1, "EMPLOYEE"))
        // decided advances and cashbox returns are closed, even to the producer
        assertFalse(toAnna.copy(status = "CONFIRMED").canDecide(1, "PRODUCER"))
        assertFalse(toAnna.copy(kind = "CASHBOX_RETURN").canDecide(1, "PRODUCER"))
    }

    @Test
    fun confirmedBySomeoneElseNamesBoth() {
        val a = Advance(id = 1, recipientId = 3, status = "CONFIRMED", confirmedById = 5,
            recipient = com.miroren.core.model.AdvanceUser(3, "Вера Ким"),
            confirmedBy = com.miroren.core.model.AdvanceUser(5, "Дарья Лебедева"))
        assertEquals("Дарья Лебедева (за Вера Ким)", a.confirmedByLabel)
        assertEquals("Вера Ким", a.copy(confirmedById = 3, confirmedBy = a.recipient).confirmedByLabel)
    }

    @Test
    fun requestNeedsAPositiveAmountUpToTenMillionProjectAndCategory() {
        val ok = RequestAdvanceState(projectId = 1, categoryId = 1, amount = "10 000 000")
        assertTrue(ok.valid)
        assertFalse(ok.copy(amount = "10000000,01").valid)
        assertFalse(ok.copy(amount = "0").valid)
        assertFalse(ok.copy(amount = "").valid)
        assertFalse(ok.copy(categoryId = null).valid)
        assertFalse(ok.copy(saving = true).valid)
    }
}
