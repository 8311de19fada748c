// Stand-in for Material's AppBarLayout: a vertical LinearLayout (Material is served only as an AAR).
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Has no scroll, lift or elevation handling, which Material's AppBarLayout adds on top of its
 * vertical layout.
 */
public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
