/*
 * Shared Compose building blocks for the app: plain and icon text, an outlined button, a text
 * field with a placeholder, dropdown rows, a divider, an avatar, a checkbox, a password mask and a
 * toast helper. AppText is the base the others call, so its defaults (manrope, ellipsis on
 * overflow, line limits) reach AppTextIcon, AppDropDown, AppDropDownLong, showNoData,
 * InitialsAvatar and the dialogs. AppSearchTextField does not go through AppText for the typed
 * text; it repeats the manrope family in its own TextStyle. AsteriskPasswordVisualTransformation
 * is meant to be passed as that field's visualTransformation.
 */
package com.example.wonderlaaudit.utils

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.models.User
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorGreyBorder
import com.example.wonderlaaudit.ui.theme.colorPureWhite
import com.example.wonderlaaudit.ui.theme.colorSubText
import com.example.wonderlaaudit.ui.theme.colorTextBlack
import com.example.wonderlaaudit.ui.theme.colorTextBorderColor

/**
 * Loaded from the app's font resource. AppText falls back to it whenever no family is passed, and
 * AppSearchTextField uses it directly.
 */
val manrope = FontFamily(Font(R.font.manrope))

/**
 * The app's text. A null font family means manrope; minLines and maxLines of 0 mean no limit.
 */
@Composable
fun AppText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    fontFamily: FontFamily? = null,
    fontWeight: FontWeight? = null,
    color: Color = colorTextBlack,
    textAlign: TextAlign? = null,
    minLines: Int = 0,
    maxLines: Int = 0,
) {
    // Compose Text needs at least one line for both limits, so 0 (or a negative number) is mapped
    // onto that. For example, minLines 0 and maxLines 0 become 1 and Int.MAX_VALUE, and maxLines 1
    // gives a single line that ends in an ellipsis.
    Text(
        text = text,
        modifier = modifier,
        fontSize = fontSize,
        fontFamily = fontFamily ?: manrope,
        fontWeight = fontWeight,
        color = color,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        minLines = minLines.coerceAtLeast(1),
        maxLines = if (maxLines > 0) maxLines else Int.MAX_VALUE
    )
}

/**
 * AppText with an icon before it. icon_mode turns the icon by that many degrees; icon_padding (in
 * dp) pads the icon on every side.
 */
@Composable
fun AppTextIcon(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    fontFamily: FontFamily? = null,
    fontWeight: FontWeight? = null,
    color: Color = colorTextBlack,
    textAlign: TextAlign? = null,
    minLines: Int = 0,
    maxLines: Int = 0,
    @DrawableRes icons: Int,
    icon_mode: Float = 0f,
    icon_size: Dp? = null,
    icon_padding: Float = 0f,
    icon_margin: Dp = 5.dp,
    icon_h: Dp? = null,
) {
    // The caller's modifier goes on the Row, not on the text, and the icon and text are centred
    // against each other vertically.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The size is icon_size if given, else icon_h, else 12.dp. Because padding comes before
        // size, the padding adds to the footprint: icon_padding 2f with the 12.dp default takes
        // 16.dp square. rotate turns the drawing about its centre, so icon_mode 180f turns the
        // icon upside down. Color.Unspecified keeps the drawable's own colours.
        Icon(
            painter = painterResource(icons),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier
                .padding(icon_padding.dp)
                .size(icon_size ?: icon_h ?: 12.dp)
                .rotate(icon_mode)
        )
        // The arguments are passed by position, so this call relies on AppText's parameter order.
        // minLines and maxLines are both Int, so swapping them in AppText would still compile but
        // exchange their meaning here.
        AppText(text, Modifier.padding(start = icon_margin), fontSize, fontFamily, fontWeight, color, textAlign, minLines, maxLines)
    }
}

/**
 * An outlined Material 3 button with 10.dp corners, a 1.dp black border and black content on
 * backgroundColor. The optional icons and the text are handed to AppButtonRowContent.
 */
@Composable
fun AppButtons(
    modifier: Modifier = Modifier,
    buttonText: String,
    @DrawableRes icon: Int? = null,
    @DrawableRes leftIcon: Int? = null,
    backgroundColor: Color = colorPureWhite,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(10.dp),
        border = BorderStroke(1.dp, colorTextBlack),
        colors = ButtonDefaults.buttonColors(containerColor = backgroundColor, contentColor = colorTextBlack)
    ) {
        // The call order is leftIcon, text, icon, which differs from the order of this function's
        // own parameters.
        AppButtonRowContent(leftIcon, buttonText, icon)
    }
}

/**
 * A one-line (or multi-line) text field with a placeholder and an optional icon at its end. With
 * keyboardDoneAction the keyboard shows Done, which runs keyboardActionRunner.
 */
@Composable
fun AppSearchTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    @DrawableRes trailingIcon: Int? = null,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    singleLine: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    keyboardDoneAction: Boolean = false,
    keyboardActionRunner: () -> Unit = {},
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // BasicTextField draws no frame or hint of its own; the decorationBox below supplies the
    // placeholder, the horizontal padding and the trailing icon. keyboardActionRunner is wired
    // only to onDone. The default interactionSource is remembered here, so a caller can pass its
    // own to watch focus or presses.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = singleLine,
        textStyle = TextStyle(color = colorTextBlack, fontSize = fontSize, fontWeight = fontWeight, fontFamily = manrope),
        interactionSource = interactionSource,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(imeAction = if (keyboardDoneAction) ImeAction.Done else ImeAction.Default),
        keyboardActions = KeyboardActions(onDone = { keyboardActionRunner() }),
        decorationBox = { innerTextField ->
            Row(modifier = Modifier.padding(horizontal = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the text all the width the icon leaves, so the icon stays
                // pinned at the end.
                Box(modifier = Modifier.weight(1f)) {
                    // The placeholder depends on the raw value, not on the transformed text, so it
                    // disappears as soon as one character is typed, even when that character is
                    // masked.
                    if (value.isEmpty()) {
                        AppText(placeholder, fontSize = fontSize, color = colorSubText)
                    }
                    // BasicTextField expects innerTextField to be called exactly once inside
                    // decorationBox. Calling it after the placeholder draws the typed text over it
                    // in the same box.
                    innerTextField()
                }
                // With no icon nothing is added and no space is kept. The icon is 18.dp and has no
                // click handling.
                trailingIcon?.let {
                    Icon(painter = painterResource(it), contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.Unspecified)
                }
            }
        }
    )
}

/**
 * Draws a spinner in place inside the caller's layout rather than opening a window, and draws
 * nothing while isLoading is false.
 */
@Composable
fun LoadingDialog(isLoading: Boolean) {
    if (isLoading) {
        CircularProgressIndicator(color = colorTextBorderColor)
    }
}

/**
 * AutoMirrored flips the arrow in right-to-left layouts. Because clickable comes after size, the
 * touch area is exactly the 24.dp icon.
 */
@Composable
fun BackArrow(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = colorTextBlack,
        modifier = modifier
            .size(24.dp)
            .clickable(onClick = onClick)
    )
}

/**
 * A null message shows an empty toast rather than failing. The toast uses the short duration.
 */
fun showToast(context: Context, message: String?) {
    Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
}

/**
 * Because clickable comes before padding, the whole bordered box, padding included, reacts to
 * taps. The text uses 12.sp SemiBold and is followed by a down-arrow icon.
 */
@Composable
fun AppDropDown(text: String, showDialog: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .border(1.dp, colorBorderGrey, RoundedCornerShape(8.dp))
            .background(colorPureWhite, RoundedCornerShape(8.dp))
            .clickable(onClick = showDialog)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppText(text, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Icon(painter = painterResource(R.drawable.ic_arrow_down), contentDescription = null, modifier = Modifier.padding(start = 6.dp).size(12.dp), tint = Color.Unspecified)
    }
}

/**
 * clickable is applied after the caller's modifier, so any padding the caller passes lies outside
 * the tap area.
 */
@Composable
fun AppDropDownLong(text: String, modifier: Modifier = Modifier, @DrawableRes icon: Int, onClicked: () -> Unit) {
    Row(modifier = modifier.clickable(onClick = onClicked), verticalAlignment = Alignment.CenterVertically) {
        // One line with weight(1f), so a long choice ends in an ellipsis and the icon stays at the
        // row's end.
        AppText(text, Modifier.weight(1f), maxLines = 1)
        Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(12.dp), tint = Color.Unspecified)
    }
}

@Composable
fun AppLine(modifier: Modifier = Modifier) {
    // A 1.dp divider in colorGreyBorder with no padding of its own; spacing comes from the
    // caller's modifier.
    HorizontalDivider(modifier = modifier, thickness = 1.dp, color = colorGreyBorder)
}

@Composable
fun showNoData() {
    // The message is centred across the full width, 40.dp below whatever is above it, in the
    // sub-text grey.
    AppText("No data found", Modifier.fillMaxWidth().padding(top = 40.dp), color = colorSubText, textAlign = TextAlign.Center)
}

/**
 * The user's picture: the newly picked file when there is one, else the stored picture, else the
 * initials of the name.
 */
@Composable
fun InitialsAvatar(user: User?, loader: Boolean, context: Context, filePath: Uri?) {
    // A freshly picked Uri wins over the stored picture, and an empty stored string counts as no
    // picture. This value decides which branch below is drawn.
    val picture: Any? = filePath ?: user?.profilePicture?.takeIf { it.isNotEmpty() }
    // The circle clip applies to everything inside, so a square photo is shown round. The blue
    // fill shows behind the initials and while the image loads.
    Box(
        modifier = Modifier
            .size(45.dp)
            .clip(CircleShape)
            .background(colorTextBorderColor),
        contentAlignment = Alignment.Center
    ) {
        if (picture != null) {
            // Building an ImageRequest with context lets the same call load either the Uri or the
            // stored string. Crop fills the circle without gaps.
            AsyncImage(
                model = coil.request.ImageRequest.Builder(context).data(picture).build(),
                contentDescription = "Profile picture",
                contentScale = ContentScale.Crop
            )
        } else {
            // Takes the first letter of each name part that exists: firstname "alex" with lastname
            // "" gives "a", shown as "A". A null user gives an empty string, leaving a plain blue
            // circle.
            val initials = listOfNotNull(user?.firstname?.firstOrNull(), user?.lastname?.firstOrNull()).joinToString("")
            AppText(initials.uppercase(), color = colorPureWhite, fontWeight = FontWeight.Bold)
        }
        // Drawn last, so the spinner sits over whichever picture or initials are showing.
        if (loader) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = colorPureWhite)
        }
    }
}

/**
 * Despite the name, this draws a plain Image with no click handling; a caller that needs taps must
 * add clickable to the modifier.
 */
@Composable
fun IconButton(modifier: Modifier = Modifier, @DrawableRes icon: Int, contentDescription: String?) {
    Image(painter = painterResource(icon), contentDescription = contentDescription, modifier = modifier)
}

@Composable
fun CustomCheckbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    // Passes straight through to Material 3's Checkbox with its default colours.
    Checkbox(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier)
}

/**
 * Shows every character of a password as the mask character.
 */
class AsteriskPasswordVisualTransformation(private val mask: Char = '*') : VisualTransformation {
    /**
     * The masked string has the same length as the input, for example "abc" becomes "***", so
     * every offset maps to itself and OffsetMapping.Identity keeps the cursor and selection right.
     * Because mask is a single Char, the lengths always match.
     */
    override fun filter(text: AnnotatedString): TransformedText =
        TransformedText(AnnotatedString(mask.toString().repeat(text.length)), OffsetMapping.Identity)
}
