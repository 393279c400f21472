/*
 * Immutable value holding a verification URI, user code, message and expiration Instant. equals,
 * hashCode and toString each cover all four fields in the same order: verificationUri, userCode,
 * message, sessionExpirationDate.
 */
package com.dorritix.acs.auth.domain.model;

import androidx.camera.camera2.internal.Camera2CameraImpl$$ExternalSyntheticOutline0;

import kotlinx.datetime.Instant;

public final class DeviceCodeFlowInfo {
    public final String message;
    public final Instant sessionExpirationDate;
    public final String userCode;
    public final String verificationUri;

    public DeviceCodeFlowInfo(String verificationUri, String userCode, String message, Instant sessionExpirationDate) {
        this.verificationUri = verificationUri;
        this.userCode = userCode;
        this.message = message;
        this.sessionExpirationDate = sessionExpirationDate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DeviceCodeFlowInfo) {
                DeviceCodeFlowInfo deviceCodeFlowInfo = (DeviceCodeFlowInfo) obj;
                // Fields are compared with equals, so a null field on this object throws a
                // NullPointerException, while a null field only on obj yields false.
                if (!this.verificationUri.equals(deviceCodeFlowInfo.verificationUri) || !this.userCode.equals(deviceCodeFlowInfo.userCode) || !this.message.equals(deviceCodeFlowInfo.message) || !this.sessionExpirationDate.equals(deviceCodeFlowInfo.sessionExpirationDate)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual chain with a multiplier of 31 and hashes the Instant's value field; for
        // example, field hashes 1, 2, 3 and 4 give ((1*31+2)*31+3)*31+4 = 31810.
        return this.sessionExpirationDate.value.hashCode() + ((this.message.hashCode() + ((this.userCode.hashCode() + (this.verificationUri.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The result reads DeviceCodeFlowInfo(verificationUri=..., userCode=..., message=...,
        // sessionExpirationDate=...), and the Instant is printed with its own toString.
        StringBuilder builder = Camera2CameraImpl$$ExternalSyntheticOutline0.m_2("DeviceCodeFlowInfo(verificationUri=", this.verificationUri, ", userCode=", this.userCode, ", message=");
        builder.append(this.message);
        builder.append(", sessionExpirationDate=");
        builder.append(this.sessionExpirationDate);
        builder.append(")");
        return builder.toString();
    }
}
