/*
 * Shows the home layout, may show the rate prompt, and opens VGalleryActivity from the video
 * entry. A click first checks the storage permissions. When they are missing, PermissionRequester
 * asks for them, and its proceed callback opens the gallery once the result comes back through
 * onRequestPermissionsResult. Back shows a back ad before the activity closes.
 */
package com.pribelio.videogo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribelio.videogo.ads.BackAdHandler;
import com.pribelio.videogo.baseutils.BaseActivity;
import com.pribelio.videogo.baseutils.PermissionRequester;
import com.pribelio.videogo.galleryvideo.VGalleryActivity;
import com.pribelio.videogo.rate.RateManager;

/**
 * Home screen: the entry to the video picker, and the rate prompt in its first position.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The request code PermissionRequester matches when the permission result comes back.
     */
    private static final int REQUEST_STORAGE = 1;
    private PermissionRequester permissionRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_video_entry).setOnClickListener(this);
        // The editor passes true to RateManager after a finished save; the home screen passes
        // false.
        new RateManager(false).maybeShowRate(this);
        // The picker reads the videos from storage, so the entry asks for it first.
        permissionRequester = new PermissionRequester(this);
        permissionRequester.setPendingRequest(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        // proceed opens the gallery once the pending request has been granted.
        permissionRequester.setCallback(new PermissionRequester.PermissionCallback() {
            @Override
            public void proceed(int req) {
                openGallery();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_video_entry) {
            // Permissions that are already granted skip the request and open the gallery at once.
            if (permissionRequester.hasPermissions()) {
                openGallery();
            } else {
                permissionRequester.requestPermissionsIfNeeded();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets the requester call proceed; without this line the
        // gallery would never open after a grant.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The ad shows before super finishes the activity.
        new BackAdHandler().showBackAd(this);
        super.onBackPressed();
    }

    private void openGallery() {
        startActivity(new Intent(this, VGalleryActivity.class));
    }
}
