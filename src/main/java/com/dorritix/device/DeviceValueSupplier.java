/*
 * A Function0 whose invoke chooses, by the classId fixed at construction, one of many unrelated
 * values. These are kotlinx serialization serializers for enums and sets, Unit, a no-op screen-on
 * manager, a dark colour scheme, a Datadog RUM monitor, the device type, a Ktor attributes map or
 * an OkHttp client. One id does not return anything: it throws an IllegalStateException. Most
 * cases build a new object on every call, so a caller that needs a single shared instance must
 * keep the result itself. Any throwable raised while building is rethrown unchanged.
 */
package com.dorritix.device;

import android.os.Build;

import com.datadog.android.Datadog;
import com.datadog.android.rum.GlobalRumMonitor;
import com.dorritix.acs.chat.data.ChatMemberResponseApiModel$$serializer;
import com.dorritix.acs.chat.data.ChatMemberRole;
import com.dorritix.acs.chat.domain.ChatType;
import com.dorritix.acs.common.ui.NoOpKeepScreenOnManager;
import com.dorritix.acs.config.AppConfig$AllowedMeetingOrganizer;
import com.dorritix.acs.config.AppConfig$ContactsSource;
import com.dorritix.acs.config.AppConfig$FlashOnRinging;
import com.dorritix.acs.groups.model.GroupId$$serializer;
import com.dorritix.acs.theme.ColorKt;
import com.dorritix.common.Environment;
import com.dorritix.common.TorchState;

import io.ktor.util.ConcurrentSafeAttributes;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.HashSetSerializer;
import kotlinx.serialization.internal.StringSerializer;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient$Builder;

public final class DeviceValueSupplier implements Function0 {
    /**
     * Selects the branch in invoke. Ids that have no case, such as 21 and 25, fall through to the
     * default branch.
     */
    public final int classId;

    public DeviceValueSupplier(final int classId) {
        this.classId = classId;
    }

    // Rethrows any throwable without having to declare checked exceptions.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Every case returns or throws directly, so there is no fall-through between cases. Several
     * ids give equal results: 3 and 4, 9, 10, 11 and 15, and 16 and 17. Changing one of them does
     * not change its twins.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            int id = classId;
            Object v = null;
            switch (id) {
                case 1: {
                    return ChatType.Companion.serializer();
                }
                case 2: {
                    // Builds a serializer for a set whose elements use the given element
                    // serializer. A new one is made on each call.
                    return new HashSetSerializer(ChatMemberResponseApiModel$$serializer.INSTANCE, 1);
                }
                case 3: {
                    return new HashSetSerializer(ChatMemberRole.Companion.serializer(), 1);
                }
                case 4: {
                    return new HashSetSerializer(ChatMemberRole.Companion.serializer(), 1);
                }
                case 5: {
                    // Serial names pair with values() by position, so the first ChatMemberRole
                    // constant is written as "owner" and the second as "guest". The names array
                    // and the annotations array must both match the constant count and order.
                    return EnumsKt.createAnnotatedEnumSerializer("com.dorritix.acs.chat.data.ChatMemberRole", ChatMemberRole.values(), new String[]{"owner", "guest"}, new Annotation[][]{null, null});
                }
                case 6: {
                    // Three constants give three names: group, oneOnOne and meeting, in
                    // declaration order.
                    return EnumsKt.createAnnotatedEnumSerializer("com.dorritix.acs.chat.domain.ChatType", ChatType.values(), new String[]{"group", "oneOnOne", "meeting"}, new Annotation[][]{null, null, null});
                }
                case 7: {
                    return Unit.INSTANCE;
                }
                case 8: {
                    return new NoOpKeepScreenOnManager();
                }
                case 9: {
                    return new HashSetSerializer(StringSerializer.INSTANCE, 1);
                }
                case 10: {
                    return new HashSetSerializer(StringSerializer.INSTANCE, 1);
                }
                case 11: {
                    return new HashSetSerializer(StringSerializer.INSTANCE, 1);
                }
                case 12: {
                    return AppConfig$FlashOnRinging.Companion.serializer();
                }
                case 13: {
                    return AppConfig$ContactsSource.Companion.serializer();
                }
                case 14: {
                    return AppConfig$AllowedMeetingOrganizer.Companion.serializer();
                }
                case 15: {
                    return new HashSetSerializer(StringSerializer.INSTANCE, 1);
                }
                case 16: {
                    return new HashSetSerializer(GroupId$$serializer.INSTANCE, 1);
                }
                case 17: {
                    return new HashSetSerializer(GroupId$$serializer.INSTANCE, 1);
                }
                case 18: {
                    return EnumsKt.createAnnotatedEnumSerializer("com.dorritix.acs.config.AppConfig.AllowedMeetingOrganizer", AppConfig$AllowedMeetingOrganizer.values(), new String[]{"any", "organization"}, new Annotation[][]{null, null});
                }
                case 19: {
                    return EnumsKt.createAnnotatedEnumSerializer("com.dorritix.acs.config.AppConfig.ContactsSource", AppConfig$ContactsSource.values(), new String[]{"organization", "orgAndExternals", "peopleWithChats"}, new Annotation[][]{null, null, null});
                }
                case 20: {
                    // FlashOnRinging travels as the strings "0" and "1" rather than the constant
                    // names. The first constant maps to "0".
                    return EnumsKt.createAnnotatedEnumSerializer("com.dorritix.acs.config.AppConfig.FlashOnRinging", AppConfig$FlashOnRinging.values(), new String[]{"0", "1"}, new Annotation[][]{null, null});
                }
                // Case 21, the clock-skew time format, stands in ClockSkewViewModel.formatter.
                case 22: {
                    return ColorKt.DarkColors;
                }
                case 23: {
                    // Fetches the RUM monitor tied to the Datadog SDK instance that is looked up
                    // with a null name.
                    return GlobalRumMonitor.get(Datadog.getInstance(null));
                }
                case 24: {
                    // Unlike the annotated serializers above, this one uses the TorchState
                    // constant names themselves as serial names.
                    return new EnumSerializer("com.dorritix.common.TorchState", TorchState.values());
                }
                case 26: {
                    return Environment.deviceType;
                }
                case 27: {
                    // Calling invoke with id 27 never yields a value. The message tells the caller
                    // that SystemStatusView needs a surrounding SystemStatusProvider.
                    throw new IllegalStateException("SystemStatusView crashed: You cannot use SystemStatusView without wrapping your app in SystemStatusProvider()");
                }
                case 28: {
                    return new ConcurrentSafeAttributes();
                }
                default: {
                    // Builds a client with default OkHttp settings. Each call to an unmatched id
                    // creates a separate client with its own pools.
                    OkHttpClient$Builder builder = new OkHttpClient$Builder();
                    return new OkHttpClient(builder);
                }
            }
        } catch (Throwable e) {
            // Errors from the serializer factories or the SDK lookups reach the caller without
            // being wrapped.
            throw rethrowUnchecked(e);
        }
    }
}
