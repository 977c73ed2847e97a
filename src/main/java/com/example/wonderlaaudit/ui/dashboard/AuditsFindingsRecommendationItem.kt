/*
 * Renders one lazy-list entry made of a "Recommendation" label, a text field and a small square
 * image button laid over the field's right end. Each keystroke is written both to the caller's
 * recommendationText state and to viewModel.recommendation. The focus flag held in
 * isRecommendationFocused picks the field's border color. The button shows proofOfRecomImage when
 * it is non-empty and a camera icon otherwise. Tapping either image only sets showImageSourceId
 * and showImageDialog, so showing a dialog is left to whatever code reads those states.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.ui.theme.colorBorder
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorHeadText2
import com.example.wonderlaaudit.ui.theme.colorPureWhite
import com.example.wonderlaaudit.ui.theme.colorTextBorderColor
import com.example.wonderlaaudit.utils.AppSearchTextField
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.viewModel.DashBoardViewModel

/**
 * The class holds all six states rather than creating them, so the caller owns them and they
 * outlive recomposition of this item; the same instances must be passed on every composition for
 * typed text and focus to persist.
 */
internal class AuditsFindingsRecommendationItem(
    private val viewModel: DashBoardViewModel,
    private val recommendationText: MutableState<String>,
    private val isRecommendationFocused: MutableState<Boolean>,
    private val proofOfRecomImage: MutableState<String?>,
    private val showImageSourceId: MutableState<String>,
    private val showImageDialog: MutableState<Boolean>
) {

    /**
     * Declared as an extension on LazyItemScope, so it can only be called inside a lazy list's
     * item block, although the body uses none of that scope's members.
     */
    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier.padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppText(
                text = "Recommendation",
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                color = colorHeadText2,
                modifier = Modifier
            )
            Spacer(modifier = Modifier.height(3.dp))
            // Both children sit in this Box, and the button is declared second, so it is drawn on
            // top of the text field rather than beside it.
            Box(
                contentAlignment = Alignment.TopStart
            ){
                // onValueChange stores the new text in local state first, so the field shows it on
                // recomposition, and then copies it to the view model; text set elsewhere on only
                // one of the two leaves them out of step. Border comes before background in the
                // chain, so the stroke is drawn over the white fill.
                AppSearchTextField(
                    value = recommendationText.value,
                    onValueChange = {
                        recommendationText.value = it
                        viewModel.recommendation = it
                    },
                    placeholder = "",
                    modifier = Modifier
                        .height(50.dp)
                        .border(
                            1.dp,
                            if (isRecommendationFocused.value) colorTextBorderColor else colorBorderGrey,
                            RoundedCornerShape(8.dp)
                        )
                        .background(
                            Color.White,
                            RoundedCornerShape(8.dp)
                        )
                        .fillMaxWidth()
                        .onFocusChanged {
                            // Called on both gaining and losing focus; the state write triggers
                            // recomposition, which swaps the border color.
                            isRecommendationFocused.value = it.isFocused
                        },
                    fontWeight = FontWeight.Normal
                )
                // The 35dp button fits inside the 50dp-high field and is inset 10dp from its right
                // edge. Clip comes after the rounded background and border, so it only rounds the
                // later square border and the image content.
                Box(
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .size(35.dp)
                        .background(
                            colorPureWhite,
                            RoundedCornerShape(10.dp)
                        )
                        .border(
                            1.dp,
                            colorBorderGrey,
                            RoundedCornerShape(10.dp)
                        )
                        .clip(RoundedCornerShape(10.dp))
                        .border(1.dp, colorBorder)
                        .align(Alignment.CenterEnd),
                    contentAlignment = Alignment.Center
                ) {
                    // isNullOrEmpty treats null and "" alike, and both fall back to the camera
                    // icon.
                    if (!proofOfRecomImage.value.isNullOrEmpty()) {
                        // Fills the whole 35dp button, with Crop scaling, so the full button area
                        // is tappable.
                        AsyncImage(
                            model = proofOfRecomImage.value,
                            contentDescription = "Image Item",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable {
                                    // Both branches write the same pair of values, so tapping the
                                    // photo or the icon has the same effect.
                                    showImageSourceId.value = "600"
                                    showImageDialog.value = true
                                }
                        )
                    } else {
                        // Fixed at 18dp, so only the icon itself responds to taps, not the
                        // surrounding button area.
                        AsyncImage(
                            model = R.drawable.ic_camera,
                            contentDescription = "Image Item",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .size(18.dp)
                                .clickable {
                                    showImageSourceId.value = "600"
                                    showImageDialog.value = true
                                }
                        )
                    }
                }
            }
        }
    }

}
