/*
 * Shows the launch screen with a privacy-policy link, loads fonts for VTInstaTextView, records the
 * launch in RatePrefs and starts RemoteConfig and the launch ad. After four seconds it opens
 * MainActivity and finishes. The delayed switch is held by a Handler field, and onDestroy clears
 * it so a screen closed early does not start MainActivity. Both privacy views send their clicks to
 * onClick, which opens the policy page in a browser.
 */
package com.pribelio.videogo;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import app.ads.AdConfig;
import com.pribelio.videogo.ads.RemoteConfig;
import com.pribelio.videogo.rate.RatePrefs;
import com.pribelio.videogo.baseutils.BaseActivity;

import java.util.LinkedList;
import java.util.List;

import org.ixtarix.instatextview.resource.FontItem;
import org.ixtarix.instatextview.resource.manager.FontRepository;
import org.ixtarix.instatextview.textview.VTInstaTextView;

public class StartActivity extends BaseActivity implements View.OnClickListener {
    private Handler mLaunchHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        TextView textView = (TextView) findViewById(R.id.tv_privacy);
        textView.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_privacy_hint)).setOnClickListener(this);
        String key = getString(R.string.hi_privacy_link);
        SpannableString spannableString = new SpannableString(key);
        // The underline and the URLSpan both run from 0 to the string length, so the whole hint
        // looks like a link. The click itself is handled by onClick on the view.
        spannableString.setSpan(new UnderlineSpan(), 0, key.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        URLSpan link = new URLSpan("https://privacy.example/policy");
        spannableString.setSpan(link, 0, key.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);


        // 加载字体
        loadFonts();

        mLaunchHandler = new Handler();
        // After 4000 ms this opens MainActivity without a transition animation and finishes this
        // screen, so Back from MainActivity does not return here.
        mLaunchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(StartActivity.this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                StartActivity.this.startActivity(mainIntent);
                StartActivity.this.finish();
            }
        }, 4000);
        // The first launch stores an enter count of 0 and any later launch stores 1.
        // RatePrefs.hasEnteredApp reads this value to tell a repeat visit from the first one.
        RatePrefs.recordUserEnter(this);

        RemoteConfig.getInstance().init(this);
        AdConfig.getInstance().showLaunchAd(this);

    }

    /**
     * Collects each typeface the FontRepository can load and skips entries whose typeface is null.
     * If anything throws, loading stops, and the fonts gathered so far are still handed to
     * VTInstaTextView, possibly as an empty list.
     */
    private void loadFonts() {
        List<Typeface> tfList = new LinkedList<Typeface>();
        try {
            FontRepository fontRepository = new FontRepository(this);
            final int fontCnt = fontRepository.getCount();
            for (int i = 0; i < fontCnt; ++i) {
                final FontItem fontItem = fontRepository.getFontItem(i);
                Typeface typeface = fontItem.getTypeface(getApplicationContext());
                if (typeface == null) {
                    continue;
                }
                tfList.add(fontItem.getTypeface(getApplicationContext()));
            }
        } catch (Throwable ignored) {

        }


        VTInstaTextView.setTfList(tfList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics SDK can measure how long this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending launch Runnable; without this, leaving the screen before four seconds
        // pass would still open MainActivity.
        mLaunchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_privacy:
            case R.id.tv_privacy_hint: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://privacy.example/policy"));
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }
}
