package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.example.wonderlaaudit.models.Audits
import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.viewModel.DashBoardViewModel

/**
 * Bundles every value the findings list needs into one LazyListScope-to-Unit function; the states
 * are shared holders, so writes through them reach the caller.
 */
class AuditsFindingsLazyListLambda(val audits: Audits?, val model : DashBoardViewModel, val stateA : MutableState<Boolean>, val stateB : MutableState<Boolean>, val stateC : MutableState<List<CommonDropdown>>, val stateD : MutableState<List<CommonDropdown>>, val stateE : MutableState<Boolean>, val list : List<String>, val stateF : MutableState<String>, val stateG : MutableState<String>, val stateH : MutableState<Boolean>, val stateI : MutableState<String>, val stateJ : MutableState<Boolean>, val stateK : MutableState<String>, val stateL : MutableState<Boolean>, val stateM : MutableState<String?>, val stateN : MutableState<String>, val stateO : MutableState<Boolean>, val stateP : MutableState<ArrayList<String>>) :
    Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Order must match auditsFindingsLazyContent.
        auditsFindingsLazyContent(audits, model, stateA, stateB, stateC, stateD, stateE, list, stateF, stateG, stateH, stateI, stateJ, stateK, stateL, stateM, stateN, stateO, stateP,scope)
    }
}
