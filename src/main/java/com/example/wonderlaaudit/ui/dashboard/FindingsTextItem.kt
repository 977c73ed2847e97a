package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.wonderlaaudit.models.FindingsText
import kotlin.jvm.internal.Ref

class FindingsTextItem(private val findingsText: Ref.ObjectRef<ArrayList<FindingsText>>):
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within the list. A plain Ref is not observed state, so replacing its list
        // does not recompose this item.
        val finding = findingsText.element[index]

        FindingsDataEntry(findingsData = finding, onValueChange = {})
    }
}
