package com.sylera.account.model

/** The device's account identity. */
public data class DeviceAccountInfo(public val id: String, public val name: String)
