package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK, which can't be had here (see adstub.StandIn): the error a failed
 * request reports through its listener.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
