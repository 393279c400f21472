package com.dorritix.acs.call.ui.callscreenstate

import com.github.michaelbull.result.mapBoth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class InCallTakePicture(private val call: InCall) {
    suspend fun CoroutineScope.takePicture() {
        val status = with(call) { _takePictureStatus }
        InCall.log.debug { "Taking a picture" }
        // A null picture skips Uploading and ends as Failure.
        status.value = TakePictureStatus.Capturing
        // Started before the chat lookup so the capture overlaps it.
        val pictureBackgroundJob = async {
            call.takePictureAsync()
        }

        // The chat is cached on the call, so only the first picture pays for the lookup.
        if (call.chat == null) {
            call.getCallChatUseCase.execute(call).mapBoth({
                call.chat = it
            }, {
                InCall.log.error(it) { "Failed to get chat" }
                status.value = TakePictureStatus.Failure
            })
        }

        when (val chat = call.chat) {
            // Status is already Failure from the lookup branch, and the capture result is not
            // awaited.
            null -> return // error already logged
            else ->
                pictureBackgroundJob.await()?.let {
                    InCall.log.debug { "Picture taken, uploading ${it.length} bytes" }
                    status.value = TakePictureStatus.Uploading
                    call.chatRepository.sendImageToChat(chat.id, it).mapBoth({
                        InCall.log.debug { "Image sent to chat" }
                        status.value = TakePictureStatus.Success
                    }, { error ->
                        InCall.log.error(error) { "Failed to send image to chat" }
                        status.value = TakePictureStatus.Failure
                    })
                } ?: run { status.value = TakePictureStatus.Failure }
        }
    }
}
