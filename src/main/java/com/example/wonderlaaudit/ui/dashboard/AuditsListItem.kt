/*
 * Renders one lazy-list row by taking the audit at the given index from shared state and passing
 * it to AuditsData.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.wonderlaaudit.models.Audits

internal class AuditsListItem(
	private val auditsListState: MutableState<List<Audits>>
) {

	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) {
		// Reading value here recomposes the row when the list changes; an index outside the list
		// throws.
		AuditsData(audit = auditsListState.value[index])
	}
}
