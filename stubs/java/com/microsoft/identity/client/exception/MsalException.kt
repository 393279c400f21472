// Stand-in for MSAL's exception types (com.microsoft.identity.client.exception): the error code
// the app reads, and the kinds the stand-in reports.
package com.microsoft.identity.client.exception

open class MsalException(val errorCode: String?, message: String? = null, cause: Throwable? = null) : Exception(message, cause)

/** Failed on the device: no network, no account, an unreadable configuration. */
class MsalClientException(errorCode: String?, message: String? = null, cause: Throwable? = null) : MsalException(errorCode, message, cause)

/** The identity platform answered with an OAuth error. */
class MsalServiceException(errorCode: String?, message: String?) : MsalException(errorCode, message)

/** The cached grant cannot be used any more: the person has to sign in again. */
class MsalUiRequiredException(errorCode: String?, message: String?) : MsalException(errorCode, message)
