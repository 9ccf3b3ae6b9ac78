/*
 * Two static fields shared by the whole process, null until something assigns them.
 */
package com.dorlavo.momark.util;

/**
 * Identity of the calling app and its developer, sent with every report.
 */
public class Constants {

    public static String appId;

    public static String devId;
}
