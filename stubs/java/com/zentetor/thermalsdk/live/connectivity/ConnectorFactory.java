// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

/** Holds the connector maker of each interface, registered by the platform helpers. */
public final class ConnectorFactory {
    private static final ConnectorFactory INSTANCE = new ConnectorFactory();
    private final Map<CommunicationInterface, Supplier<? extends Connector>> makers = new EnumMap<>(CommunicationInterface.class);

    public static ConnectorFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void register(CommunicationInterface communicationInterface, Supplier<? extends Connector> maker) {
        makers.put(communicationInterface, maker);
    }

    /** A new connector for the interface, or null when none is registered. */
    public synchronized Connector create(CommunicationInterface communicationInterface) {
        Supplier<? extends Connector> maker = makers.get(communicationInterface);
        return maker == null ? null : maker.get();
    }
}
