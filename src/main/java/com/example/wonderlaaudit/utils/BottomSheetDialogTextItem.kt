/*
 * Renders one plain-string entry of a lazy list as a full-width, 50dp-high tappable text line and
 * passes the tapped string back through selectedData.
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

import com.example.wonderlaaudit.ui.theme.colorHeadText2

@Composable
fun LazyItemScope.BottomSheetDialogTextItem(
    commonDropdownList: List<String>,
    index: Int,
    selectedData: (String) -> Unit
) {
    // index must lie within the list's bounds, or the lookup throws; the same element is both
    // shown and passed to selectedData on tap.
    AppText(
        text = commonDropdownList[index],
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable {
                selectedData(commonDropdownList[index])
            },
        color = colorHeadText2
    )
}
