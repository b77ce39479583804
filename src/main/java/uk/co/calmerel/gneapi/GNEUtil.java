package uk.co.calmerel.gneapi;

import android.os.Build;

public class GNEUtil {

    /**
     * True on Amazon's Kindle Fire devices, whose models are "Kindle Fire" or start with "KF".
     */
    public static boolean isKindleFire() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
                && (Build.MODEL.startsWith("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }
}
