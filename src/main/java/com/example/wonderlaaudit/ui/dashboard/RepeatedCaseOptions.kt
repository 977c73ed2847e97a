/*
 * Renders a horizontal row of labelled radio buttons, one for each string in options. Tapping
 * either an option's row or its radio button writes that string into both the caller's
 * selectedOption state and the view model's isRepeatedCase. A button shows as checked when its
 * string equals selectedOption.value, so that shared state alone decides which option is checked.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wonderlaaudit.ui.theme.colorTextBorderColor
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.viewModel.DashBoardViewModel

/**
 * Options are matched by string equality, so if options holds the same string twice, both entries
 * show as checked together.
 */
class RepeatedCaseOptions(
    private val options: List<String>,
    private val viewModel: DashBoardViewModel,
    private val selectedOption: MutableState<String>,
){

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // Each option gets its own inner row, with 20dp of end padding to separate it from the
            // next option.
            options.forEach {

                Row(
                    modifier = Modifier
                        .clickable {
                            // Setting the state first makes recomposition move the check mark, and
                            // the view model field is then given the same string so the two stay
                            // in step.
                            selectedOption.value = it
                            viewModel.isRepeatedCase = it
                        }
                        .padding(end = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick repeats the row's click handler, so a tap on the small radio itself
                    // has the same effect as a tap on its label.
                    RadioButton(
                        selected = it == selectedOption.value,
                        onClick = {
                            selectedOption.value = it
                            viewModel.isRepeatedCase = it
                        },
                        modifier = Modifier.size(20.dp),
                        enabled = true,
                        colors = RadioButtonDefaults.colors(
                            selectedColor = colorTextBorderColor, // Customize the selected color
                            unselectedColor = Color.Gray, // Customize the unselected color
                            disabledSelectedColor = Color.LightGray, // Color when disabled and selected
                            disabledUnselectedColor = Color.DarkGray // Color when disabled and unselected
                        )
                    )
                    // The label shows the option string itself, 10dp to the right of the radio.
                    AppText(text = it, modifier = Modifier.padding(start = 10.dp), fontSize = 14.sp)
                }

            }
        }
    }

}
