/*
 * Reports isFocused() as true at all times, so any focus check treats it as focused.
 */
package com.sylelin.open;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Focusedtrue4TV extends TextView{

    public Focusedtrue4TV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean isFocused() {
        return true;
    }
}
