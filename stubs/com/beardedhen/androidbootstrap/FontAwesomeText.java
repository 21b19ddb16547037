/*
 * Stand-in for FontAwesomeText of androidbootstrap 1.x, which 2.x dropped: an AwesomeTextView of
 * androidbootstrap 2.3.1 whose setIcon hands the Font Awesome name ("fa-lock" or "fa_lock") on to
 * setFontAwesomeIcon.
 */
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;

public class FontAwesomeText extends AwesomeTextView {

    public FontAwesomeText(Context context) {
        super(context);
    }

    public FontAwesomeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAwesomeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIcon(String icon) {
        setFontAwesomeIcon(icon);
    }
}
