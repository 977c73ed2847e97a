/*
 * Adapts a list of findings to lazy-list rows by passing the finding at each index, together with
 * the shared result launcher, to FindingData.
 */
package com.example.wonderlaaudit.ui.dashboard

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.wonderlaaudit.models.Findings

class FindingsListItem(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val findingsList: MutableState<List<Findings>>
) {
    /**
     * Index must be a valid position in findingsList.value at composition time.
     */
    @Composable
    fun LazyItemScope.Item(index: Int) = FindingData(findingsList.value[index], launcher)
}
