/*
 * Sorts the device screen into "large" or "normal", keeps the result in a static field for later
 * reads, and hands over to MainActivity_Large.
 */
package com.solraren.Anttack;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

// Стартовая активность: определяет размер экрана и запускает игру
public class Start_Page extends Activity {

    static String screenSize; // "normal" или "large"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mask keeps only the size bits of screenLayout, and the >= test counts xlarge screens
        // as "large" too.
        int layoutSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) screenSize = "large";
        else screenSize = "normal";
        startActivity(new Intent(this, MainActivity_Large.class));
        // Finishing here keeps the start page out of the back stack, so Back from the game does
        // not return to it.
        finish();
    }
}
