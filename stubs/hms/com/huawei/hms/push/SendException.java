/*
 * Stand-in for Huawei's HMS/AGConnect library (not served by any registry), written for local runs
 * and tests of the app: only the members the bundled SDK calls, with plain behaviour of its own.
 */
package com.huawei.hms.push;

/** An upstream message could not be sent; the code says why. */
public class SendException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public SendException(int errorCode) {
        super("send failed, error code " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
