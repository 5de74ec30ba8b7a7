// Stand-in for Material Components' Snackbar (not served here): show() puts the text before the user as a Toast.
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    private final View view;
    private final CharSequence text;
    private int duration;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        // Snackbar.LENGTH_LONG is 0, so it gives a short Toast here.
        Toast.makeText(view.getContext(), text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
