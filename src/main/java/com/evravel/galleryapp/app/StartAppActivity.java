package com.evravel.galleryapp.app;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the screens that show StartApp ads; each such screen holds its own StartAppAd.
 */
public class StartAppActivity extends AppCompatActivity {
}
