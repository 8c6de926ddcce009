package com.ixtavex.kit.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Font helpers: regular, medium and bold use the system fonts; applyFont uses a font file from the
 * assets.
 */
public class AndonFontsUtil {

    private static final Map<String, Typeface> assetFonts = new HashMap<>();

    private AndonFontsUtil() {
    }

    public static void applyRegularFont(TextView view) {
        view.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }

    public static void applyNormalFont(TextView view) {
        applyRegularFont(view);
    }

    public static void setRegularTypeface(TextView view) {
        applyRegularFont(view);
    }

    public static void applyMediumFont(TextView view) {
        view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public static void setMediumTypeface(TextView view) {
        applyMediumFont(view);
    }

    public static void applyBoldFont(TextView view) {
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Sets the font file at assetPath, loaded once per path; a file that can't be read leaves the
     * view's typeface as it was.
     */
    public static void applyFont(TextView view, String assetPath) {
        Typeface typeface = assetFonts.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), assetPath);
            } catch (RuntimeException e) {
                AndonLogUtils.logError("AndonFontsUtil", "applyFont " + assetPath + ": " + e);
                return;
            }
            assetFonts.put(assetPath, typeface);
        }
        view.setTypeface(typeface);
    }
}
