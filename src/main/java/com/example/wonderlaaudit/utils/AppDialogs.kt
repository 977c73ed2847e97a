/*
 * Shared dialogs: two bottom-sheet pickers built on one private BottomSheet container, and a date
 * picker. The pickers differ only in the item type and the row composable they use. The date
 * picker works in UTC so that its millisecond values agree with Material 3's DatePicker, and it
 * reads and writes dates as "dd MMM yyyy".
 */
package com.example.wonderlaaudit.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.ui.theme.colorPureWhite
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A sheet at the bottom of the screen that lists the entries and hands back (name, id) of the one
 * tapped; dismissing it passes false.
 */
@Composable
fun showBottomSheetDialog(
    title: String,
    list: List<CommonDropdown>,
    onDismiss: (Boolean) -> Unit,
    onSelect: (String, String) -> Unit
) {
    // Each row is built by BottomSheetDropdownItem from the whole list and its index, together
    // with the caller's onSelect.
    BottomSheet(title, onDismiss) {
        LazyColumn {
            // Rows are addressed by index with no key, so Compose tracks them by position.
            items(list.size) { index -> BottomSheetDropdownItem(list, index, onSelect) }
        }
    }
}

@Composable
fun showBottomSheetDialogText(
    title: String,
    optionsList: List<String>,
    onDismiss: (Boolean) -> Unit,
    onSelectionSaved: (String) -> Unit
) {
    // The same sheet for plain strings. Each row is built by BottomSheetDialogTextItem from the
    // list, the index and onSelectionSaved.
    BottomSheet(title, onDismiss) {
        LazyColumn {
            items(optionsList.size) { index -> BottomSheetDialogTextItem(optionsList, index, onSelectionSaved) }
        }
    }
}

@Composable
private fun BottomSheet(title: String, onDismiss: (Boolean) -> Unit, content: @Composable () -> Unit) {
    // A tap outside the sheet or the back key calls onDismiss(false). usePlatformDefaultWidth =
    // false lets the sheet span the full screen width instead of the narrower platform dialog
    // width.
    Dialog(onDismissRequest = { onDismiss(false) }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // A full-screen Box aligned to BottomCenter pins the sheet to the bottom edge.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // The sheet grows no taller than 420.dp, so a long list scrolls inside the LazyColumn.
            // Only the top corners are rounded.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 420.dp)
                    .background(colorPureWhite, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .padding(16.dp)
            ) {
                AppText(title, Modifier.padding(bottom = 10.dp), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                content()
            }
        }
    }
}

/**
 * A date picker that starts at minDate ("dd MMM yyyy") and allows no earlier day. The chosen day
 * comes back as "dd MMM yyyy"; dismissing it gives "".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerDialogComposable(minDate: String, onDateSelected: (String) -> Unit) {
    // UTC matches DatePicker, whose selected millis fall at UTC midnight. The English locale keeps
    // "MMM" as English month abbreviations, whatever the device language, both when parsing
    // minDate and when formatting the result.
    val format = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
    // A minDate that fails to parse, or parses to null, gives 0L, so every day from the epoch on
    // can be chosen. For example, "05 Mar 2025" gives the millis of that day's UTC midnight.
    val minMillis = try {
        format.parse(minDate)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }
    // Formatting now and parsing it back drops the time of day, leaving the millis of today's UTC
    // midnight to compare against minMillis.
    val today = format.parse(format.format(Date()))!!.time
    // The first selection is the later of today and minDate: a past minDate opens on today, and a
    // future one opens on minDate. The remembered state keeps this selection across
    // recompositions.
    val state = rememberDatePickerState(
        initialSelectedDateMillis = maxOf(today, minMillis),
        selectableDates = object : SelectableDates {
            // Only a lower bound is set, and ">=" keeps minDate itself selectable. There is no
            // upper limit.
            override fun isSelectableDate(utcTimeMillis: Long) = utcTimeMillis >= minMillis
        }
    )
    // A tap outside, Cancel, and OK with nothing selected all send "", so the caller cannot tell
    // these apart. OK with a selection formats the millis in UTC, giving the same day the picker
    // showed.
    DatePickerDialog(
        onDismissRequest = { onDateSelected("") },
        confirmButton = {
            TextButton(onClick = { onDateSelected(state.selectedDateMillis?.let { format.format(Date(it)) } ?: "") }) {
                AppText("OK")
            }
        },
        dismissButton = { TextButton(onClick = { onDateSelected("") }) { AppText("Cancel") } }
    ) {
        DatePicker(state = state)
    }
}
