/*
 * String status codes from the server: "1" means success, "-1" a general failure, and other
 * negative codes specific login, email and bonus errors.
 */
package com.drabebex.hurrutab.helpers;

public class ReturnCodes {

    public static String CommandFailed = "-1";
    public static String CommandSuccess = "1";
    public static String EmailExists = "-5";
    public static String LoginFailed = "-3";
    public static String BonusTotalNotMatch = "-6";
    public static String BonusNotEnough = "-7";
}
