/*
 * Sign-in screen: a non-empty phone number or mail typed in is saved under key "0" of the
 * "myloginapp" preferences, and any later launch that finds a value other than "0" there skips the
 * form and goes straight to processor.
 */
package com.ralrovan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    EditText epn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "0" under key "0" means nobody is signed in (processor.out() writes it back)
        if (getSharedPreferences("myloginapp", Context.MODE_PRIVATE).getString("0", "0").compareTo("0") != 0) {
            next();
            return;
        }
        setContentView(R.layout.activity_main);
        this.epn = (EditText) findViewById(R.id.epn);
    }

    public void signin(View view) {
        String pn = this.epn.getText().toString();
        // Only an empty field is refused; spaces or any other text are stored as the user.
        if (pn.length() == 0) {
            this.epn.setError("ENTER YOUR PHONE NUMBER OR GMAIL");
            return;
        }
        SharedPreferences.Editor ff = getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit();
        ff.putString("0", pn);
        // commit() writes synchronously, so the user is stored before next() hands over.
        ff.commit();
        next();
    }

    public void next() {
        // Finishing first keeps the sign-in screen off the back stack under processor.
        finish();
        startActivity(new Intent(this, processor.class));
    }
}
