package com.dorritix.acs.call.ui.callscreenstate

// R8 piece of InCall: its takePicture body stands in InCall.takePictureOnce.
class InCallTakePicture(private val call: InCall)
