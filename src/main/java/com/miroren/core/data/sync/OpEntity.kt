package com.miroren.core.data.sync

/** Encja, której dotyczy operacja sync. */
enum class OpEntity { EXPENSE, TIMESHEET, ACTOR_SHIFT, EDIT_LOG, SCENE_DONE }
