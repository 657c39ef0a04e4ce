/*
 * Holds the parsed preset GIF list: a count and entries of id, name and url, exposed through
 * getters only. Gson fills the fields by matching the JSON keys to field names, so renaming a
 * field breaks that mapping.
 */
package com.videogo.slideshow.database;

import java.util.List;

/**
 * Gson bean of the asset gif/native_gif.json: the preset GIFs, of which the first count stay undeletable.
 */
public class LVGifResourceBean {

    private int count;
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
