@file:JvmName("ScenarioKt")

package com.miroren.core.model

fun scenesWord(n: Int): String {
    val m10 = n % 10
    val m100 = n % 100
    return when {
        // Checked before m10, so 11–14 and 111–114 give "сцен" while 21 gives "сцена".
        m100 in 11..14 -> "сцен"
        m10 == 1       -> "сцена"
        m10 in 2..4    -> "сцены"
        else           -> "сцен"
    }
}
