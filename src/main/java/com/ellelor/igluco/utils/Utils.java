/*
 * Holds two helpers: one splits an integer into decimal digits, the other stores the app version
 * code only when no code has been saved yet.
 */
package com.ellelor.igluco.utils;

import com.ixtavex.kit.utils.AndonPreferenceUtil;
import com.ixtavex.kit.utils.AndonSystemUtil;

public class Utils {

    public static String releaseDate = "2014-11-20";

    /**
     * 整数转数组.
     * 
     * @param n
     *            整数.
     * @return 数组.
     */
    public static int[] toDigitArray(int n) {
        // Digits fill from the right; for 1234 the array is [0,0,0,0,1,2,3,4], and dropping index
        // 0 returns [0,0,0,1,2,3,4].
        int[] digits = new int[8];
        int count = 0;

        while (n != 0) {
            System.out.println(count);
            digits[7 - count] = n % 10;
            n /= 10;
            count++;
        }

        int[] arr = new int[7];
        System.arraycopy(digits, 1, arr, 0, 7);

        return arr;
    }
    
    public static void saveVersionCodeIfAbsent() {
        int savedVersionCode = (Integer) AndonPreferenceUtil.getPreference(
                "app_version_code", 0);
        int currentVersionCode = AndonSystemUtil.getVersionCode();
        // A stored 0 means no code was ever saved, so a code saved earlier is never overwritten by
        // a later version.
        if(savedVersionCode == 0) {
            AndonPreferenceUtil.putPreference("app_version_code", currentVersionCode);
        }
    }

}
