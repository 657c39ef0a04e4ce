/*
 * Holds the metadata of one downloadable sticker and builds it from a database cursor row. It maps
 * the title, _data, download_state, icon_url, url, file_type and image_url columns onto its
 * fields.
 */
package com.videogo.slideshow.sticker;

import android.database.Cursor;

import com.videogo.base.resource.BaseResource;

public class Sticker extends BaseResource {
    private String iconUrl;
    private String url;
    private String filePath;

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * Defaults to download state 2 and file type 1 until a setter or fromCursor replaces them.
     */
    private int downloadState = 2;
    private int fileType = 1;
    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Reads only the cursor's current row without moving it, and looks up each column by name.
     */
    public static Sticker fromCursor(Cursor cursor) {
        Sticker sticker = new Sticker();
        sticker.setName(cursor.getString(cursor.getColumnIndex("title")));
        sticker.setFilePath(cursor.getString(cursor.getColumnIndex("_data")));
        sticker.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
        // A local file path, when present, is used as the icon source; the icon_url column is read
        // only when _data is null.
        sticker.setIconUrl(sticker.getFilePath());
        if (sticker.getIconUrl() == null) {
            sticker.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
        }
        sticker.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        sticker.setFileType(cursor.getInt(cursor.getColumnIndex("file_type")));
        sticker.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
        return sticker;
    }
}
