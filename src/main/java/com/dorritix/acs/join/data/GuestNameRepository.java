/*
 * Supplies the guest's display name, falling back from a name saved in the app's private
 * preferences, to the device's own name, to a localized label for the detected device type.
 * Preferences are opened lazily, so the file is read on first use rather than at construction, and
 * getPrefs and getDisplayName share that one instance.
 */
package com.dorritix.acs.join.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.dorritix.acs.R;
import com.dorritix.acs.join.domain.model.GuestName;
import com.dorritix.common.DeviceType;
import com.dorritix.common.Environment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class GuestNameRepository {
    public static final KmLog log = KmLogKt.logging(null);
    public final Context context;
    public final Lazy prefs$delegate;

    public GuestNameRepository(Context context) {
        this.context = context;
        this.prefs$delegate = LazyKt.lazy(new Function0() {
            @Override // kotlin.jvm.functions.Function0
            public final Object invoke() {
                // The preference file name is fixed; any writer of the name key must use the same
                // file for the stored name to be found here.
                return GuestNameRepository.this.context.getSharedPreferences("com.dorritix.acs.v1.registry", Context.MODE_PRIVATE);
            }
        });
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) this.prefs$delegate.getValue();
    }

    // Prefers the stored name, then the device's own name, then the device model's display name
    public final String getDisplayName() {
        String storedName = ((SharedPreferences) this.prefs$delegate.getValue()).getString("name", null);
        if (storedName != null) {
            // A stored name counts only when GuestName.fromText returns non-null text for it;
            // otherwise the lookup falls through to the device name.
            String text = GuestName.fromText(storedName);
            GuestName guestName = text != null ? new GuestName(text) : null;
            String value = guestName != null ? guestName.value : null;
            if (value != null) {
                return value;
            }
        }
        String deviceName = Settings.Global.getString(this.context.getContentResolver(), "device_name");
        // A device name that merely repeats Build.MODEL is skipped, so the device-type label is
        // used instead.
        if (deviceName != null && !deviceName.equals(Build.MODEL)) {
            String text = GuestName.fromText(deviceName);
            GuestName guestName = text != null ? new GuestName(text) : null;
            String value = guestName != null ? guestName.value : null;
            if (value != null) {
                return value;
            }
        }
        // Environment.deviceType is read on each call, and the chosen string resource follows the
        // context's current locale when getString runs.
        DeviceType deviceType = Environment.deviceType;
        int resId;
        // One label per device type; a device type without a case here throws
        // NoWhenBranchMatchedException.
        switch (deviceType) {
            case Arc2:
                resId = R.string.libs_real_compose_arc_2;
                break;
            case Arc3:
                resId = R.string.libs_real_compose_arc_3;
                break;
            case Navigator500:
                resId = R.string.libs_real_compose_navigator_500;
                break;
            case Navigator520:
                resId = R.string.libs_real_compose_navigator_520;
                break;
            case NavigatorZ1:
                resId = R.string.libs_real_compose_navigator_z1;
                break;
            case VuzixM400:
                resId = R.string.libs_real_compose_vuzix_m400;
                break;
            case Rokid:
                resId = R.string.libs_real_compose_rokid_glasses;
                break;
            case Other:
                resId = R.string.libs_real_compose_other;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return this.context.getString(resId);
    }
}
