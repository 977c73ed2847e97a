/*
 * Builds one lazy-list row that shows an issue's images side by side: a "Proof of Issue" column,
 * and a "Recommendation" column that appears only when it has images. Both image lists come from
 * MutableState holders passed in by the caller. Content reads each `.value` during composition, so
 * it recomposes when a holder's value is reassigned. Content is an extension on LazyItemScope, so
 * it can only be called from inside a lazy list item.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wonderlaaudit.ui.theme.colorSubText
import com.example.wonderlaaudit.utils.AppText
import java.util.ArrayList

class IssueImagesItem(
    val proofOfIssueImages: MutableState<ArrayList<String>>,
    val recommendationImages: MutableState<ArrayList<String>>
) {

    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier
                .padding(top = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(horizontalAlignment = Alignment.Start) {
                AppText(
                    text = "Proof of Issue",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = colorSubText
                )
                LazyRow(
                    modifier = Modifier
                        .padding(top = 10.dp)
                ) {
                    // The proof heading is always drawn; an empty list just yields a LazyRow with
                    // no items. Each item gets the whole state plus its index, so
                    // ProofOfIssueImageItem does the lookup itself.
                    items(proofOfIssueImages.value.size) {
                        ProofOfIssueImageItem(proofOfIssueImages, it)
                    }
                }
            }
            // This 16dp gap stays even when the recommendation column below is hidden.
            Spacer(Modifier.width(16.dp))
            // The recommendation column is only shown when there are images for it
            if (recommendationImages.value.size != 0) {
                Column(horizontalAlignment = Alignment.Start) {
                    AppText(
                        text = "Recommendation",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = colorSubText
                    )
                    LazyRow(
                        modifier = Modifier
                            .padding(top = 10.dp)
                    ) {
                        // Unlike the proof column, each recommendation item gets the string
                        // itself, read from the list at its position.
                        items(recommendationImages.value.size) {
                            IssueImage(recommendationImages.value[it])
                        }
                    }
                }
            }
        }
    }
}
