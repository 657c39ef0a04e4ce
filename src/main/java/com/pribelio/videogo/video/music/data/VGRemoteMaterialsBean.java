/*
 * A data holder that Gson fills by reflection, with fields named after the JSON keys and getters
 * only. The nesting runs from response to groups to entries to the tune each entry names.
 */
package com.pribelio.videogo.video.music.data;

import java.util.List;

/**
 * The music list of the materials server, as Gson reads it: status 1 or 2 means data holds groups
 * of entries, each entry naming one tune.
 */
public class VGRemoteMaterialsBean {

    private int status;
    /**
     * Null when the key is absent, as with every list and string here; ints missing from the JSON
     * stay 0.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<ConfBean> conf;

        public List<ConfBean> getConf() {
            return conf;
        }

        public static class ConfBean {

            /**
             * Identifies the entry, separate from the numeric id of the tune it holds.
             */
            private String uniqid;
            /**
             * Snake-case names match the keys directly, since no field carries a serialized-name
             * annotation, so renaming one breaks the mapping.
             */
            private int sort_num;
            private MaterialBean material;

            public String getUniqid() {
                return uniqid;
            }

            public int getSort_num() {
                return sort_num;
            }

            public MaterialBean getMaterial() {
                return material;
            }

            public static class MaterialBean {

                private int id;
                private String name;
                private String artist;
                private String data_url;
                /** Length in seconds, as text. */
                private String time;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getArtist() {
                    return artist;
                }

                public String getData_url() {
                    return data_url;
                }

                public String getTime() {
                    return time;
                }
            }
        }
    }
}
