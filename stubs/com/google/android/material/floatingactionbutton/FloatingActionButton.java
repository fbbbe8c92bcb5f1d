// Stand-in for Material Components' FloatingActionButton, a library that no registry here serves:
// a plain image button that shows the framework's settings icon.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(android.R.drawable.ic_menu_preferences);
    }
}
