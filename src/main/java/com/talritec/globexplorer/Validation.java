package com.talritec.globexplorer;

import java.util.regex.Pattern;

/**
 * Checks of what the user types in the account and contact forms, and of product file names.
 * Every check refuses null.
 */
public class Validation {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    private static final Pattern PIN = Pattern.compile("[0-9]{4,8}");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9 .()-]*");
    /** One '_' only, so that the serial is name.split("_")[1] without ".idu". */
    private static final Pattern IDU_FILENAME = Pattern.compile("[A-Za-z0-9-]+_[A-Za-z0-9-]+\\.idu");

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * At least 6 characters, none of them blank.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && !password.matches(".*\\s.*");
    }

    public static boolean isValidFirstname(String firstname) {
        return isValidName(firstname);
    }

    public static boolean isValidLastname(String lastname) {
        return isValidName(lastname);
    }

    private static boolean isValidName(String name) {
        return name != null && name.trim().length() > 0;
    }

    /**
     * The PIN sent by email: 4 to 8 digits.
     */
    public static boolean isValidPin(String pin) {
        return pin != null && PIN.matcher(pin.trim()).matches();
    }

    /**
     * Digits with an optional leading '+', spaces, dots, dashes or brackets, and 6 to 15 digits.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || !PHONE.matcher(phoneNumber.trim()).matches()) return false;
        int digits = phoneNumber.replaceAll("[^0-9]", "").length();
        return digits >= 6 && digits <= 15;
    }

    /**
     * A product file is named &lt;prefix&gt;_&lt;serial&gt;.idu.
     */
    public static boolean isValidIDUFilename(String fileName) {
        return fileName != null && IDU_FILENAME.matcher(fileName).matches();
    }
}
