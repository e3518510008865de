/*
 * Checks each Validation rule against one value it must accept and values it must refuse:
 * incomplete or spaced emails and null, a short or spaced password, a blank first name, a null
 * last name, a PIN with a letter, phone numbers with letters or too few digits, and IDU file names
 * with the wrong underscore count or extension.
 */
package com.talritec.globexplorer;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidationTest {

    @Test
    public void acceptsWellFormedAccountValues() {
        assertTrue(Validation.isValidEmail("jean.dupont+gps@example.fr"));
        assertTrue(Validation.isValidPassword("s3cret!"));
        assertTrue(Validation.isValidFirstname("Jean"));
        assertTrue(Validation.isValidLastname("Dupont"));
        assertTrue(Validation.isValidPin("0042"));
        assertTrue(Validation.isValidPhoneNumber("+33 6 12 34 56 78"));
        assertTrue(Validation.isValidIDUFilename("GT1FRA_12345.idu"));
    }

    @Test
    public void refusesMalformedOrMissingValues() {
        assertFalse(Validation.isValidEmail("jean.dupont@"));
        assertFalse(Validation.isValidEmail("jean dupont@example.fr"));
        assertFalse(Validation.isValidEmail(null));
        // "abc" is refused while the seven-character "s3cret!" passes, so the shortest length
        // allowed lies between 4 and 7.
        assertFalse(Validation.isValidPassword("abc"));
        assertFalse(Validation.isValidPassword("with space"));
        assertFalse(Validation.isValidFirstname("   "));
        assertFalse(Validation.isValidLastname(null));
        assertFalse(Validation.isValidPin("12a4"));
        assertFalse(Validation.isValidPhoneNumber("06 12 ab"));
        // Four bare digits are refused while the spaced international number above passes.
        assertFalse(Validation.isValidPhoneNumber("1234"));
        // the serial is taken as split("_")[1] without ".idu": one '_' and the extension are required
        assertFalse(Validation.isValidIDUFilename("GT1FRA_12_345.idu"));
        assertFalse(Validation.isValidIDUFilename("GT1FRA12345.idu"));
        assertFalse(Validation.isValidIDUFilename("GT1FRA_12345.xn3"));
    }
}
