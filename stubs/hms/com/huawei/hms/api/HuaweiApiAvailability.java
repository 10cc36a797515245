/*
 * Stand-in for Huawei's HMS/AGConnect library (not served by any registry), written for local runs
 * and tests of the app: only the members the bundled SDK calls, with plain behaviour of its own.
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    public static final int SUCCESS = 0;
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0: the services are there (the stand-in is present). */
    public int isHuaweiMobileServicesAvailable(Context context) {
        return SUCCESS;
    }
}
