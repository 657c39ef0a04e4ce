package com.pribelio.videogo.baseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pribelio.videogo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Storage permission before the picker opens: grant, denial, rationale, never ask again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequesterTest {
  private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
  private static final int REQUEST = 7;

  private Activity activity;
  private PermissionRequester requester;
  private final List<Integer> proceeded = new ArrayList<>();

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    requester = new PermissionRequester(activity);
    requester.setPendingRequest(STORAGE, REQUEST);
    requester.setCallback(new PermissionRequester.PermissionCallback() {
      @Override
      public void proceed(int req) {
        proceeded.add(req);
      }
    });
  }

  @Test
  public void grantProceedsWithTheRequestCode() {
    assertFalse(requester.hasPermissions());
    requester.requestPermissionsIfNeeded();
    assertEquals(REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);

    shadowOf(activity.getApplication()).grantPermissions(STORAGE);
    requester.onRequestPermissionsResult(REQUEST, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});

    assertTrue(requester.hasPermissions());
    assertEquals(REQUEST, (int) proceeded.get(0));
  }

  @Test
  public void rationaleAllowAsksAgainAndDenialToasts() {
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
    requester.requestPermissionsIfNeeded();

    AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.permission_rationale), shadowOf(rationale).getMessage().toString());
    rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);

    requester.onRequestPermissionsResult(REQUEST, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    assertTrue(proceeded.isEmpty());
  }

  @Test
  public void neverAskAgainOffersTheAppSettings() {
    requester.onRequestPermissionsResult(REQUEST, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});

    AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.permission__never_askagain), shadowOf(settings).getMessage().toString());
    settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
    assertEquals("package:" + activity.getPackageName(), intent.getData().toString());
  }
}
