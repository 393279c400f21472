/*
 * Holds a pipe-separated directive string in a state flow that starts at a fixed default, and
 * writes that same default back on reset(). Observers collect the read-only directives view, which
 * mirrors every value set on _directives.
 */
package com.dorritix.acs.wearhf;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class WearHfRootDirectivesManager {
    public static final KmLog log = KmLogKt.logging(null);
    public final StateFlow<String> directives;
    public final MutableStateFlow<String> _directives;

    public WearHfRootDirectivesManager() {
        this._directives = StateFlowKt.MutableStateFlow("hf_no_overlay|hf_no_number|hf_use_description");
        // The wrapper exposes the same underlying flow without its setter, so collectors see each
        // value written to _directives.
        this.directives = FlowKt.asStateFlow(this._directives);
    }

    public final void reset() {
        KmLog kmLog = log;
        String tag = kmLog.getTagName();
        if (KmLogging.INSTANCE.isLoggingDebug()) {
            kmLog.debugApi(tag, "Resetting directives");
        }
        // StateFlow drops values equal to the current one, so a reset while already at the default
        // does not reach collectors again.
        this._directives.setValue("hf_no_overlay|hf_no_number|hf_use_description");
    }
}
