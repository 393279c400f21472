package com.dorritix.acs.wearhf;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;

/**
 * Holds the current directive string as a state flow; collectors read it through directives, and
 * only this class writes _directives.
 */
public final class WearHfRootDirectivesManager {
    public static final KmLog log = KmLogKt.logging(null);
    public final ReadonlyStateFlow directives;
    public final StateFlowImpl _directives;

    public WearHfRootDirectivesManager() {
        // Must stay identical to the literal in reset(), or reset would not restore the starting
        // value.
        this._directives = FlowKt.MutableStateFlow("hf_no_overlay|hf_no_number|hf_use_description");
        this.directives = new ReadonlyStateFlow(this._directives);
    }

    public final void reset() {
        KmLog kmLog = log;
        String str = kmLog.tagName;
        if (KmLogging.isLoggingDebug) {
            KmLog.debugApi(str, "Resetting directives");
        }
        // A state flow skips equal values, so collectors see nothing if the defaults are already
        // set.
        this._directives.updateState(null, "hf_no_overlay|hf_no_number|hf_use_description");
    }
}
