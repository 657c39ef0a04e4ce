/*
 * Holds an in-memory list of color covers that callers can append to, replace, read or empty.
 */
package com.pribelio.videogo.video.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 封面数据管理类
 */
public class CoverItemStore {

    private List<VGColorCoverView.ColorCover> covers = new ArrayList<>();


    /**
     * A null list is ignored; with clear true the new items replace the old ones, otherwise they
     * are appended.
     */
    public void updateCovers(List<VGColorCoverView.ColorCover> covers, boolean clear){
        if(covers==null){
            return;
        }
        if(clear){
            this.covers.clear();
        }
        this.covers.addAll(covers);

    }


    public List<VGColorCoverView.ColorCover> getCovers() {
        return covers;
    }

    public void clearCovers() {
        this.covers.clear();
    }
}
