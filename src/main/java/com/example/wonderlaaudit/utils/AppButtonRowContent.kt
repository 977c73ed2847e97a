/*
 * Draws one centered row made of an optional leading icon, a semibold centered label and an
 * optional trailing icon. Each icon comes from a drawable resource id and is tinted
 * colorTextBlack. When an id is null, that icon is left out and the remaining items stay centered.
 */
package com.example.wonderlaaudit.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.ui.theme.colorTextBlack

/**
 * Declared on RowScope, so it can only be called inside a row-type content lambda such as a
 * Material3 Button's. The receiver is not used, and the inner Row fills the full width.
 */
@Composable
fun RowScope.AppButtonRowContent(leftIcon: Int?, buttonText: String, textIcon: Int?) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        leftIcon?.let {
            Icon(
                painter = painterResource(leftIcon), contentDescription = "left icon",
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(15.dp), tint = colorTextBlack
            )
        }

        AppText(
            text = buttonText,
            fontFamily = manrope,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        // The trailing icon is 20dp, larger than the 15dp leading one, and its 10dp gap sits on
        // the start side, next to the label.
        textIcon?.let {
            Icon(
                painter = painterResource(it), contentDescription = "right icon",
                modifier = Modifier
                    .padding(start = 10.dp)
                    .size(20.dp), tint = colorTextBlack
            )
        }
    }
}
