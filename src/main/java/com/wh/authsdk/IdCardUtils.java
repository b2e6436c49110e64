package com.wh.authsdk;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;

public class IdCardUtils {
    // The birth date (yyyyMMdd) of an 18-character ID card number, "" otherwise.
    public static String getBirthday(String idCardNumber) {
        // "" is also what a null or wrongly sized number gives, and getAge turns that into 0.
        if (idCardNumber == null || idCardNumber.length() != 18) {
            return "";
        }
        return idCardNumber.substring(6, 14);
    }

    // Whole years from a yyyyMMdd date to today, 0 when it can't be read.
    public static int getAge(String birthday) {
        try {
            LocalDate date = LocalDate.parse(birthday, DateTimeFormatter.BASIC_ISO_DATE);
            // Only completed years count: born 20000615 and checked on 20180614 gives 17.
            return Period.between(date, LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }
}
