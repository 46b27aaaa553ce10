/*
 * Orders material files by original name regardless of case by lowercasing both names with the
 * root locale, so "a.pdf" sorts before "B.pdf".
 */
package com.miroren.feature.materials

import com.miroren.core.model.MaterialFile

import java.util.Locale

import kotlin.comparisons.compareValues

class MaterialFileNameComparator : Comparator<MaterialFile> {
    override fun compare(left: MaterialFile, right: MaterialFile): Int =
        compareValues(left.originalName.lowercase(Locale.ROOT), right.originalName.lowercase(Locale.ROOT))
}
