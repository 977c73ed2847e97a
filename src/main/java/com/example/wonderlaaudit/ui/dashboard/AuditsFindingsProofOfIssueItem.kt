/*
 * Draws the "Proof of Issue*" label and a horizontal row of the images whose URLs are in
 * proofOfIssueImages. Tapping an image stores its index as text in showImageSourceId and raises
 * showImageDialog, and the caller shows the dialog from these two states. The class holds only the
 * three state references its caller gives it and keeps no state of its own.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wonderlaaudit.ui.theme.colorHeadText2
import com.example.wonderlaaudit.utils.AppText

/**
 * Holds shared state; a tap on any image writes both showImageSourceId and showImageDialog, which
 * are read outside this class.
 */
internal class AuditsFindingsProofOfIssueItem(
    private val showImageSourceId: MutableState<String>,
    private val showImageDialog: MutableState<Boolean>,
    private val proofOfIssueImages: MutableState<ArrayList<String>>
) {

    /**
     * Reads proofOfIssueImages.value during composition, so assigning a new list to that state
     * redraws the row, while changing the ArrayList in place does not by itself trigger a redraw.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {

        // Label and row stack from the top-left, and the column sets no width, so it wraps its
        // content.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppText(
                text = "Proof of Issue*",
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                color = colorHeadText2
            )

            LazyRow(modifier = Modifier.padding(top = 10.dp)) {
                // One cell per URL; an empty list shows only the label and no images.
                items(proofOfIssueImages.value.size) {
                    Box(
                        modifier = Modifier.clickable {
                            // The id is the list index as text, e.g. the third image gives "2". It
                            // is set before the dialog flag, so it is already in place when the
                            // flag turns true.
                            showImageSourceId.value = it.toString()
                            showImageDialog.value = true
                        },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Its userClicked writes the same id and flag pair as the Box click.
                        ProofIssueImage(
                            imageUrl = proofOfIssueImages.value[it],
                            pos = it.toString(),
                            userClicked = { id ->
                                showImageSourceId.value = id
                                showImageDialog.value = true
                            },
                        )
                    }
                }
            }
        }

    }
}
