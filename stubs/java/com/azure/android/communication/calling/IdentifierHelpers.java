// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import com.azure.android.communication.common.CommunicationIdentifier;

/** Identifiers travel to the core as their raw ids (MRIs). */
class IdentifierHelpers {
    static String toMRI(CommunicationIdentifier identifier) {
        return identifier.getRawId();
    }

    static CommunicationIdentifier from(String mri) {
        return mri == null ? null : CommunicationIdentifier.fromRawId(mri);
    }

    static String[] convertIdentifiersToMris(Iterable<CommunicationIdentifier> identifiers) {
        java.util.List<String> mris = new java.util.ArrayList<>();
        for (CommunicationIdentifier identifier : identifiers) mris.add(toMRI(identifier));
        return mris.toArray(new String[0]);
    }
}
