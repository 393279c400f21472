package com.dorritix.acs.addon

import com.diamondedge.logging.logging
import com.dorritix.acs.addon.model.AddonRequest
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.close
import io.ktor.websocket.send
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Interact with the existing remote; the [webSocketSession] can be used
 * to directly send and receive messages while using the [close]
 * function to close the associated [WebSocketSession].
 */
class AddonConnection(
  val webSocketSession: WebSocketSession,
  scope: CoroutineScope,
) {
  /**
   * The new SupervisorJob has no parent, so cancelling the passed scope does not stop these
   * coroutines, and one failing child leaves its siblings running.
   */
  val scope = CoroutineScope(scope.coroutineContext + SupervisorJob())

  private val _code: MutableStateFlow<String?> = MutableStateFlow(null)
  /**
   * The current in-use connect code. This is 'null' until
   * an incoming code has been received.
   */
  val code = _code.asStateFlow()

  /**
   * Late collectors still receive up to the five most recent connect codes.
   */
  private val _connectCode = MutableSharedFlow<AddonRequest.ConnectCode>(
    replay = 5
  )
  val connectCode = _connectCode.asSharedFlow()

  private val _isOpen = MutableStateFlow(true)
  val isOpen = _isOpen.asStateFlow()

  init {

    this.scope.launch {
      try {
        webSocketSession.incoming.consumeEach { frame ->
          when (frame) {
            is Frame.Binary -> {
              log.w { "Received binary message" }
            }
            is Frame.Close -> {
              log.i { "Socket closed" }
            }
            is Frame.Ping -> {
              log.d { "Socket PING" }
            }
            is Frame.Pong -> {
              log.d { "Socket PONG" }
            }
            is Frame.Text -> {
              log.d { "Received text message" }

              val message = frame.data.decodeToString().trim()
              // Text starting with "{" is parsed as JSON. Anything else must match a raw keyword
              // exactly after trimming.
              if (message.startsWith("{")) {
                onJsonFrame(message)
              }
              else {
                onRawTextFrame(message)
              }
            }
          }

          // A Close frame turns this false and a later frame back to true; the channel's end below closes it.
          _isOpen.value = frame !is Frame.Close
        }

        // The incoming channel has ended, so the socket is closed
        _isOpen.value = false
      }
      catch (cause: Exception) {
        // When the scope was cancelled, this rethrows, so cancellation is neither logged as a
        // server error nor marks the socket closed.
        coroutineContext.ensureActive()

        log.w(cause) { "Got error when talking to server via $webSocketSession" }

        // The socket SHOULD be considered closed
        _isOpen.value = false
      }
    }

    // Logging only
    isOpen.onEach { isOpen ->
      log.i { "Websocket $webSocketSession is open: $isOpen" }
    }.launchIn(this.scope)
  }

  private suspend fun onJsonFrame(content: String) {

    try {
      val json = Json.decodeFromString<JsonObject>(content)
      // "connectCode" is checked first, so an object with both keys is decoded as IncomingCode.
      val request = when {
        json.containsKey("connectCode") -> {
          Json.decodeFromJsonElement<AddonRequest.IncomingCode>(json)
        }
        json.containsKey("meetingUrl") -> {
          Json.decodeFromJsonElement<AddonRequest.ConnectCode>(json)
        }
        else -> {
          log.w { "Unknown AddonRequest: $json" }
          return
        }
      }
      when (request) {
        is AddonRequest.IncomingCode -> {
          log.d { "New incoming code $request" }

          _code.value = request.connectCode

          // This is launched separately so the frame loop keeps reading while connectIncoming
          // runs.
          scope.launch {
            refreshIncomingCode(request)
          }
        }
        is AddonRequest.ConnectCode -> {
          log.d { "New connect code $request" }

          // With the default overflow policy, emit can suspend while a subscriber lags, which
          // pauses frame reading.
          _connectCode.emit(request)
        }
      }
    } catch (cause: Exception) {
      // Bad JSON is dropped and the connection stays open.
      log.w(cause) { "Unable to process the JSON message: $content" }
      return
    }
  }


  private fun onRawTextFrame(message: String) {

    when (message) {
      "ready" -> {
        scope.launch {
          handleReady()
        }
      }
      "pong" -> {}
      else -> log.w { "Received unknown raw message '$message'" }
    }
  }

  private suspend fun refreshIncomingCode(code: AddonRequest.IncomingCode) {
        // Ask for a new code 30 seconds before the current one expires
        delay(code.expiryDate.toEpochMilliseconds() - System.currentTimeMillis() - 30_000L)
        // Asks the server over the socket for a new code.
        webSocketSession.send("generate")
    }

  /**
   * The server is ready: keep the socket alive with a ping (answered by a raw "pong") while it
   * is open.
   */
  private suspend fun handleReady() {
    while (isOpen.value) {
      webSocketSession.send("ping")
      delay(PING_INTERVAL)
    }
  }

  /**
   * Close the [webSocketSession].
   */
  suspend fun close() {
    log.i { "Closing $webSocketSession" }

    // Ensure any dangling coroutines are canceled
    scope.coroutineContext.cancelChildren()

    webSocketSession.close()
  }

  private companion object {
    val log = logging()
    val PING_INTERVAL = 30.seconds
  }
}
