/*
 * Builds, inside a composition, a ring of focus requesters and their next and previous neighbours,
 * and remembers both across recompositions. The requester list is remembered first and is rebuilt
 * only when size changes. For some device types a launched effect keyed on that list and
 * focusIndex is then started. Last, the parameter list is derived from the requester list and
 * remembered in its own slot, so it is recreated only when the requester list changes.
 */
package com.dorritix.realcompose;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.focus.FocusRequester;
import androidx.room.util.TableInfoKt;

import com.datadog.android.core.internal.CoreFeature$$ExternalSyntheticLambda3;
import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.dorritix.common.Environment;

import io.ktor.client.engine.okhttp.OkHttpEngine$1;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.jvm.functions.Function2;

public abstract class FocusNavigationParamsKt {

    /**
     * Returns a list of [FocusNavigationParams] for cycle navigation focus traversal of the given [size].
     *
     * On some device types a launched effect keyed on the focus requesters and [focusIndex] is started.
     *
     * @param size is the number of [FocusNavigationParams] objects to be returned.
     * @param focusIndex the index of the focus requester handed to the launched effect.
     */
    public static final List rememberCyclicFocusNavigationParams(int size, int focusIndex, ComposerImpl $composer, int $changed) {
        // Bits 1–3 of $changed carry size's change state: size counts as changed when the caller
        // flags it as different, or when the flag is uncertain and the composer's stored size
        // differs.
        boolean invalidRequesters = ((($changed & 14) ^ 6) > 4 && $composer.changed(size)) || ($changed & 6) == 4;
        Object remembered = $composer.rememberedValue();
        NeverEqualPolicy empty = Composer$Companion.Empty;
        // Empty marks a slot that was never written, so the first composition always builds the
        // list.
        if (invalidRequesters || remembered == empty) {
            // A size of 0 gives an empty list, which makes the returned params empty too; a
            // negative size makes the ArrayList constructor throw.
            ArrayList<FocusRequester> created = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                created.add(new FocusRequester());
            }
            remembered = created;
            $composer.updateRememberedValue(remembered);
        }
        List focusRequesters = (List) remembered;

        // Ordinals 0, 1 and 5 start the effect, while 2–4, 6 and 7 open and close an empty group.
        // Each branch uses its own group key, so switching branches replaces the group. Any other
        // ordinal calls a helper and returns null.
        switch (Environment.deviceType.ordinal()) {
            case 0:
            case 1:
            case 5: {
                $composer.startReplaceGroup(-1241475268);
                boolean requestersChanged = $composer.changedInstance(focusRequesters);
                // The effect is rebuilt when focusIndex changes, under the same flag scheme on
                // bits 4–6, or when the requester list is a different instance.
                boolean invalidEffect = ((($changed & 112) ^ 48) > 32 && $composer.changed(focusIndex) || ($changed & 48) == 32) | requestersChanged;
                Object effect = $composer.rememberedValue();
                if (invalidEffect || effect == empty) {
                    effect = new OkHttpEngine$1(focusRequesters, focusIndex, null, 26);
                    $composer.updateRememberedValue(effect);
                }
                // LaunchedEffect restarts its coroutine whenever the list key or the focusIndex
                // key changes.
                Updater.LaunchedEffect(focusRequesters, Integer.valueOf(focusIndex), (Function2) effect, $composer);
                $composer.end(false);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                $composer.startReplaceGroup(-1241015910);
                $composer.end(false);
                break;
            default:
                CoreFeature$$ExternalSyntheticLambda3.m();
                return null;
        }

        boolean invalidParams = $composer.changed(focusRequesters);
        Object it = $composer.rememberedValue();
        if (invalidParams || it == empty) {
            ArrayList<FocusNavigationParams> destination = new ArrayList<>(CollectionsKt__IterablesKt.collectionSizeOrDefault(focusRequesters, 10));
            int index = 0;
            for (Object item : focusRequesters) {
                int currentIndex = index;
                index = currentIndex + 1;
                // A negative index means the int counter wrapped past Integer.MAX_VALUE.
                if (currentIndex < 0) {
                    TableInfoKt.throwIndexOverflow();
                }
                FocusRequester currentFocusRequester = (FocusRequester) item;
                // Neighbours wrap around. For requesters A, B and C, the params are (A,B,C),
                // (B,C,A) and (C,A,B) as (current, next, previous). With a single requester, its
                // next and previous are itself.
                Object nextFocusRequester = currentIndex < focusRequesters.size() - 1 ? focusRequesters.get(currentIndex + 1) : focusRequesters.get(0);
                Object previousFocusRequester = currentIndex > 0 ? focusRequesters.get(currentIndex - 1) : CollectionsKt.last(focusRequesters);
                destination.add(new FocusNavigationParams(currentFocusRequester, (FocusRequester) nextFocusRequester, (FocusRequester) previousFocusRequester));
            }
            Object object = destination;
            $composer.updateRememberedValue(object);
            it = object;
        }
        return (List) it;
    }



    public static final KmLog log = KmLogKt.logging("FocusNavigationParams");
    static{
        new FocusRequester();
        new FocusRequester();
        new FocusRequester();
    }
}
