/*
 * Renders a labelled text field for the ride area inside a lazy list item. Each edit is stored in
 * the caller's areaOfRide state, which the field shows as its value, and is also copied to
 * viewModel.location. Focus changes are written to isAreaFocused, and because that flag is read
 * when the field is built, a change recomposes the field with a different border colour.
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
 * Both MutableState holders are owned by the caller, so how long the text and focus flag live
 * depends on where they were created; this class holds no state of its own.
 */
class AreaOfRideItem(
    private val viewModel: DashBoardViewModel,
    private val areaOfRide: MutableState<String>,
    private val isAreaFocused: MutableState<Boolean>,
) {

    /* ---------- Content ---------- */
    @Composable
    fun LazyItemScope.Content() {
        // Content extends LazyItemScope, so it can only be called inside a lazy list item; the
        // bottom padding separates this field from the next item.
        Column(
            modifier = Modifier.padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The asterisk only marks the field as required on screen; nothing here rejects an
            // empty value.
            AppText(

                "Area of Ride*",
                modifier = Modifier,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                color = colorHeadText2
            )
            Spacer(Modifier.height(3.dp))

            // Highlight the border while the field has focus
            val areaBorder      = if (isAreaFocused.value) colorTextBorderColor else colorBorderGrey

            // The displayed value comes from areaOfRide, so writing only to the view model would
            // leave the field unchanged on screen; both are set to the same full string, e.g.
            // typing "B" after "A" stores "AB" in each.
            AppSearchTextField(
                value = areaOfRide.value,
                onValueChange = {
                    areaOfRide.value = it
                    viewModel.location = it
                },
                modifier = Modifier
                    .height(50.dp)
                    .border(1.dp, areaBorder, RoundedCornerShape(8.dp))
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .fillMaxWidth()
                    .onFocusChanged {
                        // This write changes the state read for areaBorder above, so it triggers
                        // the recomposition that recolours the border.
                        isAreaFocused.value = it.isFocused
                    },

                placeholder = "",
                fontWeight = FontWeight.Normal
            )
        }
    }

}
