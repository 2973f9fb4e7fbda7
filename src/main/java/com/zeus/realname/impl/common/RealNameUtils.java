/*
 * Derives an age in whole years from the birth date inside an ID number, measured against the
 * device's current date and default time zone.
 */
package com.zeus.realname.impl.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RealNameUtils {

    /**
     * Whole years from the birth date in an 18-digit resident ID number to today; 0 for anything
     * that isn't one.
     */
    public static int getAge(String idNumber) {
        // Seventeen digits followed by a digit, X or x. Anything else, including a 15-character
        // number, returns 0.
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing makes impossible dates, such as month 13 or day 30 of month 02, throw
        // ParseException instead of rolling over, so they return 0.
        format.setLenient(false);
        Date birthday;
        try {
            // Characters 7 to 14 hold the birth date as yyyyMMdd.
            birthday = format.parse(idNumber.substring(6, 14));
        } catch (ParseException e) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar now = Calendar.getInstance();
        // A birth date after now gives 0 rather than a negative age.
        if (birth.after(now)) {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        // Takes one year off when this year's birthday hasn't come yet. For someone born 18 years
        // ago tomorrow, the year difference of 18 becomes 17.
        if (nowMonth < birthMonth || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
