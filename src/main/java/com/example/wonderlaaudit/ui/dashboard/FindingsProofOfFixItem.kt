/*
 * Shows a "Proof of Fix" section as a lazy-list item: a caption and a horizontal lazy row with one
 * ProofOfFixImageItem per image in the shared state. Reading the state during composition
 * recomposes the section when a new list is assigned. Changing the ArrayList in place does not
 * trigger this.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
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

class FindingsProofOfFixItem(private val proofOfFixImages: MutableState<ArrayList<String>>):
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {

        proofOfFixImages.value.let {
            // An empty list emits nothing, so findings without images get no caption or spacing.
            if(it.isNotEmpty()) {
                Column(Modifier.padding(top = 20.dp), Arrangement.Top, Alignment.Start) {
                    AppText(text = "Proof of Fix", fontSize = 12.sp, color = colorSubText, fontWeight = FontWeight.SemiBold)

                    LazyRow(Modifier.padding(top = 10.dp)) {
                        // The item count is read from the same state, and each index gets a
                        // ProofOfFixImageItem built from that state.
                        items(
                            count = proofOfFixImages.value.size,
                            itemContent = { index -> with(ProofOfFixImageItem(proofOfFixImages)) { invoke(index) } }
                        )
                    }
                }
            }
        }
    }

}
