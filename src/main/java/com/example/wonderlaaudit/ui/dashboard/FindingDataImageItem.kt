/*
 * Renders one thumbnail in a horizontal row of finding images and opens a full-screen viewer when
 * it is tapped. The image URL list, the shared selected-URL state and the Context come in through
 * the constructor, and Item reads them each time it composes. A tap writes the chosen URL into the
 * shared selected state and then starts ImageDetailActivity with that URL as an extra.
 */
package com.example.wonderlaaudit.ui.dashboard

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.wonderlaaudit.ui.theme.colorBorder

class FindingDataImageItem(
    private val imagesUrlList: MutableState<ArrayList<String>>,
    private val context: Context,
    private val selectedImageUrl: MutableState<String>
) {
    /**
     * Index must lie within imagesUrlList.value; it is read both while composing and again on
     * click.
     */
    @Composable
    fun LazyItemScope.Item(index: Int) {

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top

        ) {
            // Clip is applied last so the image is cut to the same 10dp rounded corners the border
            // draws.
            Box(
                modifier = Modifier
                    .size(35.dp)
                    .shadow(
                        0.dp, shape = RoundedCornerShape(10.dp),
                    )
                    .border(
                        1.dp, colorBorder, shape = RoundedCornerShape(10.dp)
                    )
                    .clip(
                        RoundedCornerShape(10.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                AsyncImage(
                    imagesUrlList.value[index], contentDescription = "Image Item",
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.Center,
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable {
                            // The selected state is written first because the intent extra below
                            // reads the URL back from it rather than from the list.
                            selectedImageUrl.value = imagesUrlList.value[index]
                            val intent =
                                Intent(context, ImageDetailActivity::class.java)
                            intent.putExtra("imageUrl", selectedImageUrl.value)
                            // No new-task flag is added, so the context passed in should be one
                            // that can start activities directly, such as an Activity.
                            context.startActivity(intent)
                        }

                )
            }
            // Gives a 10dp gap after each thumbnail so neighbouring row items do not touch.
            Spacer(modifier = Modifier.width(10.dp))
        }
    }
}
