package com.dorritix.acs.common.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.common.toColor
import com.dorritix.acs.contacts.domain.model.ImageSource
import com.dorritix.acs.theme.LocalColors

/**
 * A person's or a meeting's picture in [shape]: the decoded [image], or else the initials of
 * [fullName] on a colour derived from the name. [deepLinkUrl] is not read here.
 */
@Composable
fun ProfilePhotoView(
    fullName: String,
    image: ImageSource.Binary?,
    modifier: Modifier = Modifier,
    size: Dp = 64.dp,
    fontSize: TextUnit = 24.sp,
    shape: Shape = CircleShape,
    @Suppress("UNUSED_PARAMETER") deepLinkUrl: String? = null,
) {
    // Bytes that do not decode fall back to the initials.
    val bitmap = remember(image) { image?.source?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.asImageBitmap() }
    val boxModifier = modifier.size(size).clip(shape)
    if (bitmap != null) {
        Image(bitmap, contentDescription = fullName, modifier = boxModifier, contentScale = ContentScale.Crop)
    } else {
        Box(boxModifier.background(fullName.toColor()), contentAlignment = Alignment.Center) {
            TeamsText(initialsOf(fullName), fontSize = fontSize, color = LocalColors.current.imagePlaceholderText)
        }
    }
}

// The first letters of the first two words: "Ada Lovelace King" gives "AL".
private fun initialsOf(name: String): String =
    name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.first().uppercase() }
