/*
 * Stand-in for the FontUtils library, used because the real library is not available here.
 * Applies a typeface to a text view.
 */
package com.ajts.androidmads.fontutils;

import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    public void applyFontToView(TextView textView, Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
