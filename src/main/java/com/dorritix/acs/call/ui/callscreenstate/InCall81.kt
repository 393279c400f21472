package com.dorritix.acs.call.ui.callscreenstate

// Piece of InCall: restartVideoStreams and takePictureWithTimeout stand in InCall.
