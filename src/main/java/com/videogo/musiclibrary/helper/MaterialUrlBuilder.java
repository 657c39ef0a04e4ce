/*
 * Builds a material URL by prefixing the given path with one of five numbered hosts, picked at
 * random on each call.
 */
package com.videogo.musiclibrary.helper;

import java.util.Random;

public class MaterialUrlBuilder {


    public static String buildMaterialUrl(String beginUrl) {

        Random random = new Random();
        // nextInt(5) yields 0 to 4, so adding 1 picks a host from s1 to s5.
        int url = random.nextInt(5) + 1;
        //Random 生成[0,n)
        return "http://s" + (url) + ".material-host.example/library/public/material" + beginUrl;
    }
}
