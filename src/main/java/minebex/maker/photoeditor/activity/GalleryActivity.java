/*
 * Lets the user pick photos from the device's image folders, with one pager tab per folder, and
 * then hands the picks to the next editing screen. findFolder asks MediaStore for images above a
 * size threshold and gathers their distinct parent folders, moving the first DCIM folder to the
 * front, and iniActivity prepends an "all" entry. Each tab's GalleryFragment reports picks through
 * onHasSelected, which appends their URIs to uriList, the shared selection shown in a horizontal
 * thumbnail strip. The launching intent sets the mode and the cap: single-select mode returns the
 * first pick as a result, while the other modes forward uriList from the OK button. A Facebook
 * native ad is requested on create, and a default AdLoader fills the same container if it fails.
 */
package minebex.maker.photoeditor.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.ad.AdLoader;
import photo.grid.lib.ad.AdLoaderFactory;
import photo.grid.lib.sysutillib.SysInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;
import minebex.maker.photoeditor.utils.IconBitmapPool;
import minebex.maker.photoeditor.widget.PagerSlidingTabStrip;
import minebex.maker.photoeditor.widget.adapters.GallerySelectedListAdapter;

import vn.tungdx.mediapicker.CropListener;
import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.MediaSelectedListener;

public class GalleryActivity extends FragmentActivityTemplate implements
        MediaSelectedListener, CropListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Intent extra keys read in onCreate: SELECT_ID_KEY is read only in magazine mode,
     * START_ACTIVITY_KEY defaults to COLLAGE_ACTIVITY, and MAX_SELECT_PIC_KEY defaults to
     * MAX_IMAGE_SUM.
     */
    public static final String SELECT_ID_KEY = "select_id_key";
    public static final String START_ACTIVITY_KEY = "start_activity_key";
    public static final String MAX_SELECT_PIC_KEY = "max_select_pic_key";
    /**
     * Folder paths that back the pager, with "all" at index 0; the pager adapter indexes this list
     * directly by page position, so its order is the tab order.
     */
    private List<String> folderList;
    /**
     * Holds only the batch from the latest onHasSelected call, because that call clears it first;
     * the whole selection lives in uriList.
     */
    private List<MediaItem> mediaItemList = new ArrayList<MediaItem>();

    private PagerSlidingTabStrip tab;
    private ViewPager pager;
    private View okButtn;
    private View bottomBar;
    /**
     * Created with the activity on the main thread, so the runnables posted to it (toast, re-init,
     * layout changes) run on the UI thread.
     */
    private Handler handler = new Handler();

    private TextView selectImageNum;
    private TextView selectedText;
    private TextView nextText;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GallerySelectedListAdapter selectedListAdapter;
    /**
     * One of COLLAGE_ACTIVITY, MAGZINE_ACTIVITY, SELECT_SINGLE or SCRAP_ACTIVITY; it decides
     * whether a pick finishes with a result or accumulates for the OK button, and which screen
     * that button opens.
     */
    private int startActivtyType = COLLAGE_ACTIVITY;
    /**
     * Selection cap: replaced from the intent in onCreate, forced to 1 in single mode, and passed
     * to every GalleryFragment the pager creates.
     */
    private int selectSum = 10;
    private int magzineID = 0;

    /**
     * Selection in pick order; it is passed to each GallerySelectedListAdapter, and the strip's
     * click handlers remove items from both this list and the adapter at the same position.
     */
    private List<Uri> uriList = new ArrayList<>();

    private View.OnClickListener clickOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Intent extras carry an ArrayList of String, so each Uri is converted first; the
            // receiving screen reads the "uris" key.
            ArrayList<String> strings = new ArrayList<String>();
            for (Uri uri : uriList) {
                strings.add(uri.toString());
            }
            // The count extra is "image_Number" for collage but "image_number" for scrapbook, so
            // each receiver must read its own exact spelling. Only magazine mode finishes this
            // activity; after collage or scrapbook, Back returns here with the selection still in
            // place.
            if (startActivtyType == COLLAGE_ACTIVITY) {
                Intent intent = new Intent(GalleryActivity.this, TemplateCollageActivity.class);
                intent.putStringArrayListExtra("uris", strings);
                intent.putExtra("image_Number",strings.size());
                startActivity(intent);

            } else if (startActivtyType == MAGZINE_ACTIVITY) {
                Intent intent = new Intent(GalleryActivity.this, MagzineActivity.class);
                intent.putStringArrayListExtra("uris", strings);
                intent.putExtra("magzine_id", magzineID);
                startActivity(intent);
                GalleryActivity.this.finish();
            } else if (startActivtyType == SCRAP_ACTIVITY) {
                Intent intent = new Intent(GalleryActivity.this, ScrapBookActivity.class);
                intent.putStringArrayListExtra("uris", strings);
                intent.putExtra("image_number", strings.size());
                startActivity(intent);
            }
        }
    };


    /**
     * Every fragment the pager adapter creates is appended here so that onDestroy can release each
     * one.
     */
    private List<GalleryFragment> galleryFragmentSet;//保存所有的galleryFragment
    public static final int COLLAGE_ACTIVITY = 1;
    public static final int MAGZINE_ACTIVITY = 2;
    public static final int SELECT_SINGLE = 3;//选取图片的种类
    public static final int SCRAP_ACTIVITY = 4;//选取图片的种类
    public static final String SELECT_SINGLE_RESULT_URI_KEY = "select_single_result_key";

    /**
     * Default cap, used when the intent has no MAX_SELECT_PIC_KEY.
     */
    public static final int MAX_IMAGE_SUM = 15;//图片选取的最大数量
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * request.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Must run before the mode block below, which reads bottomBar and pager; both are assigned
        // only in iniActivity.
        iniActivity();
        Intent intent = getIntent();
        if (intent != null) {
            // Example: START_ACTIVITY_KEY set to SELECT_SINGLE with MAX_SELECT_PIC_KEY set to 9
            // leaves selectSum at 1, because the single-mode branch overrides the value read from
            // the intent.
            startActivtyType = intent.getIntExtra(START_ACTIVITY_KEY, COLLAGE_ACTIVITY);
            selectSum = intent.getIntExtra(MAX_SELECT_PIC_KEY, MAX_IMAGE_SUM);
            if (startActivtyType == MAGZINE_ACTIVITY) {
                magzineID = intent.getIntExtra(SELECT_ID_KEY, 0);
            } else if (startActivtyType == GalleryActivity.SELECT_SINGLE) {
                selectSum = 1;
            }
        }
        // Single mode has no OK step, so the bottom bar is hidden and the pager's bottom margin is
        // zeroed to let the grid fill that space; the cast requires the pager's parent to be a
        // RelativeLayout.
        if (startActivtyType == GalleryActivity.SELECT_SINGLE) {
            bottomBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            layoutParams.bottomMargin = 0;
            pager.setLayoutParams(layoutParams);
        }
        loadNativeChart();
    }

    /**
     * Assigns the views, sets fonts, builds the folder tabs and the selection strip. It runs again
     * after storage permission is granted, which queries the folders again and replaces the pager
     * adapter, the strip adapter and galleryFragmentSet.
     */
    private void iniActivity() {
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okButtn = findViewById(R.id.gallery_next);
        bottomBar = findViewById(R.id.gallery_bottom_bar);
        TextView textView = (TextView) findViewById(R.id.app_logo_txt);

        selectImageNum = (TextView) findViewById(R.id.gallery_num);
        selectedText = (TextView) findViewById(R.id.tv_selected);
        nextText = (TextView) findViewById(R.id.tv_next);

        textView.setTypeface(Typeface.createFromAsset(this.getAssets(),  "fonts/Gotham.otf"));

        selectImageNum.setTypeface(CollageQuickApplication.TextFont);
        selectedText.setTypeface(CollageQuickApplication.TextFont);
        nextText.setTypeface(CollageQuickApplication.TextFont);

        // Clear-all acts only when something is selected: it empties uriList, builds a fresh strip
        // adapter in place of removing items one by one, shows a count of 0, and lets
        // onHasNoSelected hide the OK button.
        findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uriList.size() > 0) {
                    uriList.clear();
                    selectedListAdapter = null;
                    //刷新显示列表
                    selectedListAdapter = new GallerySelectedListAdapter(CollageQuickApplication.context, uriList);
                    selectedListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The bounds check ignores clicks on positions uriList no longer has.
                            // Example: with 3 selected, clicking position 2 removes the third URI,
                            // scrolls to 1 and shows 2.
                            if (uriList.size() > position) {
                                uriList.remove(position);
                                selectedListAdapter.removeData(position);
                                selectedListAdapter.setItemClickListener(this);
                                recyclerView.scrollToPosition(position - 1);
                                selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                                //矫正底部栏显示
                                onHasNoSelected();
                            }
                        }
                    });
                    recyclerView.setAdapter(selectedListAdapter);
                    selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                    //矫正底部栏显示
                    onHasNoSelected();
                }
            }
        });

        tab = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);

        // Prepending "all" shifts the DCIM folder to tab 1; getPageTitle keeps "all" as its title
        // because it has no "/".
        folderList = findFolder();
        folderList.add(0, "all");
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);
        tab.setViewPager(pager);
        galleryFragmentSet = new ArrayList<GalleryFragment>();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Horizontal strip of the selected thumbnails, fed from uriList and refreshed by index
        // through addData and removeData.
        recyclerView = (RecyclerView) this.findViewById(R.id.gallery_recycler_view);
        layoutManager = new LinearLayoutManager(CollageQuickApplication.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        selectedListAdapter = new GallerySelectedListAdapter(CollageQuickApplication.context, uriList);
        // Same remove-on-click behaviour as the handler used by clear-all; each time an adapter is
        // rebuilt, its listener must be set up again.
        selectedListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (uriList.size() > position) {
                    uriList.remove(position);
                    selectedListAdapter.removeData(position);
                    selectedListAdapter.setItemClickListener(this);
                    recyclerView.scrollToPosition(position - 1);
                    selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                    //矫正底部栏显示
                    onHasNoSelected();
                }

            }
        });
        recyclerView.setAdapter(selectedListAdapter);
    }

    /**
     * The query keeps images larger than 100000 bytes, newest first, so folders come out in the
     * order of their newest qualifying image and only the first occurrence of each is kept. Any
     * Throwable is swallowed, so the list may be partial or empty.
     */
    private List<String> findFolder() {
        List<String> galleries = new ArrayList<>();
        try {
            String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED,
            };
            Cursor cursor = getContentResolver().query(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    "_size>?", new String[]{"100000"},
                    "date_added desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnIndexPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String photoPath = cursor.getString(columnIndexPath);
                    // Skips rows with no path, or whose last "/" is at index 0 or missing, which
                    // would leave an empty or absent folder part.
                    if (photoPath == null || photoPath.lastIndexOf("/") < 1)
                        continue;

                    // Example: "/storage/emulated/0/DCIM/Camera/a.jpg" gives
                    // "/storage/emulated/0/DCIM/Camera".
                    String folderPath = photoPath.substring(0, photoPath.lastIndexOf("/"));
                    if (!galleries.contains(folderPath)) {
                        galleries.add(folderPath);
                    }
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        /**
         * The first folder whose path contains DCIM is moved to the front of the list,
         * so the camera pictures are shown first.
         */
        String cameraSign = "DCIM";
        int index = -1;

        for (String folder : galleries) {
            if (folder.contains(cameraSign)) {
                index = galleries.indexOf(folder);
                break;
            }
        }

        // Example: ["/x/Pictures", "/x/DCIM/Camera", "/x/DCIM/Other"] becomes ["/x/DCIM/Camera",
        // "/x/Pictures", "/x/DCIM/Other"]; only the first match moves.
        if (index != -1) {
            String cameraFolder = galleries.remove(index);
            galleries.add(0, cameraFolder);
        }
        return galleries;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the strip when the user comes back from a next screen with a selection still
        // held.
        if (uriList.size() > 0) {
            selectedListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared icon pool, releases every fragment the pager created, and destroys any
        // native ad still held.
        IconBitmapPool iconBitmapPool = IconBitmapPool.getSingleton();
        iconBitmapPool.clear();
        for (GalleryFragment galleryFragment : galleryFragmentSet) {
            if (galleryFragment != null) {
                galleryFragment.release();//释放GalleryFragment中的信息
            }
        }
        if (nativeAdFacebook != null) {
            nativeAdFacebook.destroy();
        }
    }

    @Override
    public void onSuccess(MediaItem media) {

    }

    /**
     * Called after removals and after clear-all; it acts only when the selection is empty,
     * detaching and hiding the OK button and passing -1 to the tab strip's dot position in place
     * of a page index.
     */
    @Override
    public void onHasNoSelected() {
        if (uriList.size() == 0) {
            okButtn.setOnClickListener(null);
            okButtn.setVisibility(View.GONE);
            tab.setDotsPosition(-1);
            tab.invalidate();
        }
    }

    /**
     * The cap is compared with the count held before this batch is added. When the count is
     * already at selectSum, nothing is added and a toast shows the limit.
     */
    @Override
    public void onHasSelected(List<MediaItem> mediaSelectedList) {
        if (uriList.size() < selectSum) {
            mediaItemList.clear();
            for (MediaItem mediaItem : mediaSelectedList) {
                mediaItemList.add(mediaItem);
            }
            if (mediaItemList.size() > 0) {
                // Single mode returns the first item's origin URI string under
                // SELECT_SINGLE_RESULT_URI_KEY with RESULT_OK and finishes; if that item or its
                // URI is null, nothing is returned and the screen stays open.
                if (startActivtyType == GalleryActivity.SELECT_SINGLE) {
                    Intent mIntent = new Intent();
                    MediaItem mediaItem = mediaItemList.get(0);
                    if (mediaItem != null && mediaItem.getUriOrigin() != null) {
                        mIntent.putExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY, mediaItem.getUriOrigin().toString());
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                } else {
                    // The OK listener is attached only here, once there is something to forward,
                    // and onHasNoSelected detaches it again.
                    okButtn.setOnClickListener(clickOkListener);
                    okButtn.setVisibility(View.VISIBLE);
                    if (selectedListAdapter != null) {
                        for (MediaItem mediaItem : mediaItemList) {
                            uriList.add(mediaItem.getUriOrigin());
                        }
                        // addData gets only the last index. Example: with 2 selected and one new
                        // pick, uriList reaches size 3, addData(2) runs, the strip scrolls to 2
                        // and the counter shows 3.
                        selectedListAdapter.addData(uriList.size() - 1);
                        recyclerView.scrollToPosition(uriList.size() - 1);
                        selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                    }
                }
            }
            // Marks the current tab with the strip's dot after any call under the cap, including
            // an empty batch or single mode just before finishing.
            tab.setDotsPosition(pager.getCurrentItem());
            tab.invalidate();
        } else {//超过最高选取上限 提示用户
            // The toast is posted through the handler so that it is shown on the UI thread; its
            // text is selected_left, then selectSum, then selected_right.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CollageQuickApplication.context, getResources().getString(R.string.selected_left) + selectSum +
                            getResources().getString(R.string.selected_right), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    /**
     * One GalleryFragment per folderList entry, allowing several photos and no video, with an
     * empty preselected list, the folder path and selectSum.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MediaOptions.Builder builder = new MediaOptions.Builder();
            MediaOptions options = builder.canSelectMultiPhoto(true)
                    .canSelectMultiVideo(false).canSelectBothPhotoVideo()
                    .setMediaListSelected(new ArrayList<MediaItem>()).build();
            GalleryFragment galleryFragment = GalleryFragment.newInstance(options, folderList.get(position),
                    selectSum, null);
            galleryFragmentSet.add(galleryFragment);
            return galleryFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String path = folderList.get(position);
            // Title is the text after the last "/", e.g. "/x/DCIM/Camera" gives "Camera"; "all"
            // has no "/" and stays "all".
            return path.substring(path.lastIndexOf("/") + 1, path.length());

        }

        @Override
        public int getCount() {
            return folderList.size();
        }
    }

    /**
     * Returns true only if write-storage permission is already granted. Otherwise it either shows
     * a toast, when the system says a rationale is due, or asks for the permission with
     * EXTERNAL_STORAGE_REQ_CODE, and returns false in both cases.
     */
    public boolean requestPermission() {
        boolean ret = true;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "please give me the permission", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTERNAL_STORAGE_REQ_CODE);
            }
            ret = false;
        }
        return ret;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A grant posts iniActivity so that the folders are queried again now that they can be
            // read; a denial, or empty results from a cancelled request, finishes the activity.
            case EXTERNAL_STORAGE_REQ_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iniActivity();
                        }
                    });
                } else {
                    this.finish();
                }
            }
        }
    }

    /**
     * The native ad currently held, the layout inflated for it, and the R.id.admob_ad container it
     * is placed in.
     */
    private NativeAd nativeAdFacebook;
    private android.view.View facebookNativeView;
    private FrameLayout nativeView;

    // 请求Gallery Banner的Facebook广告
    private void loadNativeChart() {
        // On error the fallback loader fills the same container; on success addNativeAd shows the
        // ad. An exception thrown by loadAd is swallowed, which leaves no ad shown.
        nativeAdFacebook = new NativeAd(this, SysConfig.facebook_banner_gallery_id);
        nativeAdFacebook.setAdListener(new AdListener() {

            @Override
            public void onError(Ad arg0, AdError arg1) {
                loadAdmobNormalAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                addNativeAd((NativeAd) ad);
            }

            @Override
            public void onAdClicked(Ad arg0) {
            }
        });
        try {
            nativeAdFacebook.loadAd();
        } catch (Exception e) {

        }

    }

    // 添加Facebook广告到视图中
    public synchronized void addNativeAd(NativeAd ad) {
        // Returns early if the field has already been cleared by onDestroy or another load.
        // Otherwise it unregisters the old ad's view before storing the newly loaded ad, and
        // clears the container so that only one banner is shown.
        if (nativeAdFacebook == null || this == null)
            return;

        if (nativeAdFacebook != null) {
            nativeAdFacebook.unregisterView();
            nativeAdFacebook = null;
        }
        nativeView = (FrameLayout) findViewById(R.id.admob_ad);
        nativeView.removeAllViews();
        this.nativeAdFacebook = ad;
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        facebookNativeView = inflater.inflate(R.layout.facebook_banner, null);
        this.inflateAd(ad, facebookNativeView);//将Facebook广告的资源初始化到视图

        nativeView.addView(facebookNativeView);
    }

    //将Facebook广告的资源初始化到视图中
    public void inflateAd(NativeAd nativeAd, View adView) {
        // Fills icon, title and body from the ad; the icon image is downloaded and set by the ad
        // library.
        ImageView nativeAdIcon = (ImageView) adView
                .findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView
                .findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView
                .findViewById(R.id.nativeAdBody);

        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // 注册视图，以便点击事件生效
        nativeAd.registerViewForInteraction(adView);
    }

    /**
     * Hides the ad container and zeroes the pager's top margin on the UI thread; the cast requires
     * the pager's parent to be a RelativeLayout.
     */
    private void hideAdView() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.admob_ad).setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager
                        .getLayoutParams();
                lp.topMargin = 0;
                pager.setLayoutParams(lp);
            }
        });
    }

    // 加载普通Admob广告
    protected void loadAdmobNormalAd() {
        // Loads nothing when SysInfoUtil reports that a WebView may not open. Otherwise it shows
        // the container and hands it to the default AdLoader with the gallery ad id, swallowing
        // any exception.
        if (SysInfoUtil.isWebViewMayNotOpen(this))
            return;
        try {
            FrameLayout mAdContainer = (FrameLayout) findViewById(R.id.admob_ad);
            mAdContainer.setVisibility(View.VISIBLE);
            AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
            adLoader.loadAdView(this, mAdContainer,
                    SysConfig.admob_gallery_id);

        } catch (Exception e) {

        }
    }
}
