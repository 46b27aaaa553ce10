package com.miroren.core.data.sync

/** Encja, której dotyczy operacja sync. */
internal enum class OpEntity { EXPENSE, TIMESHEET, ACTOR_SHIFT, EDIT_LOG, SCENE_DONE }
