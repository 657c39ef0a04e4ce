/*
 * Checks that four FileProvider authorities declared for the app each map a file in the app's
 * external files directory to a content URI and serve its contents back. One file is written once,
 * then resolved and read through each authority in turn.
 */
package com.pribelio.videogo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class FileProvidersTest {

    @Test
    public void eachProviderSharesAnAppFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The expected URIs show that each provider's path configuration names this directory
        // external_files.
        File file = new File(context.getExternalFilesDir(null), "shared.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("clip");
        }
        for (String name : new String[] {"galleryprovider", "gifhistoryprovider", "musicprovider", "musichistoryprovider"}) {
            // FileProvider.getUriForFile throws IllegalArgumentException when the authority has no
            // path covering the file, so the call itself checks each configuration.
            Uri uri = FileProvider.getUriForFile(context, "com.pribelio.videogo." + name, file);
            assertEquals("content://com.pribelio.videogo." + name + "/external_files/shared.txt", uri.toString());
            try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(uri)))) {
                // readLine returns clip although no line break was written, since the end of the
                // stream also ends a line.
                assertEquals("clip", in.readLine());
            }
        }
    }
}
