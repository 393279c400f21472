/*
 * Registers with the shared ImporterFactory a supplier for USB importers bound to the given
 * Android context.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.importing.ImporterFactory;

final class ImporterFactoryAndroidHelper {

    public ImporterFactoryAndroidHelper() {
        super();
    }

    public static void registerAndroidImporters(Context context) {
        // Each time the supplier runs, it builds a new importer holding the captured context.
        ImporterFactory.getInstance().register(CommunicationInterface.USB, () -> {
            return new UsbAndroidImporter(context);
        });
    }
}
