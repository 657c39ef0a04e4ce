/*
 * Follows the storage permission flow behind the home screen's video entry. Each test builds
 * MainActivity, clicks the entry, then plays the system's part by calling
 * onRequestPermissionsResult itself with the request code the activity last used. pickerStarted
 * drains the activity's started intents, so each call answers only for starts since the one
 * before. The shadow package manager's rationale flag decides whether a click brings up the
 * rationale dialog or a denial brings up the never-ask-again dialog.
 */
package com.pribelio.videogo.baseutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pribelio.videogo.MainActivity;
import com.pribelio.videogo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's picker entry asks for storage first: grant, rationale and denial, never ask again. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
  /**
   * Both permissions in the order the activity requests them; assertArrayEquals compares the order
   * too.
   */
  private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE};
  /**
   * One denial per entry of STORAGE, matching its length.
   */
  private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

  private MainActivity home;

  @Before
  public void setUp() {
    home = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs work posted during setup before the first click.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void grantOpensThePicker() {
    home.findViewById(R.id.main_video_entry).performClick();
    assertArrayEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    // The click only requests; no picker opens while the answer is pending.
    assertFalse(pickerStarted());

    // Granting in the shadow first makes later permission checks pass, which is what lets the
    // second click skip the request.
    shadowOf(home.getApplication()).grantPermissions(STORAGE);
    home.onRequestPermissionsResult(requestCode(), STORAGE,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    assertTrue(pickerStarted());

    // Once granted, the entry opens the picker straight away.
    home.findViewById(R.id.main_video_entry).performClick();
    assertTrue(pickerStarted());
  }

  @Test
  public void rationaleAllowAsksAgainAndDenialToasts() {
    // The flag is set on the first permission only, and that is enough to bring up the rationale.
    shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
    home.findViewById(R.id.main_video_entry).performClick();

    AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(home.getString(R.string.permission_rationale), shadowOf(rationale).getMessage().toString());
    // The positive button asks again; idling runs anything the click posted.
    rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // The answer uses the code of the newest request, the one the rationale made.
    home.onRequestPermissionsResult(requestCode(), STORAGE, DENIED);
    assertEquals(home.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    assertFalse(pickerStarted());
  }

  @Test
  public void neverAskAgainOffersTheAppSettings() {
    // The rationale flag is left false here, so the denial is handled as never ask again.
    home.findViewById(R.id.main_video_entry).performClick();
    home.onRequestPermissionsResult(requestCode(), STORAGE, DENIED);

    AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(home.getString(R.string.permission__never_askagain), shadowOf(settings).getMessage().toString());
    settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    Intent intent = shadowOf(home).getNextStartedActivity();
    // Intents the activity started earlier are skipped until the settings one.
    while (!"android.settings.APPLICATION_DETAILS_SETTINGS".equals(intent.getAction())) {
      intent = shadowOf(home).getNextStartedActivity();
    }
    // The data URI names this package, so the settings open on this app's details.
    assertEquals("package:" + home.getPackageName(), intent.getData().toString());
  }

  private int requestCode() {
    // Read from the shadow rather than fixed, so the test follows whatever code the activity uses.
    return shadowOf(home).getLastRequestedPermission().requestCode;
  }

  /** Whether the home screen opened the picker since the last look; the other screens it opened are passed over. */
  private boolean pickerStarted() {
    boolean started = false;
    for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
      // Starts with no component, such as the settings intent, are passed over; |= keeps a match
      // found earlier in the loop.
      started |= intent.getComponent() != null
          && intent.getComponent().getClassName().equals("com.pribelio.videogo.galleryvideo.VGalleryActivity");
    }
    return started;
  }
}
