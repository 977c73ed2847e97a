/*
 * Shows one picture, whose address comes in the "imageUrl" intent extra, on a full-screen screen
 * with a back arrow. The extra is read once in onCreate and handed to Coil's AsyncImage, and the
 * arrow is drawn over the image. Tapping the arrow closes the activity and returns to whichever
 * screen started it.
 */
package com.example.wonderlaaudit.ui.dashboard

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.wonderlaaudit.ui.theme.WonderlaAuditTheme
import com.example.wonderlaaudit.ui.theme.colorBackground
import com.example.wonderlaaudit.utils.BackArrow

/**
 * Shows the image at "imageUrl" over the whole screen.
 */
class ImageDetailActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string rather than null, so the screen still opens and
        // the back arrow still works.
        val imageUrl = intent.getStringExtra("imageUrl") ?: ""
        setContent {
            WonderlaAuditTheme {
                // Box stacks its children in order, so the arrow, drawn after the image, stays on
                // top of it. Where the image does not fill the screen, the background colour
                // shows.
                Box(modifier = Modifier.fillMaxSize().background(colorBackground)) {
                    // ContentScale.Fit keeps the whole picture visible at its own aspect ratio, so
                    // a tall photo leaves bands at the sides instead of being cropped.
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = "Image",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                    // The padding keeps the 24.dp arrow clear of the status bar area and the left
                    // edge.
                    BackArrow(Modifier.padding(start = 16.dp, top = 30.dp)) { finish() }
                }
            }
        }
    }
}
