/*
 * Shows one image thumbnail for a lazy list item at a given index, loaded asynchronously from the
 * URL at that index. Tapping it stores the URL in the shared selection state and opens
 * ImageDetailActivity with the URL. The caller owns the URL list and the selection state, and the
 * index must be within the list's bounds.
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

import java.util.ArrayList


internal class FindingImageItem(
    private val imagesUrlList: MutableState<ArrayList<String>>,
    private val context: Context,
    private val selectedImageUrl: MutableState<String>
) {

    /**
     * As an operator extension on LazyItemScope, this can only be called inside a lazy list item,
     * with this object in scope.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,

            ) {
            // The clip comes after the border, so the image corners are cut to the same 10dp
            // rounded shape.
            Box(
                modifier = Modifier
                    .size(35.dp)
                    .shadow(
                        elevation = 0.dp, shape = RoundedCornerShape(10.dp)
                    )
                    .border(1.dp, colorBorder, RoundedCornerShape(10.dp))
                    .clip(RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                AsyncImage(
                    model = imagesUrlList.value[index], // URL de la imagen
                    contentDescription = "Image Item",
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable {
                            // The URL is read again from the list when the image is tapped, so a
                            // list that shrank since composition can make the index out of range.
                            selectedImageUrl.value = imagesUrlList.value[index]
                            val intent = Intent(context, ImageDetailActivity::class.java)
                            intent.putExtra("imageUrl", selectedImageUrl.value) // pasar la URL de la imagen
                            // No new-task flag is added, so the context needs to be an Activity.
                            context.startActivity(intent)
                        },
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop
                )

            }
            // The 10dp gap follows every thumbnail, including the last one.
            Spacer(modifier = Modifier.width(10.dp))

        }
    }
}
