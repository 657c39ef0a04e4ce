/*
 * Connects an edit box, a preview view, font and colour grids and a border box, all acting on the
 * preview's DecoratedText. Typing is copied into the drawer, the grids and the box change its
 * look, and done wraps the drawer in a TextSticker for the listener. The static typeface list is
 * read whenever a text starts, so it must be set before a view is built for its first text to get
 * the first font.
 */
package org.ixtarix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.instatextview.R;
import org.ixtarix.instatextview.edit.ColorListAdapter;
import org.ixtarix.instatextview.edit.FontListAdapter;
import org.ixtarix.instatextview.edit.VT_TextFixedView3;
import org.ixtarix.lib.sticker.text.TextSticker;
import org.ixtarix.lib.text.DecoratedText;

/**
 * The text editor's view: the user types a text, picks its font from the font list and its
 * colour from the colour list, may border it, and on done gets it as a TextSticker. The typefaces
 * the app loads at start are kept here for every text editor; their index is the font index of
 * the font list.
 */
public class VTInstaTextView extends FrameLayout {
    /**
     * Shared by every instance; setTfList replaces the list object rather than copying its
     * entries.
     */
    private static List<Typeface> tfList = new ArrayList<>();

    /** Receives each finished text. */
    public interface TextDoneListener {
        void onTextDone(TextSticker sticker);
    }

    private EditText editText;
    private VT_TextFixedView3 showView;
    private CheckBox borderBox;
    private FontListAdapter fontAdapter;
    private ColorListAdapter colorAdapter;
    private TextDoneListener listener;

    public VTInstaTextView(Context context) {
        this(context, null);
    }

    public VTInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.vt_insta_text_view, this, true);
        editText = (EditText) findViewById(R.id.vt_text_edit);
        showView = (VT_TextFixedView3) findViewById(R.id.vt_text_show);
        borderBox = (CheckBox) findViewById(R.id.vt_text_border);
        // Needs showView, so it comes after the lookups.
        startText();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change in the box is copied whole into the preview's current drawer.
                showView.setText(s.toString());
            }
        });

        fontAdapter = new FontListAdapter(context);
        fontAdapter.setTargetView(showView);
        ((GridView) findViewById(R.id.vt_font_grid)).setAdapter(fontAdapter);

        colorAdapter = new ColorListAdapter(context, showView);
        GridView colorGrid = (GridView) findViewById(R.id.vt_color_grid);
        colorGrid.setAdapter(colorAdapter);
        // The colour adapter also handles clicks on its grid.
        colorGrid.setOnItemClickListener(colorAdapter);

        borderBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                showView.getTextDrawer().setStrokeEnabled(checked);
                // The stroke is set on the drawer directly, not through a view setter, so the view
                // is invalidated here.
                showView.invalidate();
            }
        });

        findViewById(R.id.vt_text_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishText();
            }
        });
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public void setTextDoneListener(TextDoneListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the typed text on as a sticker and starts the next text afresh. An empty text is
     * not handed on.
     */
    private void finishText() {
        DecoratedText text = showView.getTextDrawer();
        // An empty text, or a missing listener, still resets the editor below.
        if (text.getText().length() > 0 && listener != null) {
            TextSticker sticker = new TextSticker(text, getWidth());
            sticker.renderBitmap();
            listener.onTextDone(sticker);
        }
        // The view gets a new drawer before the clearing steps, so the drawer just handed to the
        // sticker is not changed by them. The empty text from setText then reaches the new drawer
        // through the watcher.
        startText();
        editText.setText("");
        // Unchecking calls the box listener only when the box was checked, and then turns the
        // stroke off on the new drawer.
        borderBox.setChecked(false);
        colorAdapter.clearSelection();
        // Index 0 matches the first typeface that startText applied.
        fontAdapter.setSelectedIndex(0);
    }

    /** A new text in the first font, which the font list shows selected. */
    private void startText() {
        showView.setTextDrawer(new DecoratedText(getContext()));
        // With no typefaces loaded, the drawer keeps its own default.
        if (!tfList.isEmpty()) {
            showView.setTextTypeface(tfList.get(0));
        }
    }
}
