package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.wonderlaaudit.models.Audits

// Content of a single lazy list item showing the audit's findings
class AuditsFindingsItemContent(private val auditData : Audits?) {
    /**
     * Output depends only on auditData; the item scope is not read.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AuditsFIndingsData(auditData)
    }
}
