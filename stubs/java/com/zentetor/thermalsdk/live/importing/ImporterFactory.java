// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

/** Holds the importer maker of each interface, registered by the platform helpers. */
public final class ImporterFactory {
    private static final ImporterFactory INSTANCE = new ImporterFactory();
    private final Map<CommunicationInterface, Supplier<? extends Importer>> makers = new EnumMap<>(CommunicationInterface.class);

    public static ImporterFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void register(CommunicationInterface communicationInterface, Supplier<? extends Importer> maker) {
        makers.put(communicationInterface, maker);
    }

    /** A new importer for the interface, or null when none is registered. */
    public synchronized Importer create(CommunicationInterface communicationInterface) {
        Supplier<? extends Importer> maker = makers.get(communicationInterface);
        return maker == null ? null : maker.get();
    }
}
