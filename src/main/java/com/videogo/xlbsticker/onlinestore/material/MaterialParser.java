/*
 * Turns a sticker-store JSON response into an ordered list of MaterialGroup objects, each holding
 * MaterialContent items whose local folder, file and zip paths are already worked out. parseGroups
 * checks the status and picks a storage root, external when isSdcardAvailable passes and internal
 * otherwise. It may write the raw response there as a cache file, then walks the data array once,
 * building groups and contents keyed by their ids. Content paths are checked with isInsideDir
 * against the root before any folder is made. A bad status, empty data or any exception yields
 * null.
 */
package com.videogo.xlbsticker.onlinestore.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.base.resource.BaseResource.ResourceSource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 素材解析器 */
public class MaterialParser {

    /**
     * 解析素材组
     * @param context
     * @param responseStr
     * @param stickerTag
     * @param cache
     * @return
     */
    public static List<MaterialGroup> parseGroups(final Context context, final String responseStr, final String stickerTag, boolean cache) {
        // json 缓存
        final String stickerCacheJson = responseStr;

        // 有SD卡
        boolean isHaveSdCard = isSdcardAvailable();

        // Every failure path returns null, including the exceptions that org.json getters throw
        // for missing keys, which this catch turns into null after printing the trace.
        try {
            JSONObject jsb = new JSONObject(responseStr);
            String status = jsb.getString("status");
            if (status == null) {
                return null;
            }

            int statusCode = -1;
            try {
                // The status string must parse to the integer 1; text that is not a number, or any
                // other value, ends the parse with null.
                statusCode = Integer.parseInt(status);

            } catch (Exception e) {
                return null;
            }
            if (statusCode != 1) {
                return null;
            }

            final String appName = context.getApplicationContext().getPackageName();
            String FILES_PATH = null;

            // 有SD卡
            if (isHaveSdCard) {
                // Everything hangs off a root named after the package plus .sticker, on external
                // storage here and under the internal files directory otherwise.
                FILES_PATH =  Environment.getExternalStorageDirectory().getPath() + "/" + appName + ".sticker";

                // 无SD卡
            } else {
                FILES_PATH = context.getFilesDir().getAbsolutePath() + "/" + appName + ".sticker";
            }

            final File rootDir = new File(FILES_PATH);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            String filePath = FILES_PATH;
            filePath = filePath + "/" + stickerTag;
            // stickerTag names the cache file directly under the root, so each tag keeps its own
            // copy of the response.
            final File target = new File(filePath);

            // When cache is false the raw response is written on a separate thread, after the
            // status check but before data is validated, so a response with empty data still
            // replaces the cache file; write errors are dropped and parsing does not wait for the
            // write.
            if (!cache) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (!target.exists()) {
                                target.createNewFile();
                            }
                            FileWriter fileWriter = new FileWriter(target);
                            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                            bufferedWriter.write(stickerCacheJson);
                            bufferedWriter.close();

                        } catch (IOException e) {
                        }
                    }
                }).start();
            }

            // getJSONArray throws rather than returning null when data is absent, so that case
            // reaches the outer catch; an empty array returns null just below.
            JSONArray jsbData = jsb.getJSONArray("data");
            if (jsbData == null) {
                return null;
            }

            int len = jsbData.length();
            if (len <= 0) {
                return null;
            }

            Map<String, MaterialGroup> groups = new HashMap<String, MaterialGroup>();
            Map<String, MaterialContent> allContents = new HashMap<String, MaterialContent>();
            List<Integer> allGroupOrders = new ArrayList<Integer>();
            // Each array item carries both group and content fields, so one pass builds groups and
            // contents together.
            for (int i = 0; i < jsbData.length(); i++) {

                JSONObject jsbItem = jsbData.getJSONObject(i);

                // group -------------------------------------------------------------------------- start
                int groupId = -1;
                // groupId stays -1 when group_id is missing, null or not an int, and such items
                // create no group and join none.
                if (jsbItem.has("group_id") && !jsbItem.isNull("group_id")) {
                    try {
                        groupId = jsbItem.getInt("group_id");

                    } catch (Exception e) {
                        groupId = -1;
                    }
                }
                // Only the first item with a given group_id builds the group and fixes its name,
                // icon and order; later items with that id only add content.
                if (!groups.containsKey(String.valueOf(groupId)) && groupId != -1) {
                    MaterialGroup group = new MaterialGroup();

                    // groupID
                    group.setGroupId(jsbItem.getString("group_id"));

                    // group_unique_name
                    if (jsbItem.has("group_unique_name") && !jsbItem.isNull("group_unique_name")) {
                        group.setUniqueGroupName(jsbItem.getString("group_unique_name"));
                    }

                    // name
                    if (jsbItem.has("group_name") && !jsbItem.isNull("group_name")) {
                        group.setGroupName(jsbItem.getString("group_name"));
                    }

                    // group_icon
                    if (jsbItem.has("group_icon") && !jsbItem.isNull("group_icon")) {
                        group.setGroupIconUri(jsbItem.getString("group_icon"));
                    }

                    // group_order
                    if (jsbItem.has("group_order") && !jsbItem.isNull("group_order")) {
                        int groupOrder = -1;
                        try {
                            groupOrder = jsbItem.getInt("group_order");
                        } catch (Exception e) {
                        }
                        // A group_order that fails to parse leaves groupOrder at 0, and so does an
                        // explicit -1.
                        if (groupOrder != -1) {
                            group.setGroupOrder(groupOrder);
                        }
                    }

                    group.setName(group.getUniqueGroupName());
                    group.setListener(ResourceSource.ONLINE);
                    groups.put(String.valueOf(groupId), group);
                    // One order is recorded per group, so the sorted list below has exactly as
                    // many entries as there are groups.
                    allGroupOrders.add(group.getGroupOrder());
                }
                // group -------------------------------------------------------------------------- end

                // content ==----------------------------------------------------------------------- start
                int contentId = -1;
                if (jsbItem.has("content_id") && !jsbItem.isNull("content_id")) {
                    try {
                        contentId = jsbItem.getInt("content_id");
                    } catch (Exception e) {
                        contentId = -1;
                    }
                }
                // Contents are deduplicated by content_id: a repeated id is skipped entirely,
                // including its group membership, so the first occurrence wins.
                if (!allContents.containsKey(String.valueOf(contentId)) && contentId != -1) {
                    MaterialContent content = new MaterialContent();

                    // Context and the ONLINE source are set here because MaterialContent.download
                    // rejects any other source type and getBitmap decodes online labels with this
                    // context.
                    content.setContext(context);
                    content.setListener(ResourceSource.ONLINE);
                    content.setSource(ResourceSource.ONLINE);

                    // name
                    if (jsbItem.has("content_name") && !jsbItem.isNull("content_name")) {
                        content.setName(jsbItem.getString("content_name"));
                    }

                    // unique name
                    if (jsbItem.has("unique_name_s") && !jsbItem.isNull("unique_name_s")) {
                        content.setUniqueName(jsbItem.getString("unique_name_s"));
                    }

                    // utc
                    if (jsbItem.has("content_utc") && !jsbItem.isNull("content_utc")) {
                        content.setUtc(jsbItem.getString("content_utc"));
                    }

                    // content_icon
                    if (jsbItem.has("content_icon") && !jsbItem.isNull("content_icon")) {
                        content.setIconUri(jsbItem.getString("content_icon"));
                    }

                    // content_zip
                    if (jsbItem.has("content_zip") && !jsbItem.isNull("content_zip")) {
                        content.setZipUrl(jsbItem.getString("content_zip"));
                    }

                    // content_hot
                    if (jsbItem.has("content_hot") && !jsbItem.isNull("content_hot")) {
                        content.setHot(jsbItem.getString("content_hot"));
                    }

                    // content_category
                    if (jsbItem.has("fun_name") && !jsbItem.isNull("fun_name")) {
                        content.setCategory(jsbItem.getString("fun_name"));
                    }

                    // content_backup_1
                    if (jsbItem.has("content_backup_1") && !jsbItem.isNull("content_backup_1")) {
                        content.setBackup1(jsbItem.getString("content_backup_1"));
                    }

                    // content_backup_2
                    if (jsbItem.has("content_backup_2") && !jsbItem.isNull("content_backup_2")) {
                        content.setBackup2(jsbItem.getString("content_backup_2"));
                    }

                    // content_backup_3
                    if (jsbItem.has("content_backup_3") && !jsbItem.isNull("content_backup_3")) {
                        content.setBackup3(jsbItem.getString("content_backup_3"));
                    }

                    // content_backup_4
                    if (jsbItem.has("content_backup_4") && !jsbItem.isNull("content_backup_4")) {
                        content.setBackup4(jsbItem.getString("content_backup_4"));
                    }

                    // content_backup_5
                    if (jsbItem.has("content_backup_5") && !jsbItem.isNull("content_backup_5")) {
                        content.setBackup5(jsbItem.getString("content_backup_5"));
                    }

                    // content_size
                    if (jsbItem.has("content_size") && !jsbItem.isNull("content_size")) {
                        int size = -1;
                        try {
                            size = jsbItem.getInt("content_size");
                        } catch (Exception e) {
                        }
                        if (size != -1) {
                            content.setSize(size);
                        }
                    }

                    // content_order
                    if (jsbItem.has("content_order") && !jsbItem.isNull("content_order")) {
                        int order = -1;
                        try {
                            order = jsbItem.getInt("content_order");
                        } catch (Exception e) {
                        }
                        if (order != -1) {
                            content.setOrder(order);
                        }
                    }

                    // content_min_version
                    if (jsbItem.has("content_min_version") && !jsbItem.isNull("content_min_version")) {
                        content.setMinVersion(jsbItem.getString("content_min_version"));
                    }

                    // folder
                    String folder = FILES_PATH + "/" + ".material" + "/" + content.getCategory() + "/" + content.getUniqueName();
                    // The folder is <root>/.material/<fun_name>/<unique_name_s>; a missing
                    // category or unique name is concatenated as the text null.
                    File folderRoot = new File(folder);
                    // The folder, the unzip target and the zip path must all resolve inside the
                    // root, so names whose .. or separators climb out skip the content before any
                    // directory is created; a skipped id is not recorded, so a later item with the
                    // same id is tried again.
                    if (!isInsideDir(rootDir, folderRoot)
                            || !isInsideDir(rootDir, new File(folder + "/" + content.getUniqueName()))
                            || !isInsideDir(rootDir, new File(folder + "/" + content.getUniqueName() + ".zip"))) {
                        continue;
                    }
                    if (!folderRoot.exists()) {
                        folderRoot.mkdirs();
                    }
                    content.setFolder(folder);

                    // path
                    String path = folder + "/" + content.getUniqueName();
                    content.setFilePath(path);
                    // The extension is the text after the last dot, so a URL ending in .zip gives
                    // localPath <folder>/<name>.zip and anything else downloads straight to
                    // filePath. Every content reaching here needs content_zip, since a null URL
                    // throws and the outer catch returns null for the whole response.
                    if (content.getZipUrl().substring(content.getZipUrl().lastIndexOf(".") + 1).equals("zip")) {
                        content.setLocalPath(path + ".zip");
                    } else {
                        content.setLocalPath(path);
                    }
                    // The label points at a .icon file inside the folder, which getBitmap decodes
                    // only once that file exists.
                    content.setLabel(content.getFolder() + "/" + ".icon");
                    allContents.put(String.valueOf(contentId), content);
                    // content ==----------------------------------------------------------------------- end

                    // add content to group
                    if (jsbItem.has("group_id") && !jsbItem.isNull("group_id")) {
                        // groupId is the value parsed for this same item, so a content joins the
                        // group of its own item, which exists only if this or an earlier item
                        // created it.
                        MaterialGroup g = groups.get(String.valueOf(groupId));
                        if (g != null) {
                            g.addContent(content);
                        }
                    }
                }
            }

            // Having no group at all makes the result null, even when contents were parsed.
            if (allGroupOrders == null || allGroupOrders.size() <= 0) {
                return null;
            }
            if (groups == null || groups.size() <= 0) {
                return null;
            }

            // order groups
            java.util.Collections.sort(allGroupOrders);
            // Groups are collected in HashMap iteration order, which decides which of several
            // groups sharing the same order value comes first.
            List<MaterialGroup> originGroups = new ArrayList<MaterialGroup>();
            Iterator<Map.Entry<String, MaterialGroup>> gi = groups.entrySet().iterator();
            while (gi.hasNext()) {
                Map.Entry<String, MaterialGroup> entry = gi.next();
                MaterialGroup group = entry.getValue();
                originGroups.add(group);
            }

            // Walks the ascending orders and takes the first remaining group with each value. For example,
            // orders 3, 1, 2 come out as 1, 2, 3.
            List<MaterialGroup> returnGroups = new ArrayList<MaterialGroup>();
            for (int orderIndex = 0; orderIndex < allGroupOrders.size(); orderIndex++) {
                int order = allGroupOrders.get(orderIndex);
                for (int groupIndex = 0; groupIndex < originGroups.size(); groupIndex++) {
                    MaterialGroup group = originGroups.get(groupIndex);
                    int groupOrder = group.getGroupOrder();
                    if (groupOrder == order) {
                        returnGroups.add(group);
                        originGroups.remove(groupIndex);
                        break;
                    }
                }
            }

            return returnGroups;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    /**
     * 判断 child 是否位于 base 目录之内
     * @param base
     * @param child
     * @return
     */
    private static boolean isInsideDir(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            // The separator is appended so that only true descendants match: with base
            // /s/a.sticker, /s/a.sticker/x passes while /s/a.stickerx and the base itself fail.
            return childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside the base.
            return false;
        }
    }

    /**
     * sdcard is available
     * @return flag
     */
    public static boolean isSdcardAvailable() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // External storage is used only when it is mounted and has more than 50 MB free;
            // exactly 50 MB still falls back to internal storage.
            return (getAvailableSpaceMb() > 50);
        } else {
            return false;
        }
    }

    /**
     *
     * 得到可用空间的大小
     * @return  可用空间
     */
    private static long getAvailableSpaceMb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        // Free bytes are computed in long and then cut to whole megabytes: 25600 free blocks of
        // 4096 bytes is 104857600 bytes, which gives 100.
        long availableSpare = (blocks * blockSize);

        return (availableSpare / 1024 / 1024);
    }

    /**
     * 保存素材处理后的的icon
     * @param bitmap
     * @param filePath
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {
        try {
            File checkFile = new File(filePath);
            // An existing file is never overwritten, so a saved icon stays as it was first
            // written.
            if (checkFile.exists()) {
                return;
            }
            FileOutputStream out;
            out = new FileOutputStream(filePath);
            // The bitmap is written as JPEG at quality 100, whatever extension the path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
