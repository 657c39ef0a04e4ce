package com.videogo.xlbsticker.onlinestore.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.base.resource.BaseResource;
import com.videogo.base.util.ZipUtil;
import com.videogo.xlbsticker.onlinestore.download.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 素材内容 */
public class MaterialContent extends BaseResource {

    /** 资源来源 */
    private ResourceSource sourceType;

    /** 分类 */
    private String category;

    /** 素材文件夹 */
    private String folder;

    /** iconURI */
    private String iconUri;

    /** zipUrl */
    private String zipUrl;

    /** utc */
    private String utc;

    /** hot */
    private String hot;

    /** min version */
    private String minVersion;

    /** filePath */
    private String filePath;

    /** localPath */
    private String localPath;

    /** order */
    private int order;

    /** unique name */
    private String uniqueName;

    /** 素材包大小 */
    private int size;

    /** backup 1 */
    private String backup1;

    /** backup 2 */
    private String backup2;

    /** backup 3 */
    private String backup3;

    /** backup 4 */
    private String backup4;

    /** backup 5 */
    private String backup5;

    /**
     * 下载素材
     * @param context
     * @param downloadListener
     */
    public void download(Context context, DownloadTask.DownloadListener downloadListener) {
        // Each failed precondition calls onError at once on the caller's thread and starts no
        // download. The source must be ONLINE, which setListener sets.
        if (context == null) {
            if (downloadListener != null) {
                downloadListener.onError();
            }
            return;
        }
        if (sourceType != ResourceSource.ONLINE) {
            if (downloadListener != null) {
                downloadListener.onError();
            }
            return;
        }
        if (getZipUrl() == null) {
            if (downloadListener != null) {
                downloadListener.onError();
            }
            return;
        }
        DownloadTask task = new DownloadTask();
        task.setListener(downloadListener);
        // Downloads zipUrl into localPath on a new thread. Callbacks arrive through that task's
        // handler.
        task.execute(zipUrl, localPath);
    }

    /**
     * delete Downloaded File
     */
    public void deleteFile() {
        // localPath must be set, since new File(null) throws.
        File deleteFile = new File(localPath);
        if (deleteFile != null && deleteFile.exists()) {
            deleteFile.delete();
        }
    }

    /**
     * 解压下载的zip文件到指定的folder
     */
    public void unzip() {
        // Extracts into folder/uniqueName/, the same directory as filePath, which the parser
        // checked stays under the sticker root.
        ZipUtil.unzip(localPath, folder + "/" + uniqueName + "/");
    }

    /**
     * 删除File
     * @param filepath
     */
    private void deleteTree(String filepath) {
        // Empties the path's children first, because File.delete() does not remove a non-empty
        // directory.
        if (filepath == null) {
            return;
        }
        try {
            deleteChildren(filepath);
            String fileRealPath = filepath.toString();
            File myFilePath = new File(fileRealPath);
            myFilePath.delete();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 删除所有子文件与文件夹
     * @param filepath
     * @return
     */
    private boolean deleteChildren(String filepath) {
        // Returns true only when a subdirectory was met, not when every delete worked. A missing
        // path or a plain file gives false.
        boolean isDeleteFolder = false;

        boolean flag = true;
        File folder = new File(filepath);
        if (!folder.exists()) {
            flag = false;
            return flag;
        }

        if (!folder.isDirectory()) {
            flag = false;
            return flag;
        }
        String[] tmp = folder.list();
        File tmpFile;
        for (int i = 0; i < tmp.length; i++) {
            // Avoids a doubled separator when the path already ends with one.
            if (filepath.endsWith(File.separator)) {
                tmpFile = new File(filepath + tmp[i]);
            } else {
                tmpFile = new File(filepath + File.separator + tmp[i]);
            }

            // 删除文件
            if (tmpFile.isFile()) {
                tmpFile.delete();
            }

            // 删除文件夹
            if (tmpFile.isDirectory()) {
                deleteChildren(filepath + "/" + tmp[i]);
                deleteTree(filepath + "/" + tmp[i]);
                isDeleteFolder = true;
            }
        }
        return isDeleteFolder;
    }

    @Override
    public Bitmap getBitmap() {
        // A null label or a missing icon file gives null rather than the base image.
        if (getLabel() == null) {
            return null;
        }
        File labelFile = new File(getLabel());
        if (!labelFile.exists()) {
            return null;
        }
        // Online content decodes its own icon file. Other sources use the base class.
        if (this.getSource() == ResourceSource.ONLINE) {
            return this.decodeBitmap(this.context, getLabel(), 1);
        }

        return super.getBitmap();
    }

    /**
     * A scale of 1 decodes at full size. RGB_565 uses 2 bytes per pixel, so a 200×200 icon takes
     * 80000 bytes instead of 160000, with no alpha.
     */
    private Bitmap decodeBitmap(Context mContext, String iconLabel, int scaleSize) {
        Bitmap bitmap = null;
        try {
            InputStream is = new FileInputStream(iconLabel);
            if (is != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scaleSize;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return bitmap;
    }

    /**
     * 判断素材文件是否已经被下载好
     * @return
     */
    public boolean isFileCached(String checkFilePath) {
        // True only when filePath is a directory holding checkFilePath. If that entry is missing,
        // the directory's contents are deleted while the directory itself stays.
        if (getFilePath() == null) {
            return false;
        }
        File files = new File(filePath);
        if (files == null) {
            return false;
        }
        if (files.isDirectory()) {
            String existFile = filePath + "/" + checkFilePath;
            File checkFiles = new File(existFile);
            if (checkFiles != null && checkFiles.exists()) {
                return true;
            } else {
                deleteChildren(filePath);
                return false;
            }
        }
        return false;
    }

    /**
     * get category
     * @return category
     */
    public String getCategory() {
        return this.category;
    }

    /**
     * set category
     * @param category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * @return the zipUrl
     */
    public String getZipUrl() {
        return this.zipUrl;
    }

    /**
     * @param zipUrl
     *            the zipUrl to set
     */
    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    /**
     * @return the filePath
     */
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * @param filePath
     *            the filePath to set
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @param utc
     *            the utc to set
     */
    public void setUtc(String utc) {
        this.utc = utc;
    }

    /**
     * @param source
     *            the source type to set
     */
    public void setListener(ResourceSource source) {
        this.sourceType = source;
    }

    /**
     * @return the iconUri
     */
    public String getIconUri() {
        return this.iconUri;
    }

    /**
     * @param iconUri
     *            the iconUri to set
     */
    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    /**
     * @param order
     *            the order to set
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * @return the folder
     */
    public String getFolder() {
        return this.folder;
    }

    /**
     * @param folder
     *            the folder to set
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * @return the uniqueName
     */
    public String getUniqueName() {
        return this.uniqueName;
    }

    /**
     * @param uniqueName
     *            the uniqueName to set
     */
    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    /**
     * 按唯一名称比较
     * @param o
     *            the object to compare this instance with.
     * @return <code>true</code> if the unique names are equal
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MaterialContent) {
            MaterialContent content = (MaterialContent) o;
            // Contents are equal when their unique names match. This object's unique name must be
            // non-null.
            return (getUniqueName().equals(content.getUniqueName()));
        }
        return super.equals(o);
    }

    /**
     * set min version
     * @param minVersion
     */
    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * set hot
     * @param hot
     */
    public void setHot(String hot) {
        this.hot = hot;
    }

    /**
     * setLocalPath
     * @param localPath
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * @return the backup1
     */
    public String getBackup1() {
        return this.backup1;
    }

    /**
     * @param backup1
     *            the backup1 to set
     */
    public void setBackup1(String backup1) {
        this.backup1 = backup1;
    }

    /**
     * @return the backup2
     */
    public String getBackup2() {
        return this.backup2;
    }

    /**
     * @param backup2
     *            the backup2 to set
     */
    public void setBackup2(String backup2) {
        this.backup2 = backup2;
    }

    /**
     * @param backup3
     *            the backup3 to set
     */
    public void setBackup3(String backup3) {
        this.backup3 = backup3;
    }

    /**
     * @return the backup4
     */
    public String getBackup4() {
        return this.backup4;
    }

    /**
     * @param backup4
     *            the backup4 to set
     */
    public void setBackup4(String backup4) {
        this.backup4 = backup4;
    }

    /**
     * @param backup5
     *            the backup5 to set
     */
    public void setBackup5(String backup5) {
        this.backup5 = backup5;
    }

    /**
     * 获得素材包大小
     * @return size
     */
    public int getSize() {
        return size;
    }

    /**
     * 设置素材包大小
     * @param size
     */
    public void setSize(int size) {
        this.size = size;
    }
}
