/*
 * Checks that ServiceWrapper sends IMU calibration writes and reads to the service's own
 * i2cWriteIMUCal and i2cReadIMUCal methods after a single open. It does so by wrapping a dynamic
 * proxy that records the name of each method called on it.
 */
package com.zentetor.sdk.internal

import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceWrapperTest {

    @Test
    fun imuCalibrationIsReadAndWrittenInItsOwnAreaNotTheSerialNumbers() {
        val calls = mutableListOf<String>()
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILeptonCameraServiceInternal::class.java)) { _, method, _ ->
            calls += method.name
            // The proxy returns a 2-byte array for methods that return a byte array, and 0 for all
            // others.
            if (method.returnType == ByteArray::class.java) ByteArray(2) else 0
        } as ILeptonCameraServiceInternal
        val wrapper = ServiceWrapper(service)

        wrapper.i2cWriteIMUCal(byteArrayOf(1, 2))
        wrapper.i2cReadIMUCal(1)

        // open is expected exactly once, before both calibration calls, and no other service
        // method is expected.
        assertEquals(listOf("open", "i2cWriteIMUCal", "i2cReadIMUCal"), calls)
    }
}
