/*
 * Supplies a double statistic on demand. classId, fixed at construction, picks which class's
 * static accessor is applied to target. IDs 0 and 1 read jitter from incoming audio and incoming
 * data channel statistics. IDs 2 and 3 call accessors on outgoing audio and screen-share
 * statistics, and every other ID falls through to outgoing video statistics. The target must be an
 * instance of the class that its ID selects, or the cast in getAsDouble throws ClassCastException.
 */
package com.azure.android.communication.calling;

import java.util.function.DoubleSupplier;

public final /* synthetic */ class IncomingAudioStatistics$$ExternalSyntheticLambda1 implements DoubleSupplier {
    public final /* synthetic */ int classId;
    public final /* synthetic */ Object target;

    public /* synthetic */ IncomingAudioStatistics$$ExternalSyntheticLambda1(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    public final double getAsDouble() {
        // The default branch catches every ID other than 0 to 3, so for example an ID of 7 is also
        // routed to OutgoingVideoStatistics.
        switch (this.classId) {
            case 0:
                return IncomingAudioStatistics.jitterInMsAsDouble((IncomingAudioStatistics) this.target);
            case 1:
                return IncomingDataChannelStatistics.jitterInMsAsDouble((IncomingDataChannelStatistics) this.target);
            case 2:
                return OutgoingAudioStatistics.$r8$lambda$rqeLe7W1BhueVMZplvkPop04wfk((OutgoingAudioStatistics) this.target);
            case 3:
                return OutgoingScreenShareStatistics.$r8$lambda$AOBQNZeo1m9bGoZAUJPPWs4_GAg((OutgoingScreenShareStatistics) this.target);
            default:
                return OutgoingVideoStatistics.$r8$lambda$Xzakw3oP02MQKdThQTI5IBLPI8M((OutgoingVideoStatistics) this.target);
        }
    }
}
