/*
 * Two static helpers that derive int ids from the current system clock.
 */
package com.telvemex.positiveminds.Utility;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class to create unique ID
 */

public class UniqueInteger {

    private static final AtomicInteger c = new AtomicInteger(0);

    public static int getID(){
        // Whole seconds since the epoch, reduced modulo Integer.MAX_VALUE; for example
        // 1,700,000,000,123 ms becomes 1,700,000,000.
        return (int) (new Date().getTime()/1000 % Integer.MAX_VALUE);
    }

    public static int uniqueNotificationId() {
        // Counts tens of seconds, so two calls within the same 10-second window return the same
        // id.
        return (int) (System.currentTimeMillis() / 10000);
    }


}
