package com.miroren.feature.dashboard

/** Область рабочего экрана: весь проект, конкретный отдел или человек. */
sealed interface DashboardScope {
    val title: String
    data object Project : DashboardScope {
        override val title = "Весь проект"
    }
    data class Dept(val id: Int, val name: String) : DashboardScope {
        /**
         * Title is not a constructor property, so equality and copy use only id and name.
         */
        override val title = name
    }
    data class Person(val id: Int, val name: String) : DashboardScope {
        override val title = name
    }
}
