package com.videogo.slideshow.util;

import android.content.Context;

import com.videogo.base.util.PrefsUtil;

import java.util.Random;

public class MaterialUrlBuilder {
    public static String buildMaterialUrl(String material, Context context) {
        // nextInt(5) + 1 picks host s1 to s5 at random. material is appended as is, so it must
        // begin with a separator. A null context leaves out package_name.
        String host = "http://s" + String.valueOf(new Random().nextInt(5) + 1) + ".material-cdn.example/store/public/material";
        // The "host" setting (preferences "materials_server") takes the place of the scheme and
        // host, e.g. "http://127.0.0.1:8080" for a server on this machine.
        String server = context == null ? null : PrefsUtil.getString2(context, "materials_server", "host");
        if (server != null) {
            host = host.replaceFirst("http://s\\d\\.material-cdn\\.example", server);
        }
        String url = host + material;
        if (context != null) {
            String uin = "?package_name=" + context.getPackageName();
            url = url + uin;
        }

        return url;
    }
}
