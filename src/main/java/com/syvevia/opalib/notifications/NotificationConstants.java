/*
 * One constant: 24 × 60 × 60 × 1000 = 86,400,000, the milliseconds in one day, which fits in an
 * int.
 */
package com.syvevia.opalib.notifications;

public class NotificationConstants {
    public static final int HOURS_IN_DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000;
}
