/*
 * Activity whose onCreate only calls the superclass; it sets no content view and reads no intent
 * data.
 */
package com.videogo.videoeditor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TemplateMultiVideoSelectorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
