/*
 * Shows the required "Severity*" field as a label above a dropdown-style box holding
 * viewModel.selectedSeverity. Tapping the box sets the caller-owned isSeveritySelected flag, and
 * while that flag is true each composition also shows a bottom sheet listing
 * viewModel.severityList. Saving a choice stores it in the view model and clears the flag, and
 * dismissing writes back whatever boolean the sheet reports. The sheet is composed only while the
 * flag is true, so the flag alone opens and closes it.
 */
package com.example.wonderlaaudit.ui.dashboard

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorHeadText2
import com.example.wonderlaaudit.utils.AppDropDownLong
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.showBottomSheetDialogText
import com.example.wonderlaaudit.viewModel.DashBoardViewModel

class SeverityDropdownItem(private val viewModel: DashBoardViewModel, private val isSeveritySelected: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(modifier = Modifier.padding(bottom = 16.dp), verticalArrangement = Arrangement.Top,horizontalAlignment = Alignment.Start){

            if (isSeveritySelected.value){
                val severityList = viewModel.severityList
                // On save, the chosen value is logged, stored as the selected severity, and the
                // flag is set to false, which removes the sheet on the next composition.
                showBottomSheetDialogText(title = "Select severity", optionsList = severityList, onDismiss = {isSeveritySelected.value = it }, onSelectionSaved = {Log.d("SELECTDDDD", "AuditsFindingsScreenContent:$it ")
                    viewModel.selectedSeverity = it
                    isSeveritySelected.value = false})
            }
            AppText(text = "Severity*", modifier = Modifier, fontSize = 14.sp, fontWeight = FontWeight.Normal, color = colorHeadText2)
            Spacer(modifier = Modifier.height( 3.dp))
            // The severity is read at composition time, so the box shows whatever value the view
            // model holds when this runs.
            val selectedSeverity = viewModel.selectedSeverity
            // The border and the white background use the same 8dp rounded shape so their corners
            // match, and padding comes last so it insets only the text and arrow, not the outline.
            AppDropDownLong(text = selectedSeverity, modifier = Modifier
                .fillMaxWidth()
                .height( 35.dp)
                .border(1.dp, colorBorderGrey, RoundedCornerShape(8.dp))
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(start = 10.dp, top = 3.dp, end = 10.dp, bottom = 3.dp), R.drawable.ic_arrow_down, onClicked = {isSeveritySelected.value = true} )
        }
    }
}
