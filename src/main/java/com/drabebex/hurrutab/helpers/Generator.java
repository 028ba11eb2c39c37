/*
 * Builds a random five-character identity from letters and digits.
 */
package com.drabebex.hurrutab.helpers;

public class Generator {

    String ALPHA_NUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    public String GenerateIdentity() {
        StringBuffer sb = new StringBuffer();
        int numCharacters = ALPHA_NUM.length();

        for (int i = 1; i <= 5; i++) {
            // Math.random() is below 1, so the index stays within 0 to 61.
            sb.append(ALPHA_NUM.charAt((int) (Math.random() * numCharacters)));
        }

        return sb.toString();
    }

}
