/*
 * Lists fonts two per row as sample text, so the user can pick one for a VT_TextFixedView, and
 * downloads online fonts when needed. Row i shows font indices 2i and 2i+1. Indices inside the
 * typefaces list show that typeface; higher indices fall back to FontRepository items. Among
 * those, downloaded online fonts load from their local file, and the others start a
 * FontDownloadTask. The task saves the file in the cache directory's picsjoin folder, turns it
 * into a Typeface, appends it to typefaces and refreshes the list. Each clickable name carries its
 * index as a tag, which FontClickListener uses to apply the font and move the highlight through
 * setSelectedIndex.
 */
package org.ixtarix.instatextview.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.base.resource.BaseResource;
import com.videogo.base.util.AppNameResolver;
import org.ixtarix.instatextview.R;
import org.ixtarix.instatextview.resource.FontItem;
import org.ixtarix.instatextview.resource.manager.FontRepository;
import org.ixtarix.instatextview.textview.VTInstaTextView;

public class FontListAdapter extends BaseAdapter {

    private List<Typeface> typefaces;
    private String sampleText;
    /**
     * An index of a font, not of a row; the first font starts highlighted.
     */
    private int selectedIndex = 0;
    /**
     * Set on the UI thread when a download starts and cleared when it ends, so getView starts at
     * most one download at a time.
     */
    private boolean downloading = false;
    private FontRepository fontRepository;
    private List<FontItem> fontItems;
    private Context context;
    /**
     * Receives the chosen typeface; setTargetView has to be called before any font name is
     * clicked.
     */
    private VT_TextFixedView targetView;

    public FontListAdapter(Context context) {
        this.context = context;
        this.typefaces = VTInstaTextView.getTfList();
        // Every font shows the app name as its sample text.
        this.sampleText = AppNameResolver.getAppName(context.getPackageName());

        fontRepository = new FontRepository(context);
        fontRepository.init(context);
        fontItems = fontRepository.getFontItems();
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows; for example, 5 fonts give 3 rows, and the last row fills
        // only fontName1.
        int count = Math.max(typefaces.size(), fontItems.size());
        return count % 2 == 0 ? count / 2 : count / 2 + 1;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TextView fontName1, fontName2;

        if (convertView == null) {
            LayoutInflater layoutInflater =
                (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = (LinearLayout) layoutInflater.inflate(R.layout.vt_text_font_item_view, null);
            fontName1 = (TextView) convertView.findViewById(R.id.font_name1);
            fontName2 = (TextView) convertView.findViewById(R.id.font_name2);

            FontNameHolder fontNameHolder = new FontNameHolder();
            fontNameHolder.fontName1 = fontName1;
            fontNameHolder.fontName2 = fontName2;
            convertView.setTag(fontNameHolder);
        } else {
            FontNameHolder fontNameHolder = (FontNameHolder) convertView.getTag();
            fontName1 = fontNameHolder.fontName1;
            fontName2 = fontNameHolder.fontName2;
        }

        // Left cell of row i; for example, row 2 shows fonts 4 and 5.
        int fontIndexA = i * 2;
        if (typefaces.size() > fontIndexA) {
            fontName1.setText(sampleText);
            fontName1.setTypeface(typefaces.get(fontIndexA));
            fontName1.setTag(Integer.valueOf(fontIndexA));
            // The listener reads the index from the view's tag at click time, so it holds no state
            // of its own.
            fontName1.setOnClickListener(new FontClickListener());
        } else {
            // Clearing the tag and listener stops a recycled view from acting on the font it
            // showed before.
            fontName1.setText("");
            fontName1.setTag(null);
            fontName1.setOnClickListener(null);
        }

        int fontIndexB = i * 2 + 1;
        if (typefaces.size() > fontIndexB) {
            fontName2.setText(sampleText);
            fontName2.setTypeface(typefaces.get(fontIndexB));
            fontName2.setTag(Integer.valueOf(fontIndexB));
            fontName2.setOnClickListener(new FontClickListener());
        } else {
            fontName2.setText("");
            fontName2.setTag(null);
            fontName2.setOnClickListener(null);
        }

        // Only reached for slots past the local typefaces, so a slot already filled above is never
        // replaced by a repository item.
        if (fontItems.size() > fontIndexA && typefaces.size() <= fontIndexA) {
            // online font
            FontItem fontItem = fontItems.get(fontIndexA);
            if (fontItem != null && fontItem.getSource() == BaseResource.ResourceSource.ONLINE) {
                // have downloaded
                if (fontItem.isDownloaded()) {
                    fontName1.setText(sampleText);
                    try {
                        // A font file that cannot be loaded is ignored, and the name keeps
                        // whatever typeface the view already had.
                        Typeface typeface = Typeface.createFromFile(fontItem.getLocalPath());
                        fontName1.setTypeface(typeface);
                    } catch (Throwable e) {
                    }
                    fontName1.setTag(Integer.valueOf(fontIndexA));
                    fontName1.setOnClickListener(new FontClickListener());
                } else if (!downloading) {
                    // execute runs onPreExecute at once, which sets downloading, so the second
                    // slot in the same row does not start another download.
                    FontDownloadTask task = new FontDownloadTask(context);
                    // Backslashes are removed from the repository URL before it is fetched.
                    task.execute(fontItem.getUrl().replace("\\", ""));
                }
            }
        }

        if (fontItems.size() > fontIndexB && typefaces.size() <= fontIndexB) {
            FontItem fontItem = fontItems.get(fontIndexB);
            if (fontItem != null && fontItem.getSource() == BaseResource.ResourceSource.ONLINE) {
                // have downloaded
                if (fontItem.isDownloaded()) {
                    fontName2.setText(sampleText);
                    try {
                        Typeface typeface = Typeface.createFromFile(fontItem.getLocalPath());
                        fontName2.setTypeface(typeface);
                    } catch (Throwable e) {
                    }

                    fontName2.setTag(Integer.valueOf(fontIndexB));
                    fontName2.setOnClickListener(new FontClickListener());
                } else if (!downloading) {
                    FontDownloadTask task = new FontDownloadTask(context);
                    task.execute(fontItem.getUrl().replace("\\", ""));
                }
            }
        }

        // At most one of the two indices can match, so at most one name per row gets the selection
        // color.
        if (this.selectedIndex == fontIndexA) {
            fontName1.setTextColor(this.context.getResources().getColor(R.color.fontselect_color));
            fontName2.setTextColor(this.context.getResources().getColor(R.color.font_color));
        } else if (this.selectedIndex == fontIndexB) {
            fontName1.setTextColor(this.context.getResources().getColor(R.color.font_color));
            fontName2.setTextColor(this.context.getResources().getColor(R.color.fontselect_color));
        } else {
            fontName1.setTextColor(this.context.getResources().getColor(R.color.font_color));
            fontName2.setTextColor(this.context.getResources().getColor(R.color.font_color));
        }

        return convertView;
    }

    public void setSelectedIndex(int i) {
        // Rebinds the visible rows so the highlight follows the new index.
        this.selectedIndex = i;
        notifyDataSetChanged();
    }

    public void setTargetView(VT_TextFixedView view) {
        this.targetView = view;
    }

    private class FontClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Listeners are only attached right after an Integer tag is set, so this tag is an
            // Integer.
            int index = ((Integer)view.getTag()).intValue();

            // The index is looked up in the repository, so clicking a font that has no repository
            // item at that index does nothing.
            if (fontRepository.getFontItem(index) != null) {
                FontItem fontItem = fontRepository.getFontItem(index);
                // Bundled fonts use the same index into typefaces and also store it on the text
                // drawer; online fonts only set the typeface.
                if (fontItem.getSource() == BaseResource.ResourceSource.ASSERT) {
                    targetView.setTextTypeface(typefaces.get(index));
                    targetView.getTextDrawer().setTypefaceIndex(index);

                    FontListAdapter.this.setSelectedIndex(index);
                } else if (fontItem.getSource() == BaseResource.ResourceSource.ONLINE) {
                    if (fontItem.isDownloaded()) {
                        Typeface tf = Typeface.createFromFile(fontItem.getLocalPath());
                        targetView.setTextTypeface(tf);

                        FontListAdapter.this.setSelectedIndex(index);
                    } else {
                        // Builds the same cache path the download task writes to, so a fetched
                        // font is found even if its item is not marked downloaded; for a URL
                        // ending in /fonts/abc.ttf this is the cache directory plus
                        // /picsjoin/abc.ttf.
                        String fontPath = context.getCacheDir() + "/picsjoin/" +
                            fontItem.getUrl().split("/")[fontItem.getUrl().split("/").length - 1];
                        File fontFile = new File(fontPath);
                        // If the file is missing, nothing changes, not even the selection.
                        if (fontFile.exists()) {
                            Typeface tf = Typeface.createFromFile(fontFile.getAbsolutePath());
                            targetView.setTextTypeface(tf);

                            FontListAdapter.this.setSelectedIndex(index);
                        }
                    }
                }
            }
        }
    }

    class FontDownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Holds the context weakly so a pending download does not keep it alive.
         */
        WeakReference<Context> contextRef;
        /**
         * Kept as a field so the error paths can delete a partly written file.
         */
        File file;

        FontDownloadTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the thread that called execute, before the background work starts, so no
            // other getView can start a download in between.
            downloading = true;
        }

        @Override
        protected String doInBackground(String... urls) {
            return downloadFont(urls);
        }

        @Override
        protected void onPostExecute(String fontPath) {
            addDownloadedTypeface(fontPath);
        }

        /**
         * Returns the saved file's absolute path, or an empty string when an IOException stops the
         * download.
         */
        protected String downloadFont(String... urls) {
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            String fontPath = "";

            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                conn.setRequestMethod("GET");
                // Only connecting has a timeout; reads use the connection's default.
                conn.setConnectTimeout(5000);
                int length = conn.getContentLength();
                bis = new BufferedInputStream(conn.getInputStream());

                // Named after the last path segment of the URL, so two URLs ending in the same
                // file name share one cache file.
                String filePath = this.contextRef.get().getCacheDir() + "/picsjoin/" +
                    urls[0].split("/")[urls[0].split("/").length - 1];
                file = new File(filePath);

                // An existing file is overwritten by the stream below, not reused.
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    file.createNewFile();
                }

                fos = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int bytes = 0;
                long count = 0L;
                while ((bytes = bis.read(buffer)) != -1) {
                    count += bytes;
                    // Percent done; for example, 2048 of 8192 bytes gives 25.
                    publishProgress((int) (count * 100L / length));
                    fos.write(buffer, 0, bytes);
                    fos.flush();
                }

                fos.flush();
                fontPath = file.getAbsolutePath();
            } catch (IOException e) {
                // A partly written file is deleted so a later click cannot load a cut-off font,
                // and fontPath stays empty.
                ThrowableExtension.printStackTrace(e);
                if (file != null && file.exists()) {
                    file.delete();
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
            return fontPath;
        }

        protected void addDownloadedTypeface(String fontPath) {
            // Called from onPostExecute on the UI thread, so typefaces and notifyDataSetChanged
            // are touched only on that thread.
            super.onPostExecute(fontPath);
            // An empty path means the download failed, so no typeface is added.
            if (!fontPath.isEmpty()) {
                Typeface tf = null;
                try {
                    tf = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // contains compares with Typeface equality, so a typeface already in the list is
                // not added twice.
                if (tf != null && !typefaces.contains(tf)) {
                    // Appending grows typefaces, so getCount may rise, and on the next bind the
                    // slot that showed the repository item is filled from typefaces instead.
                    typefaces.add(tf);

                    FontListAdapter.this.notifyDataSetChanged();
                }
            }
            // Cleared whether or not a font was added, so the next bind can start another
            // download.
            downloading = false;
        }
    }

    private static class FontNameHolder {
        public TextView fontName1;
        public TextView fontName2;
    }


}
