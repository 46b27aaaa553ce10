/*
 * Holds role code strings and maps each code to a Russian label: a full name for display and a
 * shorter one for badges.
 */
package com.miroren.core.model

object Roles {
    const val EMPLOYEE = "EMPLOYEE"
    const val PROJECT_MASTER = "PROJECT_MASTER"
    const val PRODUCER = "PRODUCER"
    const val FINANCE_MANAGER = "FINANCE_MANAGER"
    const val SYSTEM_ADMIN = "SYSTEM_ADMIN"

    /**
     * Matching is case-sensitive, so an unknown code comes back as given, and null becomes an
     * empty string.
     */
    fun display(role: String?): String = when (role) {
        SYSTEM_ADMIN -> "Администратор"
        FINANCE_MANAGER -> "Финансовый менеджер"
        PRODUCER -> "Продюсер"
        PROJECT_MASTER -> "Руководитель"
        EMPLOYEE -> "Сотрудник"
        else -> role.orEmpty()
    }

    /**
     * Input is uppercased before matching, so "producer" gives "Продюсер", while unmatched input
     * returns unchanged in its original case and null stays null.
     */
    fun badge(role: String?): String? = when (role?.uppercase()) {
        SYSTEM_ADMIN -> "Админ"
        FINANCE_MANAGER -> "Фин. менеджер"
        PRODUCER -> "Продюсер"
        "ACTOR" -> "Актёр"
        PROJECT_MASTER -> "Мастер проектов"
        EMPLOYEE -> "Сотрудник"
        else -> role
    }
}
