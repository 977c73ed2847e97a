/*
 * Shows the proof-of-fix image at a given index; the operator invoke lets a lazy item call the
 * instance like a function.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import java.util.ArrayList

class ProofOfFixImageItem(private val proofOfFixImages: MutableState<ArrayList<String>>) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int)  {
        // The index must be within the list's bounds, or ArrayList throws
        // IndexOutOfBoundsException.
        IssueImage(proofOfFixImages.value[index])
    }
}
