/*
 * Sends one Umeng analytics event carrying a single key/value pair through MobclickAgent, and
 * silently drops the call when the context is null or the event id, field name or value is null or
 * empty.
 */
package org.ixtarix.slideshow.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报
 * Umeng
 */
public class EventReporter {

    public static void reportEvent(Context context, String eventId, String fileField, String value){
        if(context == null||TextUtils.isEmpty(fileField)||TextUtils.isEmpty(value)||TextUtils.isEmpty(eventId)){
            return;
        }
        Map<String,String> map = new HashMap<String,String>();
        map.put(fileField, value);
        MobclickAgent.onEventValue(context, eventId, map, 1);
    }
}
