/*
 * Shows a bottom bar of seven edit buttons (back, cut, copy, vertical flip, horizontal flip,
 * rotate, delete) and turns each tap into one call on an EditActionListener. onCreateView inflates
 * the bar, finds each button and registers this fragment as the click handler for all of them and
 * for the root view. onClick maps the tapped view's id to the matching callback. The listener is
 * read only when a tap arrives, so setActionListener may be called before or after the view
 * exists; with no listener set, taps are dropped.
 */
package com.pribelio.videogo.video.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribelio.videogo.R;

public class EditBottomFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ImageView editBack;
    private ImageView editCut;
    private ImageView editCopy;
    private ImageView editFlipV;
    private ImageView editFlipH;
    private ImageView editRotate;
    private ImageView editDelete;
    private EditActionListener actionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_vg_main_bottom_edit, container, false);
        editBack = (ImageView) rootView.findViewById(R.id.edit_back);
        editCut = (ImageView) rootView.findViewById(R.id.edit_cut);
        editCopy = (ImageView) rootView.findViewById(R.id.edit_copy);
        editFlipV = (ImageView) rootView.findViewById(R.id.edit_flip_v);
        editFlipH = (ImageView) rootView.findViewById(R.id.edit_flip_h);
        editRotate = (ImageView) rootView.findViewById(R.id.edit_rotate);
        editDelete = (ImageView) rootView.findViewById(R.id.edit_delete);

        // Giving the root a click listener makes it clickable, so taps on the bar's background are
        // consumed here instead of reaching views behind it; unless the root's id matches a case,
        // onClick sends them to the default branch.
        rootView.setOnClickListener(this);
        editBack.setOnClickListener(this);
        editCut.setOnClickListener(this);
        editCopy.setOnClickListener(this);
        editFlipV.setOnClickListener(this);
        editFlipH.setOnClickListener(this);
        editRotate.setOnClickListener(this);
        editDelete.setOnClickListener(this);
        return rootView;
    }

    /**
     * Each callback receives the ImageView that was tapped, so a receiver can anchor UI to the
     * exact button.
     */
    public interface EditActionListener {
        void onEditBackClick(View view);

        void onEditCutClick(View view);

        void onEditCopyClick(View view);

        void onEditFlipVClick(View view);

        void onEditFlipHClick(View view);

        void onEditRotateClick(View view);

        void onEditDeleteClick(View view);
    }

    /**
     * May be replaced or set to null at any time; every branch of onClick checks for null before
     * calling.
     */
    public void setActionListener(EditActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cases are matched by view id, so their order here does not need to follow the button
        // order in the layout.
        switch (v.getId()) {
            case R.id.edit_back:
                if (actionListener != null) {
                    actionListener.onEditBackClick(v);
                }
                break;
            case R.id.edit_copy:
                if (actionListener != null) {
                    actionListener.onEditCopyClick(v);
                }
                break;
            case R.id.edit_cut:
                if (actionListener != null) {
                    actionListener.onEditCutClick(v);
                }
                break;
            case R.id.edit_delete:
                if (actionListener != null) {
                    actionListener.onEditDeleteClick(v);
                }
                break;
            case R.id.edit_flip_h:
                if (actionListener != null) {
                    actionListener.onEditFlipHClick(v);
                }
                break;
            case R.id.edit_flip_v:
                if (actionListener != null) {
                    actionListener.onEditFlipVClick(v);
                }
                break;
            case R.id.edit_rotate:
                if (actionListener != null) {
                    actionListener.onEditRotateClick(v);
                }
                break;
            default:
                break;
        }
    }
}
