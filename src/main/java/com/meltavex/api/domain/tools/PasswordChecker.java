/*
 * Rates a password as BAD, GOOD, VERY_GOOD or EXCELLENT from counts of its spaces, upper-case,
 * lower-case, digit and Latin letters. First it rejects passwords that miss the minimum rules,
 * then it grades the rest by length and character mix.
 */
package com.meltavex.api.domain.tools;

import android.support.annotation.NonNull;

public class PasswordChecker {

    @NonNull
    public static PasswordType getType(@NonNull CharSequence registerPassword) {
        int digitsCount = 0;
        int upperCount = 0;
        int lowerCount = 0;
        int othersCount = 0;
        int spaceCount = 0;
        int latinCount = 0;
        char ch;
        for (int i = 0; i < registerPassword.length(); i++) {
            ch = registerPassword.charAt(i);
            if (Character.isSpaceChar(registerPassword.charAt(i))) {
                spaceCount++;
            }
            if (Character.isUpperCase(registerPassword.charAt(i))) {
                upperCount++;
            }
            if (Character.isLowerCase(registerPassword.charAt(i))) {
                lowerCount++;
            }
            if (Character.isDigit(registerPassword.charAt(i))) {
                digitsCount++;
            }
            if (isLatinLetter(ch)) {
                latinCount++;
            }
        }
        // Anything that is not upper, lower, digit or space counts as other, such as punctuation
        // or letters without case.
        othersCount = registerPassword.length() - upperCount - lowerCount - digitsCount - spaceCount;
        boolean lengthAndDigitsOk = registerPassword.length() >= 8 && digitsCount >= 1;
        boolean containLatin = latinCount > 0;
        boolean onlyDigits = registerPassword.length() == digitsCount;
        boolean containUpperCase = upperCount > 0;

        // Every accepted password has at least 8 characters and at least one digit.
        if (!lengthAndDigitsOk) {
            return PasswordType.BAD;
        } else if (containLatin && !containUpperCase) {
            return PasswordType.BAD;
        } else if (!containLatin && onlyDigits) {
            return PasswordType.BAD;
        }

        if (registerPassword.length() > 12) {
            // For more than 12 characters: "Abcdefghijk12" has 2 digits and gives EXCELLENT, while
            // "Abcdefghijkl1" has 1 upper, 1 digit and 0 others, a sum of 2, and gives VERY_GOOD.
            if (upperCount > 1 || digitsCount > 1 || upperCount + digitsCount + othersCount >= 3) {
                return PasswordType.EXCELLENT;
            } else {
                return PasswordType.VERY_GOOD;
            }
        } else {
            // For 8 to 12 characters: "Password1" has length 9 and gives VERY_GOOD, while
            // "Passwor1" has length 8 with one upper and one digit and gives GOOD.
            if (upperCount > 1 || digitsCount > 1 || registerPassword.length() > 8) {
                return PasswordType.VERY_GOOD;
            } else {
                return PasswordType.GOOD;
            }
        }
    }

    private static boolean isLatinLetter(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    public enum PasswordType {
        BAD, GOOD, VERY_GOOD, EXCELLENT
    }
}
