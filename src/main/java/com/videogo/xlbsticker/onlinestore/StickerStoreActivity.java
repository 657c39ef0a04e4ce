/*
 * Builds the sticker store on the base activity's pager. onCreate loads the group list on a worker
 * thread and hands it to GroupPagerAdapter on the UI thread. The list comes from the network when
 * an update is due and a network is up, otherwise from the copy on disk. Each page lists one
 * group's contents: a tap opens preview for an uncached content, or goes straight to download for
 * a cached one. download drives the one shared LockAdDownloadView, feeding it progress and an ad,
 * and on success unpacks the files and refreshes the tab that was tapped.
 */
package com.videogo.xlbsticker.onlinestore;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.ads.MoPubNativeAd;
import app.ads.NativeAdViewIds;
import app.ads.PlacementConfig;

import com.videogo.musiclibrary.helper.NetworkUtil;
import com.videogo.musiclibrary.ui.BaseLibraryActivity;
import com.videogo.stickerbar.R;
import com.videogo.xlbsticker.onlinestore.download.DownloadTask;
import com.videogo.xlbsticker.onlinestore.material.MaterialContent;
import com.videogo.xlbsticker.onlinestore.material.MaterialGroup;
import com.videogo.xlbsticker.onlinestore.material.MaterialParser;
import com.videogo.xlbsticker.onlinestore.widget.LockAdDownloadView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * The sticker store: one tab per online sticker group, each listing its contents. Tapping a
 * content shows its stickers; Get downloads and unpacks it under the download popup, and the
 * sticker bar then shows it (tapped again, the popup shows it done); while it downloads, the popup
 * shows a native ad. The list is asked of the store at most every 12 hours; in between, or
 * offline, the copy that MaterialParser keeps is read.
 */
public class StickerStoreActivity extends BaseLibraryActivity {

    /**
     * Passed both to the request URL and to the parser, and also names the kept list file under
     * the store root.
     */
    private static final String TAG = "sticker";

    /** Where the download popup's native ad puts its media, texts and call to action. */
    private static final NativeAdViewIds AD_VIEWS = new NativeAdViewIds() {
        @Override
        public int getContextViewId() {
            return R.layout.vs_lock_ad_native_item;
        }

        @Override
        public int getMediaViewContainer() {
            return R.id.ad_media;
        }

        @Override
        public int getIconView() {
            return 0;
        }

        @Override
        public int getHeadlineView() {
            return R.id.ad_title;
        }

        @Override
        public int getBodyView() {
            return R.id.ad_text;
        }

        @Override
        public int getCallToActionView() {
            return R.id.ad_action;
        }
    };

    /**
     * Empty until loadGroups finishes, so the pager shows no tabs while the progress dialog is up.
     */
    private final GroupPagerAdapter pagerAdapter = new GroupPagerAdapter();
    /**
     * One popup for every download; it is built in onCreate, so download and loadAd rely on
     * onCreate having run.
     */
    private LockAdDownloadView downloadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadView = new LockAdDownloadView(this, findViewById(com.videogo.musiclibrary.R.id.library_pager));
        // The dialog is dismissed even when the list is null, leaving the pager empty.
        showProgressDialog();
        // loadGroups may make a network request and read files, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MaterialGroup> groups = loadGroups();
                // The adapter must be changed on the UI thread, so the result is posted back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pagerAdapter.setGroups(groups);
                        dismissProgressDialog();
                    }
                });
            }
        }).start();
    }

    @Override
    protected CharSequence getTitleString() {
        return getString(R.string.sticker_store);
    }

    @Override
    protected PagerAdapter getViewPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * An IOException, or a parse that returns null, falls through to the kept copy. Returns null
     * when the kept file is missing, unreadable or empty.
     */
    private List<MaterialGroup> loadGroups() {
        if (StickerStoreUtils.shouldUpdate(this) && StickerStoreUtils.isNetworkAvailable(this)) {
            try {
                List<MaterialGroup> groups = MaterialParser.parseGroups(this, NetworkUtil.requestString(
                        StickerStoreUtils.buildRequestUrl(this, getPackageName(), TAG)), TAG, false);
                // The update time is saved only after a parse that gave a list, so a failed fetch
                // does not delay the next try.
                if (groups != null) {
                    StickerStoreUtils.saveUpdateTime(this);
                    return groups;
                }
            } catch (IOException e) {
                // the kept copy below
            }
        }
        File root = MaterialParser.isSdcardAvailable() ? Environment.getExternalStorageDirectory() : getFilesDir();
        // With package com.example this opens <root>/com.example.sticker/sticker. A missing file
        // throws FileNotFoundException, an IOException, and try-with-resources closes the Scanner
        // on every path.
        try (Scanner kept = new Scanner(new File(root, getPackageName() + ".sticker/" + TAG), "UTF-8")) {
            // The delimiter \A matches only the start of input, so next() returns the whole file
            // as one token; an empty file has no token and throws NoSuchElementException.
            return MaterialParser.parseGroups(this, kept.useDelimiter("\\A").next(), TAG, true);
        } catch (IOException | NoSuchElementException e) {
            return null;
        }
    }

    /** The content's stickers, and Get to download them. */
    private void preview(final MaterialContent content, final PhotoStickerAdapter adapter) {
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        grid.setAdapter(new StickerStoreAdapter(this, content));
        new AlertDialog.Builder(this)
                .setTitle(content.getName())
                .setView(grid)
                .setPositiveButton(R.string.stickerbar_store_downloadget, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(content, adapter);
                    }
                })
                .show();
    }

    /** A content already downloaded only shows the popup at 100%. */
    private void download(final MaterialContent content, final PhotoStickerAdapter adapter) {
        // The popup is shown before the cache check, so a cached content still opens it, but
        // nothing more is started for it.
        downloadView.showDownload(content, content.getName(), false);
        if (content.isFileCached("1.data")) {
            return;
        }
        // A new ad is requested only for a download that actually starts.
        loadAd();
        content.download(this, new DownloadTask.DownloadListener() {
            @Override
            public void onResult(Object result) {
                // false leaves the popup as it is and unpacks nothing.
                if ((Boolean) result) {
                    // Unpacking runs before the tab's list is told to rebind its rows.
                    content.unzip();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(Integer... progress) {
                // Only the first progress value is passed on to the popup.
                downloadView.setProgress(progress[0]);
            }

            @Override
            public void onError() {
            }
        });
    }

    /** The popup's MoPub native ad, shown once it has loaded; a failed load leaves it hidden. */
    private void loadAd() {
        MoPubNativeAd ad = new MoPubNativeAd() {
            @Override
            public void onAdLoaded(Object loaded) {
                super.onAdLoaded(loaded);
                // Earlier ad views are removed first, so an ad from a previous download does not
                // stay beside the new one.
                downloadView.adContainer.removeAllViews();
                downloadView.adContainer.addView(getContextView(AD_VIEWS));
                downloadView.adContainer.setVisibility(View.VISIBLE);
            }
        };
        ad.setAdConfig(new PlacementConfig("sticker_download", 0));
        ad.loadAd(this, "videogo_sticker_mopub");
    }

    /** One list of contents per group. */
    private class GroupPagerAdapter extends PagerAdapter {
        private List<MaterialGroup> groups = new ArrayList<>();

        void setGroups(List<MaterialGroup> groups) {
            // A null list from loadGroups becomes an empty one, so getCount never meets null.
            this.groups = groups == null ? new ArrayList<MaterialGroup>() : groups;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return groups.get(position).getName();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the RecyclerView that instantiateItem returns, so identity is the
            // whole test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView list = new RecyclerView(container.getContext());
            list.setLayoutManager(new LinearLayoutManager(container.getContext()));
            // Final so the click handler can pass this same adapter to preview and download, which
            // refresh this tab when a download succeeds.
            final PhotoStickerAdapter adapter = new PhotoStickerAdapter(container.getContext(), groups.get(position));
            adapter.setItemClickListener(new PhotoStickerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position, MaterialContent content) {
                    if (content == null) {
                        return;
                    }
                    // A content with 1.data on disk skips the preview and goes straight to
                    // download.
                    if (content.isFileCached("1.data")) {
                        download(content, adapter);
                    } else {
                        preview(content, adapter);
                    }
                }
            });
            list.setAdapter(adapter);
            container.addView(list);
            return list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
