/*
 * Draws the content of a row for three variants picked by id. Each variant gets a
 * RowScopeInstance, a Color for the content, a composer and an int of changed flags. Id 0 shows
 * the sign-out label in 18 sp, or the signing-out label while sign-out is in progress. The default
 * id makes the same label choice in 24 sp. Id 1 shows a 28 dp progress indicator or a 28 dp QR
 * scanner icon, then a 12 dp gap and the scan-code label. All text is upper-cased for the current
 * locale and drawn in the given color.
 */
package com.dorritix.acs.main.ui;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.room.util.TableInfoKt;

import com.dorritix.acs.R;

import io.ktor.util.AttributesJvmKt;
import io.ktor.util.CryptoKt;
import io.sentry.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.text.UStringsKt;

public final class SignOutConfirmationKt$SignOutConfirmationScreen$1$1$2 implements Function4 {
    public final int $r8$classId;
    public final boolean $isSigningOutInProgress;

    public SignOutConfirmationKt$SignOutConfirmationScreen$1$1$2(boolean isSigningOutInProgress, int classId) {
        this.$r8$classId = classId;
        this.$isSigningOutInProgress = isSigningOutInProgress;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // This starts as sign_out. Id 0 and the default branch switch it to signing_out only while
        // signing out is in progress; id 1 never reads it.
        int textRes = R.string.sign_out;
        Unit unit = Unit.INSTANCE;
        boolean signingOut = this.$isSigningOutInProgress;
        switch (this.$r8$classId) {
            case 0: {
                RowScopeInstance rowScope = (RowScopeInstance) obj;
                long value = ((Color) obj2).value;
                ComposerImpl composer = (ComposerImpl) obj3;
                int intValue = ((Number) obj4).intValue();
                rowScope.getClass();
                // If no bits under 48 are set, the composer is asked whether the color differs
                // from last time, and 32 or 16 is added. Example: intValue 0 with an unchanged
                // color gives 16.
                if ((intValue & 48) == 0) {
                    intValue |= composer.changed(value) ? 32 : 16;
                }
                // Tracing that 16: 16 & 145 is 16, not 144, so shouldExecute receives true. When
                // shouldExecute returns false, skipToGroupEnd keeps the earlier output.
                if (composer.shouldExecute(intValue & 1, (intValue & 145) != 144)) {
                    if (signingOut) {
                        textRes = R.string.signing_out;
                    }
                    // Example: flags 32 shift to 16384, which passes the 57344 mask. OR-ed with
                    // 196608 this gives 212992.
                    CryptoKt.TeamsText_DxMntbM(TableInfoKt.localizedUppercase(FileUtils.stringResource(textRes, composer), composer), null, false, null, value, UStringsKt.getSp(18), 0L, 0, 0, 0L, 0, composer, (intValue << 9) & 57344 | 196608, 1998);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 1: {
                RowScopeInstance rowScope = (RowScopeInstance) obj;
                long value = ((Color) obj2).value;
                ComposerImpl composer = (ComposerImpl) obj3;
                int intValue = ((Number) obj4).intValue();
                rowScope.getClass();
                if ((intValue & 48) == 0) {
                    intValue |= composer.changed(value) ? 32 : 16;
                }
                if (composer.shouldExecute(intValue & 1, (intValue & 145) != 144)) {
                    Modifier.Companion companion = Modifier.Companion;
                    if (signingOut) {
                        // Each branch opens its own replace group with a distinct key. Switching
                        // between spinner and icon then replaces that part of the composition
                        // instead of mixing the two.
                        composer.startReplaceGroup(-1775602118);
                        AttributesJvmKt.TeamsCircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 28.0f), 0L, 3.0f, 0L, 0, composer, 390, 26);
                        composer.end(false);
                    } else {
                        composer.startReplaceGroup(-1775448451);
                        // Example: flags 32 shift by 6 to 2048, which lies inside the 7168 mask.
                        // OR-ed with 432 this gives 2480.
                        IconKt.Icon_ww6aTOc_2(TableInfoKt.getQrCodeScanner(), null, SizeKt.size_3ABfNKs(companion, 28.0f), value, composer, (intValue << 6) & 7168 | 432, 0);
                        composer.end(false);
                    }
                    SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 12.0f));
                    // The scan-code label shows in both states; only the leading graphic changes.
                    CryptoKt.TeamsText_DxMntbM(TableInfoKt.localizedUppercase(FileUtils.stringResource(R.string.join_meeting_scan_code, composer), composer), null, false, null, value, UStringsKt.getSp(24), 0L, 0, 0, 0L, 0, composer, (intValue << 9) & 57344 | 196608, 1998);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                RowScopeInstance rowScope = (RowScopeInstance) obj;
                long value = ((Color) obj2).value;
                ComposerImpl composer = (ComposerImpl) obj3;
                int intValue = ((Number) obj4).intValue();
                rowScope.getClass();
                // This is the same flag update as the other branches, written as one expression:
                // flags that already carry bits under 48 are kept unchanged.
                int flags = (intValue & 48) != 0 ? intValue : (composer.changed(value) ? 32 : 16) | intValue;
                if (composer.shouldExecute(flags & 1, (flags & 145) != 144)) {
                    if (signingOut) {
                        textRes = R.string.signing_out;
                    }
                    CryptoKt.TeamsText_DxMntbM(TableInfoKt.localizedUppercase(FileUtils.stringResource(textRes, composer), composer), null, false, null, value, UStringsKt.getSp(24), 0L, 0, 0, 0L, 0, composer, (flags << 9) & 57344 | 196608, 1998);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
