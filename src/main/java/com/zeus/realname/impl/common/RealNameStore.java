/*
 * Process-wide static state for one player's real-name result: verified flag, age, name and ID
 * number. It lives only in memory and starts unverified, with age 0 and empty name and ID number.
 */
package com.zeus.realname.impl.common;

/**
 * The player's real-name state.
 */
public class RealNameStore {

    private static boolean sVerified;
    private static int sAge;
    private static String sName = "";
    private static String sIdNumber = "";

    public static boolean isVerified() {
        return sVerified;
    }

    public static void setVerified(boolean verified) {
        sVerified = verified;
    }

    public static int getAge() {
        return sAge;
    }

    public static void setAge(int age) {
        sAge = age;
    }

    public static String getName() {
        return sName;
    }

    public static void setName(String name) {
        sName = name;
    }

    public static String getIdNumber() {
        return sIdNumber;
    }

    public static void setIdNumber(String idNumber) {
        sIdNumber = idNumber;
    }
}
