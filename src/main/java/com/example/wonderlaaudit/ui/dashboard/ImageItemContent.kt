/*
 * Draws one image thumbnail for a lazy list and opens a detail screen when it is tapped. The URL
 * is read by index from a shared state-held list, shown cropped inside a 35dp rounded, bordered
 * box, and passed to ImageDetailActivity on click.
 */
package com.example.wonderlaaudit.ui.dashboard

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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

/**
 * Holds the shared URL list and the context used to start the detail Activity.
 */
private class ImageItemContent(
    private val imagesUrlList: MutableState<ArrayList<String>>,
    private val context: Context
) {
    /**
     * Runs inside a lazy list item block. Reading the state's value here means replacing the list
     * recomposes the item, but changing the same ArrayList in place does not.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        Row(verticalAlignment = Alignment.Top) {
            Box(
                modifier = Modifier
                    .size(35.dp)
                    .shadow(0.dp, shape = RoundedCornerShape(10.dp))
                    .border(1.dp, colorBorder, shape = RoundedCornerShape(10.dp))
                    .clip(shape = RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // The index must be within the list's bounds, or this throws.
                val imageUrl = imagesUrlList.value[index]
                AsyncImage(
                    model = imageUrl,
                    contentDescription = "Image Item",
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable {
                            // Reads the list again at tap time, so the click uses the list as it
                            // is then.
                            val imageUrl = imagesUrlList.value[index]
                            val intent = Intent(context, ImageDetailActivity::class.java)
                            // The receiving screen must read the URL under this same key.
                            intent.putExtra("imageUrl", imageUrl)
                            // No NEW_TASK flag is added, so this needs an Activity context.
                            context.startActivity(intent)
                        },
                    contentScale = ContentScale.Crop,
                )
            }
            // Leaves a fixed 10dp gap after the thumbnail.
            Spacer(modifier = Modifier.width(10.dp))

        }
    }
}
