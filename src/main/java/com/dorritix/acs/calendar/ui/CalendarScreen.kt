/*
 * Renders a calendar list in which each event row shows its weekday, date, start time, organizer
 * photo, subject, organizer name and a spoken join command, and tapping a row joins that event's
 * meeting. CalendarScreen collects the view model's state and passes its events to BaseListScreen.
 * The getCommand lambda builds one CalendarEventView per item, asks the model for the organizer's
 * photo, and reads the photo back from state.organizersPhotos, keyed by organizer.
 * CalendarEventView only formats and lays out the values it is given, and uses the device's
 * 24-hour setting to choose the time format.
 */
package com.dorritix.acs.calendar.ui

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorritix.acs.R
import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.calendar.CalendarEvent.Organizer
import com.dorritix.acs.common.ui.BaseListScreen
import com.dorritix.acs.contacts.domain.model.ImageSource
import com.dorritix.acs.theme.LocalColors
import com.dorritix.acs.common.ui.ProfilePhotoView
import com.dorritix.acs.common.ui.TrailingVoiceCommand
import com.dorritix.acs.common.ui.showToastMessage
import com.dorritix.realcompose.setFocusRequester
import java.time.format.TextStyle
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toJavaLocalDateTime
import org.koin.compose.viewmodel.koinViewModel
import kotlin.text.padStart
import kotlin.text.titlecase

/**
 * The same shape clips the focus background of every row, so the highlight follows the rounded
 * corners.
 */
val calendarEventShape = RoundedCornerShape(12.dp)
/**
 * Every row gets this fixed height, and the inner columns' fillMaxHeight fractions are measured
 * against it.
 */
val calendarEventHeight = 88.dp

@Composable
fun CalendarScreen(
    onBack: () -> Unit,
    onJoinMeeting: (meeting: Meeting, isOrganizer: Boolean) -> Unit,
    model: CalendarViewModel = koinViewModel()
) {
    // Photos fetched later land in this state, so rows recompose with their image once it arrives.
    val state by model.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    BaseListScreen(
        onBack = onBack,
        asyncItems = state.events,
        minItemsCount = 1,
        pageTitle = stringResource(R.string.calendar),
        pageSubtitle = stringResource(R.string.calendar_page_subtitle),
        false,
        emptyListMessage = stringResource(R.string.no_events),
        namespace = "calendar",
        onMoreClick = {

        },
        getCommand = { item, index, initialFocusRequester ->
            var isFocused by remember { mutableStateOf(false) }
            val backgroundColor =
                if (isFocused) LocalColors.current.brandButtonFocused else LocalColors.current.brandButtonNotFocused
            val contentColor =
                if (isFocused) LocalColors.current.onSecondaryContainerFocused else LocalColors.current.onSecondaryContainer

            LaunchedEffect(Unit) {
                // Runs once per row while the row stays in composition; the result is read below
                // as state.organizersPhotos[item.organizer], so binary stays null until the model
                // publishes it.
                model.getUserPhoto(item)
            }
            val subject = item.subject?.takeIf { it.isNotBlank() } ?: stringResource(R.string.no_title)
            val joinCommandText = stringResource(R.string.join_meeting_command_format, index + 1)
            CalendarEventView(
                modifier = Modifier
                    .padding(8.dp)
                    .height(calendarEventHeight)
                    .setFocusRequester(initialFocusRequester) { isFocused = it }
                    .clickable {
                        // Subject is resolved before this point, so an event with a blank title
                        // joins as a meeting named by the no_title string.
                        val joinUrl = item.joinLinkUrl
                        // An event without a join link cannot be joined and shows a toast instead
                        // of calling onJoinMeeting.
                        if (joinUrl == null) {
                            context.showToastMessage(R.string.could_not_join_meeting)
                        } else {
                            onJoinMeeting(Meeting(joinUrl, subject), item.isOrganizer)
                        }
                    }
                    .background(backgroundColor, calendarEventShape)
                    .testTag("calendarEvent"),
                subject = subject,
                time = item.start.localDateTime,
                organizer = item.organizer,
                binary = state.organizersPhotos[item.organizer],
                joinUrl = item.joinLinkUrl?.url,
                joinCommandText = joinCommandText,
                color = contentColor,
            )
        },
    )
}

@Composable
fun CalendarEventView(
    modifier: Modifier,
    subject: String,
    time: LocalDateTime,
    organizer: Organizer,
    binary: ImageSource.Binary?,
    joinUrl: String?,
    joinCommandText: String,
    color: Color,
) {
    // The platform locale drives both the weekday name and its title-casing.
    val locale = Locale.current.platformLocale
    val context = LocalContext.current

    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .padding(horizontal = 32.dp)
            .semantics { contentDescription = joinCommandText }
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth(0.12f)
        ) {
            // Some locales return lowercase day names, so only a lowercase first character is
            // title-cased and an uppercase one is kept as it is.
            Text(
                text = time.toJavaLocalDateTime().dayOfWeek.getDisplayName(TextStyle.FULL, locale)
                    .replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() },
                modifier = Modifier.testTag("dayOfWeek"),
                color = color,
            )
            // Shows day then month, zero-padded and without a year; for example, 5 March gives
            // "05.03".
            Text(
                text = "${time.toJavaLocalDateTime().dayOfMonth.toString().padStart(2, '0')}.${time.toJavaLocalDateTime().monthValue.toString().padStart(2, '0')}",
                modifier = Modifier.testTag("date"),
                color = color,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        VerticalDivider(
            Modifier.fillMaxHeight(0.65f),
            color = color
        )
        val is24HourFormat = DateFormat.is24HourFormat(context)
        // On a 12-hour clock midnight and noon are shown as 12
        val hour = if (is24HourFormat) {
            time.toJavaLocalDateTime().hour
        } else {
            // Examples: hour 0 gives 0 % 12 = 0, shown as 12; hour 13 gives 1; hour 12 gives 0,
            // shown as 12.
            val localHour = time.toJavaLocalDateTime().hour % 12
            if (localHour == 0) 12 else localHour
        }
        Text(
            text = "$hour:${time.toJavaLocalDateTime().minute.toString().padStart(2, '0')}".let {
                when {
                    is24HourFormat -> it
                    // AM or PM is chosen from the original 0–23 hour, not the converted one, so
                    // 12:30 falls into the PM branch even though it is displayed as 12:30.
                    time.toJavaLocalDateTime().hour < 12 -> stringResource(R.string.hour_format_am, it)
                    else -> stringResource(R.string.hour_format_pm, it)
                }
            },
            modifier = Modifier
                .fillMaxWidth(0.15f)
                .testTag("time"),
            color = color,
            fontSize = 24.sp,
        )
        // The placeholder is built from the event subject, not the organizer's name. The shape is
        // a circle when a photo is present and a rounded square for the fallback.
        ProfilePhotoView(
            fullName = subject,
            image = binary,
            modifier = Modifier.testTag("image"),
            size = 64.dp,
            shape = if (binary != null) CircleShape else RoundedCornerShape(16.dp),
            deepLinkUrl = joinUrl,
        )
        // The earlier children take fixed width fractions, and weight(1f) gives this column the
        // remaining width, so long subjects and names are cut with an ellipsis on one line.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .testTag("subjectAndSomething")
        ) {
            Text(
                text = subject,
                modifier = Modifier.testTag("subject"),
                color = color,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                text = organizer.nameAndEmail.name,
                modifier = Modifier.testTag("organizer"),
                color = color,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // The same join command text also serves as the row's contentDescription, so the visible
        // hint and the accessibility label stay identical.
        TrailingVoiceCommand(joinCommandText, color, Modifier.testTag("joinCommand"))
    }
}
