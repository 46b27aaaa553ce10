/*
 * Draws the list item at an index as a SceneBlock of the scene at that position; the item scope is
 * unused.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.miroren.core.model.ExcerptScene

class SceneItemContent(private val items: List<ExcerptScene>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val scene = this.items[index]
        SceneBlock(scene)
    }
}
