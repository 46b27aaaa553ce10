package com.miroren.feature.kpp

import com.miroren.core.model.KppShift

// Orders the scenes of a shift by their position within that shift.
internal val kppSceneOrderComparator: Comparator<KppShift.KppScene> =
    compareBy<KppShift.KppScene> { it.orderInShift }
