package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.wonderlaaudit.models.FindingsText

class FindingsTextItem(private val findingsText: List<FindingsText>):
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within the list. A plain list is not observed state.
        val finding = findingsText[index]

        FindingsDataEntry(findingsData = finding, onValueChange = {})
    }
}
