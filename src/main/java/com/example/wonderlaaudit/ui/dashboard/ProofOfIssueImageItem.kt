/*
 * Renders one proof-of-issue image from the state's current list by index, which must be in range.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.ProofOfIssueImageItem(
    proofOfIssueImages: MutableState<ArrayList<String>>,
    index: Int
) {
    IssueImage(proofOfIssueImages.value[index])
}
