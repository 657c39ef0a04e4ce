package com.pribelio.videogo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribelio.videogo.baseutils.BaseActivity;
import com.pribelio.videogo.rate.RateManager;

/**
 * Home screen: the entry to the video picker, and the rate prompt in its first position.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_video_entry).setOnClickListener(this);
        new RateManager(false).maybeShowRate(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_video_entry) {
            openGallery();
        }
    }

    private void openGallery() {
        startActivity(new Intent().setClassName(this, "com.pribelio.videogo.galleryvideo.VGalleryActivity"));
    }
}
