/*
 * Renders a labelled text field for findings or violations inside a lazy list item, following the
 * same pattern as the ride-area field. Each edit goes into the caller's findingText state, which
 * feeds the field's displayed value, and is copied to viewModel.findingText. Focus events update
 * isFindingFocused, which decides the border colour on the next composition.
 */
package com.example.wonderlaaudit.ui.dashboard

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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorHeadText2
import com.example.wonderlaaudit.ui.theme.colorTextBorderColor
import com.example.wonderlaaudit.utils.AppSearchTextField
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.viewModel.DashBoardViewModel

/**
 * The text and focus holders come from the caller, which lets the typed findings and focus flag
 * persist for as long as the caller keeps those MutableState objects.
 */
class FindingsViolationItem(
    private val viewModel: DashBoardViewModel,
    private val findingText: MutableState<String>,
    private val isFindingFocused: MutableState<Boolean>,
) {
    /* ---------- Content ---------- */
    @Composable
    fun LazyItemScope.Content() {
        // Content extends LazyItemScope, so it can only be called from inside a lazy list item;
        // the column stacks the label above the field.
        Column(
            modifier = Modifier.padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The trailing asterisk is only a visual marker; no check on empty findings happens in
            // this item.
            AppText(

                "Findings / Violations *",
                modifier = Modifier,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                color = colorHeadText2
            )
            // The small spacer keeps the label from touching the field's border.
            Spacer(Modifier.height(3.dp))

            // Highlight the border while the field has focus
            val findingBorder      = if (isFindingFocused.value) colorTextBorderColor else colorBorderGrey

            // Both stores receive the whole current string on each change, so
            // viewModel.findingText always holds the latest text even if this item is never
            // composed again; the value shown on screen is read back from findingText, not from
            // the view model.
            AppSearchTextField(
                value = findingText.value,
                onValueChange = {
                    findingText.value = it
                    viewModel.findingText = it
                },

                modifier = Modifier
                    .height(50.dp)
                    .border(1.dp, findingBorder, RoundedCornerShape(8.dp))
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .fillMaxWidth()
                    .onFocusChanged {
                        // The flag mirrors current focus only: losing focus sets
                        // it back to false and the border returns to grey.
                        isFindingFocused.value = it.isFocused
                    },

                placeholder = "",
                fontWeight = FontWeight.Normal
            )
        }
    }

}
