/*
 * Walks a view group recursively and sets the sans-serif-light typeface on every TextView,
 * including subclasses such as EditText and Button.
 */
package com.solledex.battery.alarm.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Constant {

    //------------------- light typeface for every TextView and EditText in the group
    public static void LightFonts(Context context, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            } else if (child instanceof ViewGroup) {
                // Nested groups are searched too, so one call on a root reaches the whole tree.
                LightFonts(context, (ViewGroup) child);
            }
        }
    }
}
