/*
 * Draws the header row of one finding: its number in large bold text, followed by a pill-shaped
 * status badge. The badge's icon and colours are chosen from findingsData's status after it is
 * trimmed and lowercased. Because the state's value is read here, the row recomposes when that
 * state changes. A null finding, number or status shows as an empty string rather than failing.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.models.FindingDetail
import com.example.wonderlaaudit.models.Findings
import com.example.wonderlaaudit.models.Quadruple
import com.example.wonderlaaudit.ui.theme.ColorBgApproval
import com.example.wonderlaaudit.ui.theme.ColorBgClosed
import com.example.wonderlaaudit.ui.theme.ColorBgCompleted
import com.example.wonderlaaudit.ui.theme.ColorBgPending
import com.example.wonderlaaudit.ui.theme.ColorBgProgress
import com.example.wonderlaaudit.ui.theme.ColorBorderText
import com.example.wonderlaaudit.ui.theme.ColorComplete
import com.example.wonderlaaudit.ui.theme.ColorGreen
import com.example.wonderlaaudit.ui.theme.ColorPending
import com.example.wonderlaaudit.ui.theme.ColorPendingForApproval
import com.example.wonderlaaudit.ui.theme.ColorProgress
import com.example.wonderlaaudit.ui.theme.ColorText
import com.example.wonderlaaudit.ui.theme.ColorWhite
import com.example.wonderlaaudit.utils.AppText
import java.util.Locale

@Composable
internal fun LazyItemScope.FindingsItemContent(
    findingsObj: Findings?,
    findingsData: MutableState<FindingDetail>
) {
    // The number and the badge sit side by side, separated by a fixed 10 dp spacer.
    Row {
        AppText(
            findingsObj?.findingNumber ?: "",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.width(10.dp))

        // Icon, text, border and background colours of the status badge;
        // unknown statuses look like "not started".
        val (icon, textColor, borderColor, backgroundColor) =
            when (findingsData.value.status?.trim()?.lowercase(Locale.ROOT)) {
                "not started" -> Quadruple(R.drawable.ic_notstarted, ColorText, ColorBorderText, ColorWhite)
                "request for approval" -> Quadruple(
                    R.drawable.ic_pendingforapproval,
                    ColorPendingForApproval,
                    ColorPendingForApproval,
                    ColorBgApproval
                )
                "completed" -> Quadruple(R.drawable.ic_completed, ColorComplete, ColorComplete, ColorBgCompleted)
                "closed" -> Quadruple(R.drawable.ic_closed, ColorGreen, ColorGreen, ColorBgClosed)
                "pending" -> Quadruple(R.drawable.ic_pending, ColorPending, ColorPending, ColorBgPending)
                "in progress" -> Quadruple(R.drawable.ic_inprogress, ColorProgress, ColorProgress, ColorBgProgress)
                "pending for approval" -> Quadruple(
                    R.drawable.ic_pendingforapproval,
                    ColorPendingForApproval,
                    ColorPendingForApproval,
                    ColorBgApproval
                )
                else -> Quadruple(R.drawable.ic_notstarted, ColorText, ColorBorderText, ColorWhite)
            }

        // Example: a status of " In Progress " normalises to "in progress" and gets ic_inprogress
        // with ColorProgress border and text on ColorBgProgress; a null status falls to the else
        // branch, and both approval spellings share one style. Border and background share the 32
        // dp radius, and padding comes after them, so it insets the content inside the pill.
        Box(
            modifier = Modifier
                .border(1.dp, borderColor, RoundedCornerShape(32.dp))
                .background(backgroundColor, RoundedCornerShape(32.dp))
                .padding(start = 13.dp, top = 3.dp, end = 13.dp, bottom = 3.dp)
        ) {
            // Vertical centring keeps the small icon level with the label's text line.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon is a drawable resource id given as the image model, sized to 12 dp to
                // sit beside 12 sp text.
                AsyncImage(
                    model = icon,
                    contentDescription = "arrow",
                    modifier = Modifier.size(12.dp)
                )
                // Shows the status as stored, not normalised, so its casing and spaces may differ
                // from the value matched above; the 5 dp start padding separates it from the icon.
                AppText(
                    findingsData.value.status ?: "",
                    Modifier.padding(start = 5.dp),
                    12.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = textColor
                )
            }
        }
    }
}
