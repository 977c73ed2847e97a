/*
 * Renders two labelled dropdown fields, Department and Category, side by side as lazy-list item
 * content, and fills them through a shared bottom sheet. Clicking a field raises its MutableState
 * flag, which the caller owns. While either flag is up, the sheet is composed with the matching
 * title and list. Choosing an entry writes its name and id into the view model's department or
 * category fields and lowers both flags, which drops the sheet on the next recomposition. The view
 * model values are read back as the fields' displayed text.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorHeadText2
import com.example.wonderlaaudit.utils.AppDropDownLong
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.showBottomSheetDialog
import com.example.wonderlaaudit.viewModel.DashBoardViewModel

/**
 * Implementing the composable function type lets an instance be handed straight to a lazy list as
 * item content; the flags and lists are hoisted MutableState, so writes made here recompose every
 * other reader of them too.
 */
internal class AuditsFindingsScreenItemContent(
    private val viewModel: DashBoardViewModel,
    private val isDepartmentsSelected: MutableState<Boolean>,
    private val isCategorySelected: MutableState<Boolean>,
    private val departmentsList: MutableState<List<CommonDropdown>>,
    private val categoryList: MutableState<List<CommonDropdown>>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {


        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both columns take weight 1f, so they split evenly the width left after the 16dp
            // spacer: a 360dp row gives each about 172dp, provided the sheet call adds no width of
            // its own.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .weight(1f)
            ) {
                AppText(
                    text = "Department*",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    color = colorHeadText2
                )
                Spacer(Modifier.height(3.dp))
                // Border, background and padding are chained in this order so the padding insets
                // the text inside the outlined white box; with a 35dp height, 3dp top and bottom
                // leave 29dp for the text and icon.
                AppDropDownLong(
                    text = viewModel.selectedDepartment,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(35.dp)
                        .border(
                            width = 1.dp,
                            color = colorBorderGrey,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(
                            start = 10.dp,
                            top = 3.dp,
                            end = 10.dp,
                            bottom = 3.dp,
                        ),
                    icon = R.drawable.ic_arrow_down
                ) {
                    // Only the department flag is raised here; the sheet block below reads it on
                    // recomposition and opens with the department list.
                    isDepartmentsSelected.value = true

                }
            }

            // One bottom sheet serves both pickers; the department flag decides which list is shown
            if (isDepartmentsSelected.value || isCategorySelected.value) {
                val title: String
                val list: List<CommonDropdown>
                // Department is checked first, so if both flags were true at once, the department
                // title and list would be shown.
                if (isDepartmentsSelected.value) {
                    title = "Select department"
                    list = departmentsList.value
                } else {
                    title = "Select category"
                    list = categoryList.value
                }
                // onDismiss copies whatever Boolean the sheet passes into both flags: false closes
                // the sheet, while true sets both flags and leaves the sheet open on the
                // department list.
                showBottomSheetDialog(
                    title = title,
                    list = list,
                    onDismiss = {
                        isDepartmentsSelected.value = it
                        isCategorySelected.value = it

                    },
                    onSelect = { name, id ->
                        if (isDepartmentsSelected.value) {
                            // This branch relies on the department flag still being true, so both
                            // flags are cleared only after the write; clearing them first would
                            // send every selection into the category fields.
                            viewModel.selectedDepartment = name
                            viewModel.selectedDepartmentId = id
                        } else {
                            viewModel.selectedCategory = name
                            viewModel.selectedCategoryId = id

                        }
                        isDepartmentsSelected.value = false
                        isCategorySelected.value = false

                    })

            }
            Spacer(Modifier.width(16.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .weight(1f)
            ) {
                AppText(
                    text = "Category*",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    color = colorHeadText2
                )
                Spacer(Modifier.height(3.dp))

                AppDropDownLong(
                    text = viewModel.selectedCategory,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(35.dp)
                        .border(
                            width = 1.dp,
                            color = colorBorderGrey,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(
                            start = 10.dp,
                            top = 3.dp,
                            end = 10.dp,
                            bottom = 3.dp,
                        ),
                    icon = R.drawable.ic_arrow_down
                ) {
                    // Raising only the category flag leaves the department flag false, so the
                    // shared sheet takes the category branch for its title, list and selection.
                    isCategorySelected.value = true
                }
            }
        }
    }
}
