/*
 * Renders one CommonDropdown entry of a lazy list as a full-width, 50dp-high tappable text line
 * and, on tap, passes its name and id back through selectedId, in that order.
 */
package com.example.wonderlaaudit.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.ui.theme.colorHeadText2

@Composable
fun LazyItemScope.BottomSheetDropdownItem(
    commonDropdownList: List<CommonDropdown>,
    index: Int,
    selectedId: (String, String) -> Unit
) {
    // A null name or id is replaced with an empty string, both for display and in the callback, so
    // a caller cannot tell a missing id from an empty one.
    AppText(
        text = commonDropdownList[index].name ?: "",
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable {
                selectedId(
                    commonDropdownList[index].name ?: "",
                    commonDropdownList[index].id ?: ""
                )
            },
        color = colorHeadText2
    )
}
