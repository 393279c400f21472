/*
 * Maps the camera's integer result codes to named constants.
 */
package com.zentetor.sdk.lepton_i2c;


public enum LeptonResult {
    /**
     * OK and COMM_OK share code 0; fromCode returns the first match, so 0 always gives OK.
     */
    OK(0),
    COMM_OK(0),
    ERROR(-1),
    NOT_READY(-2),
    RANGE_ERROR(-3),
    CHECKSUM_ERROR(-4),
    BAD_ARG_POINTER_ERROR(-5),
    DATA_SIZE_ERROR(-6),
    UNDEFINED_FUNCTION_ERROR(-7),
    FUNCTION_NOT_SUPPORTED(-8),
    DATA_OUT_OF_RANGE_ERROR(-9),
    COMMAND_NOT_ALLOWED(-11),
    OTP_WRITE_ERROR(-15),
    LEP_OTP_READ_ERROR(-16),
    OTP_NOT_PROGRAMMED_ERROR(-18),
    ERROR_I2C_BUS_NOT_READY(-20),
    ERROR_I2C_BUFFER_OVERFLOW(-22),
    ERROR_I2C_ARBITRATION_LOST(-23),
    ERROR_I2C_BUS_ERROR(-24),
    ERROR_I2C_NACK_RECEIVED(-25),
    ERROR_I2C_FAIL(-26),
    DIV_ZERO_ERROR(-80),
    COMM_PORT_NOT_OPEN(-101),
    COMM_INVALID_PORT_ERROR(-102),
    COMM_RANGE_ERROR(-103),
    ERROR_CREATING_COMM(-104),
    ERROR_STARTING_COMM(-105),
    ERROR_CLOSING_COMM(-106),
    COMM_CHECKSUM_ERROR(-107),
    COMM_NO_DEV(-108),
    TIMEOUT_ERROR(-109),
    COMM_ERROR_WRITING_COMM(-110),
    COMM_ERROR_READING_COMM(-111),
    COMM_COUNT_ERROR (-112),
    OPERATION_CANCELED(-126),
    UNDEFINED_ERROR_CODE(-127);
    
    final int code;
    
    private LeptonResult(int code) {
        this.code = code;
    }
    
    /**
     * Checks each constant in declaration order. An unknown code, for example -10, prints a
     * message and returns null.
     */
    public static LeptonResult fromCode(int code) {
        for (LeptonResult v: LeptonResult.values()) {
            if (v.code == code) return v;
        }
        System.err.println("Code not found");
        return null;
    }
}
