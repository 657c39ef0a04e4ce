/*
 * A dialog without a title and with two buttons; both dismiss it. The rate button first records
 * that the prompt must not show again, then opens the store page through RateManager.
 */
package com.pribelio.videogo.rate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pribelio.videogo.R;

/**
 * The rate prompt: rating opens the store page and stops further prompts; later just closes it.
 */
public class RatePromptDialog extends Dialog implements View.OnClickListener {

    public RatePromptDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.rate_now).setOnClickListener(this);
        findViewById(R.id.rate_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate_now) {
            // The preference is written before the store opens, so leaving the app for the store
            // does not lose it.
            RatePrefs.setDontShowAgain(getContext());
            RateManager.openPlayStore(getContext());
        }
        dismiss();
    }
}
