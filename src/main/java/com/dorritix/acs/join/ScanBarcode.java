/*
 * Implements five activity-result contracts in one class, chosen by the id given at construction:
 * a barcode scan returning the scanned string, a multiple-permission request returning a
 * name-to-granted map, a single-permission request returning a boolean, and plain activity and
 * intent-sender launches returning ActivityResult. createIntent builds the launch intent,
 * getSynchronousResult lets permission requests finish without launching when all are already
 * granted, and parseResult turns the returned code and intent into the typed result. The same id
 * must pick matching branches in all three methods, since each casts input and output to its own
 * types.
 */
package com.dorritix.acs.join;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContract$SynchronousResult;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyMap;
import kotlin.collections.MapsKt__MapsKt;

public final class ScanBarcode extends ActivityResultContract {
    // Selects which contract this instance implements: 0 barcode scan, 1 multiple permissions,
    // 2 single permission, 3 activity for result, otherwise intent sender request
    public final int $r8$classId;

    public ScanBarcode(int classId) {
        super();
        this.$r8$classId = classId;
    }

    @Override // androidx.activity.result.contract.ActivityResultContract
    public final Intent createIntent(Context context, Object input) {
        Intent putExtra;
        switch (this.$r8$classId) {
            case 0:
                String str = (String) input;
                Intent intent = new Intent("com.dorritix.barcodereader.intent.action.SCAN_BARCODE");
                // A null context string leaves the scan intent without the context extra instead
                // of failing.
                if (str != null && (putExtra = intent.putExtra("com.dorritix.barcodereader.intent.extra.CONTEXT", str)) != null) {
                    return putExtra;
                }
                return intent;
            case 1:
                String[] permissions = (String[]) input;
                // The whole permission array goes into the extra; an empty array still yields an
                // intent, but getSynchronousResult answers that case first.
                Intent putExtra2 = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
                return putExtra2;
            case 2:
                // The single permission is wrapped in a one-element array so the same request
                // action and extra serve both permission contracts.
                Intent putExtra3 = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[]{(String) input});
                return putExtra3;
            case 3:
                // The caller's intent is launched as is.
                Intent resultIntent = (Intent) input;
                return resultIntent;
            default:
                IntentSenderRequest request = (IntentSenderRequest) input;
                Intent senderIntent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                Intent fillInIntent = request.fillInIntent;
                if (fillInIntent != null) {
                    // An options bundle carried on the fill-in intent is moved onto the outer
                    // intent and removed from the fill-in intent, so it travels with the outer
                    // intent rather than with the fill-in extras.
                    Bundle bundleExtra = fillInIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                    if (bundleExtra != null) {
                        senderIntent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", bundleExtra);
                        fillInIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                        if (fillInIntent.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            IntentSender intentSender = request.intentSender;
                            int flagsValues = request.flagsValues;
                            int flagsMask = request.flagsMask;
                            // With the fragment flag set, the request is rebuilt with a null
                            // fill-in intent, keeping the sender and both flag values but dropping
                            // the remaining fill-in extras.
                            request = new IntentSenderRequest(intentSender, null, flagsMask, flagsValues);
                        }
                    }
                }
                senderIntent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request);
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "CreateIntent created the following intent: " + senderIntent);
                }
                return senderIntent;
        }
    }

    @Override // androidx.activity.result.contract.ActivityResultContract
    public ActivityResultContract$SynchronousResult getSynchronousResult(Context context, Object input) {
        switch (this.$r8$classId) {
            case 1:
                String[] permissions = (String[]) input;
                // No permissions means nothing to ask, so an empty map is returned without
                // launching.
                if (permissions.length == 0) {
                    return new ActivityResultContract$SynchronousResult(EmptyMap.INSTANCE);
                }
                for (String permission : permissions) {
                    // A result of 0 is PERMISSION_GRANTED; a single missing permission returns
                    // null, which makes the caller launch the request for the whole array.
                    if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                        return null;
                    }
                }
                int capacity = MapsKt__MapsKt.mapCapacity(permissions.length);
                // Capacity never drops below 16, so even a two-permission array gets a
                // default-sized map.
                LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (String permission : permissions) {
                    linkedHashMap.put(permission, Boolean.TRUE);
                }
                return new ActivityResultContract$SynchronousResult(linkedHashMap);
            case 2:
                String permission = (String) input;
                // A granted permission yields TRUE immediately; otherwise null forces a launch.
                return ContextCompat.checkSelfPermission(context, permission) == 0 ? new ActivityResultContract$SynchronousResult(Boolean.TRUE) : null;
            default:
                return super.getSynchronousResult(context, input);
        }
    }

    @Override // androidx.activity.result.contract.ActivityResultContract
    public final Object parseResult(int resultCode, Intent intent) {
        switch (this.$r8$classId) {
            case 0:
                if (intent != null) {
                    String result = intent.getStringExtra("com.dorritix.barcodereader.intent.extra.RESULT");
                    // -1 is RESULT_OK; a cancelled scan or a missing result extra both give null.
                    if (result != null && resultCode == -1) {
                        return result;
                    }
                }
                return null;
            case 1:
                // Cancellation or missing data gives an empty map rather than null.
                if (resultCode != -1 || intent == null) {
                    return EmptyMap.INSTANCE;
                }
                String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                if (intArrayExtra != null && stringArrayExtra != null) {
                    ArrayList arrayList = new ArrayList(intArrayExtra.length);
                    for (int grantResult : intArrayExtra) {
                        arrayList.add(Boolean.valueOf(grantResult == 0));
                    }
                    // Null names are dropped, then names and grant flags are paired by position,
                    // stopping at the shorter list; three names and two results give a map with
                    // two entries.
                    return MapsKt__MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(stringArrayExtra), arrayList));
                }
                return EmptyMap.INSTANCE;
            case 2:
                if (intent == null || resultCode != -1) {
                    return Boolean.FALSE;
                }
                boolean granted = false;
                int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                if (grantResults != null) {
                    // Any single granted entry makes the answer true, so an empty or absent result
                    // array gives false.
                    for (int grantResult : grantResults) {
                        if (grantResult == 0) {
                            granted = true;
                            break;
                        }
                    }
                }
                return granted;
            case 3:
                // Activity and intent-sender launches both hand back the raw code and intent
                // unchanged.
                return new ActivityResult(resultCode, intent);
            default:
                return new ActivityResult(resultCode, intent);
        }
    }
}
