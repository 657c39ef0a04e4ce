/*
 * Builds the sticker bar's group list once, in the constructor: asset groups first, then store
 * groups from external storage, then store groups from the app's files folder. Each source is
 * walked in sorted name order, and a group is added only if it holds at least one picture.
 * getGroups returns the live list.
 */
package com.videogo.xlbsticker.stickerbar;

import android.content.Context;
import android.os.Environment;

import com.videogo.base.resource.BaseResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The sticker groups of the sticker bar: first the app's, one per folder of the assets folder
 * "sticker", then those the sticker store has downloaded and unpacked, each in
 * <store root>/.material/<category>/<name>/<name>/ (its pictures, such as 1.data, 2.data) with its
 * icon beside it as ".icon". The store root is "<package>.sticker" on external storage or in the
 * app's files.
 */
public class StickerManager {
    private static final String ASSET_DIR = "sticker";
    private final List<StickerItem> groups = new ArrayList<>();

    public StickerManager(Context context) {
        addAssetGroups(context);
        // With package com.example this is /com.example.sticker, appended to each storage path
        // below.
        String root = "/" + context.getPackageName() + ".sticker";
        addStoreGroups(new File(Environment.getExternalStorageDirectory().getPath() + root));
        addStoreGroups(new File(context.getFilesDir().getAbsolutePath() + root));
    }

    public List<StickerItem> getGroups() {
        return groups;
    }

    private void addAssetGroups(Context context) {
        for (String group : sortedAssets(context, ASSET_DIR)) {
            List<StickerResource> resources = new ArrayList<>();
            // Each path stays relative to the assets folder, such as sticker/<group>/<name>.
            for (String name : sortedAssets(context, ASSET_DIR + "/" + group)) {
                resources.add(new StickerResource(ASSET_DIR + "/" + group + "/" + name,
                        BaseResource.ResourceSource.ASSERT));
            }
            // An empty folder adds no group.
            if (!resources.isEmpty()) {
                groups.add(new StickerItem(null, resources));
            }
        }
    }

    /** The names directly in an assets folder, sorted; some hosts list the whole tree under it. */
    private static Set<String> sortedAssets(Context context, String dir) {
        // The TreeSet both sorts the names and drops duplicate first segments.
        Set<String> names = new TreeSet<>();
        try {
            String[] list = context.getAssets().list(dir);
            if (list != null) {
                for (String name : list) {
                    // Only the part before the first slash is kept: a listed entry a/b.png counts
                    // as a.
                    names.add(name.split("/")[0]);
                }
            }
        } catch (IOException e) {
            // no such folder: no names
        }
        return names;
    }

    private void addStoreGroups(File root) {
        for (File category : sortedFiles(new File(root, ".material"))) {
            for (File content : sortedFiles(category)) {
                List<StickerResource> resources = new ArrayList<>();
                for (File file : sortedFiles(new File(content, content.getName()))) {
                    // Folders and dot files are skipped.
                    if (file.isFile() && !file.getName().startsWith(".")) {
                        resources.add(new StickerResource(file.getAbsolutePath(),
                                BaseResource.ResourceSource.ONLINE));
                    }
                }
                if (!resources.isEmpty()) {
                    File icon = new File(content, ".icon");
                    groups.add(new StickerItem(
                            icon.isFile() ? icon.getAbsolutePath() : null, resources));
                }
            }
        }
    }

    private static File[] sortedFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is missing or is not a folder, which turns into no
        // entries here.
        if (files == null) {
            return new File[0];
        }
        // Files sort by path text, so 10.data comes before 2.data.
        Arrays.sort(files);
        return files;
    }
}
