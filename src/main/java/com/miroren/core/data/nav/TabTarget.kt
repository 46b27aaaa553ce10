package com.miroren.core.data.nav

/** Таб-цель межтабовой навигации. */
enum class TabTarget { Home, Expenses, Advances, Overtime, EditLog, Kpp }
