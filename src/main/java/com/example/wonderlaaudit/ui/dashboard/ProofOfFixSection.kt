/*
 * Shows the "Proof of Fix" block: a title, a horizontal row of image slots and a hint line.
 * Tapping a slot does not pick an image here; it records which slot was tapped in
 * showImageSourceId and raises showImageDialog, leaving the caller's dialog to supply the image.
 * Both states are owned by the caller, and this class only writes them.
 */
package com.example.wonderlaaudit.ui.dashboard

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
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
import com.example.wonderlaaudit.ui.theme.colorSubText
import com.example.wonderlaaudit.utils.AppText

@SuppressLint("MutableCollectionMutableState")
class ProofOfFixSection(
    private val proofOfFixImages: MutableState<ArrayList<String>>,
    private val showImageSourceId: MutableState<String>,
    private val showImageDialog: MutableState<Boolean>,

    ) {
    @Composable
    fun LazyItemScope.Item() {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            AppText(
                "Proof of Fix", color = colorSubText, fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )

            // The row has one item per entry in proofOfFixImages.value, so adding or removing URLs
            // in that state changes the slot count.
            LazyRow(
                modifier = Modifier.padding(top = 10.dp)
            ) {
                // One tile per image slot; a tap names its slot and opens the image source dialog.
                items(proofOfFixImages.value.size) {
                    // The slot id is its position as text, so the third tile reports "2"; the
                    // caller must map that string back to the list index.
                    ProofIssueImageFindings(proofOfFixImages.value[it], it.toString()) { id ->
                        showImageSourceId.value = id
                        // The id is set before the dialog flag so the dialog already knows its
                        // target slot when it appears.
                        showImageDialog.value = true
                    }
                }
            }

            // This is only a hint; nothing in this section checks that at least one image is
            // present.
            AppText(
                "Minimum 1 image",
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.padding(top = 5.dp)
            )
        }
    }
}
