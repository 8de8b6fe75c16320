/*
 * Shows a sticker picker with a category drawer on the left and a grid of stickers for the current
 * category, and returns the user's chosen stickers to the calling screen. The launching intent
 * supplies the starting category, the drawer position and whether the DIY entry is offered.
 * Picking a category in the drawer only records it; the grid, the action buttons, the background
 * and the ad overlay are updated when the drawer finishes closing. Grid taps build an ordered list
 * of up to 20 sticker names, which is handed back through StickerSwap's static fields when the
 * selection button is pressed. DIY stickers come from the gallery through CutoutActivity, and the
 * category's unlock state and first-run flags are kept in preferences.
 */
package photo.grid.newsticker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.newsticker.R;
import photo.grid.newsticker.activity.adapter.StickerAdapter;
import photo.grid.newsticker.activity.adapter.StickerMenuAdapter;
import photo.grid.newsticker.resources.res.BannerRes;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerHistory;
import photo.grid.newsticker.util.StickerSwap;

/**
 * Extras used both when this screen is opened and in the result intent; STICKER_RESULT serves as
 * the request code for the cutout screen and as the result code returned to the caller.
 */
public class StickerMenuActivity extends FragmentActivityTemplate {
    public static final String STICKERTYPEENUM = "StickerTypeEnum";
    public static final String STICKERINDEX = "stickerIndex";
    public static final String REMOVE = "remove";
    public static final int STICKER_RESULT = 0x1002;
    public static final int PICK_IMAGE = 9;
    /**
     * Static, so the current category is shared by every instance and survives after this one
     * finishes; the drawer click handler replaces it.
     */
    private static StickerTypeEnum typeEnum;
    private FrameLayout btnBack, btnSelected, btnAddDiy;
    private FrameLayout btnDelete;
    private FrameLayout btnOpenMenu;
    private String local;
    private TextView txtSelected;
    private FrameLayout btnTop;

    private DrawerLayout mDrawer;
    private GridView stickerGrid;
    private FrameLayout adLyout;
    private LinearLayout videoAd;

    private StickerAdapter adapter;
    private StickerMenuAdapter menuAdapter;
    private RecyclerView menuList;
    private LinearLayoutManager layoutManager;
    /**
     * Names of the selected stickers in tap order; its size is the count shown in txtSelected and
     * is capped at 20.
     */
    private List<String> nameList = new ArrayList<>();
    /**
     * Maps each name that was ever added to its resource; deselecting removes the name from
     * nameList but leaves this entry, so nameList is what holds the current selection.
     */
    private Map<String, StickerRes> resMap = new HashMap<>();
    private int stickerIndex;
    private Handler mHandler = new Handler();
    /**
     * Filled from the REMOVE extra and passed to StickerMenuAdapter to decide whether the drawer
     * offers the DIY entry.
     */
    private boolean haveDiy = true;

    final VunglePub vunglePub = VunglePub.getInstance();
    final AdConfig overrideConfig = new AdConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_menu);
        // Called before anything else; onDestroy calls putHistory on the instance returned by the
        // same getInstance method.
        StickerHistory.getInstance(this);

        typeEnum = (StickerTypeEnum) getIntent().getSerializableExtra(STICKERTYPEENUM);
        // Every category except HALLOWEEN and WEDDING is stored as unlocked right away, so only
        // those two can ever show the video-ad overlay.
        if (typeEnum != StickerTypeEnum.HALLOWEEN && typeEnum != StickerTypeEnum.WEDDING) {
            setUnlock(typeEnum.getName());
        }
        stickerIndex = getIntent().getIntExtra(STICKERINDEX, 0);
        haveDiy = getIntent().getBooleanExtra(REMOVE, false);

        local = Locale.getDefault().getLanguage();
        // isFirst runs before haveDiy is checked, so the "hdiy" flag is marked as seen on the
        // first launch even when the DIY entry is absent; only a first launch that offers DIY
        // opens the drawer at position 1.
        if (isFirst("hdiy") && haveDiy) {
            stickerIndex = 1;
        }
        // initUI must run before the check below, because that check needs adLyout, which is
        // looked up inside initUI.
        initUI();
        if (isUnlock(typeEnum.getName())) {
            adLyout.setVisibility(View.GONE);
        } else {
            adLyout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        overrideConfig.setOrientation(Orientation.autoRotate);
        // Tapping the ad bar plays a video only when one is ready, but it stores the unlock flag
        // and hides the overlay in both cases.
        videoAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vunglePub.isAdPlayable()) {
                    vunglePub.playAd(overrideConfig);
                }
                setUnlock(typeEnum.getName());
                adLyout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
        vunglePub.onResume();
        // On the very first visit the drawer opens after 600 ms and closes at 1600 ms, so the menu
        // shows for about one second; closing it also runs onDrawerClosed and refreshes the grid.
        if (isFirst("first")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawer.openDrawer(menuList);
                }
            }, 600);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawer.closeDrawer(menuList);
                }
            }, 1600);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause();
    }

    @Override
    protected void onDestroy() {
        // The adapters are disposed and set to null before super.onDestroy, and the selection
        // history is saved through putHistory on the way out.
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        if (menuAdapter != null) {
            menuAdapter.dispose();
            menuAdapter = null;
        }
        StickerHistory.getInstance(this).putHistory();
        vunglePub.clearEventListeners();
        super.onDestroy();
    }

    private void initUI() {
        btnTop = (FrameLayout) findViewById(R.id.btn_top);

        adLyout = (FrameLayout) findViewById(R.id.ad_video_layout);
        videoAd = (LinearLayout) findViewById(R.id.video_ad);
        mDrawer = (DrawerLayout) findViewById(R.id.contentDrawer);
        stickerGrid = (GridView) findViewById(R.id.sticker_grid);
        btnBack = (FrameLayout) findViewById(R.id.btn_back_menu);
        btnSelected = (FrameLayout) findViewById(R.id.btn_selected);
        txtSelected = (TextView) findViewById(R.id.txt_selected_number);
        menuList = (RecyclerView) findViewById(R.id.menu_list);
        btnOpenMenu = (FrameLayout) findViewById(R.id.btn_open_menu);
        btnAddDiy = (FrameLayout) findViewById(R.id.btn_add_diy);
        btnDelete = (FrameLayout) findViewById(R.id.btn_delete);

        if (typeEnum == StickerTypeEnum.WEDDING) {
            findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#d195ff"));
        }
        adLyout.setOnClickListener(null);

        adapter = new StickerAdapter(this, typeEnum);
        stickerGrid.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuList.setLayoutManager(layoutManager);
        menuAdapter = new StickerMenuAdapter(this, haveDiy);
        // An index of -1 means no drawer row is preselected or scrolled to; elsewhere -1 is passed
        // to the grid adapter as 0.
        if (stickerIndex != -1) {
            menuAdapter.selectedPos(stickerIndex);
        }
        menuList.setAdapter(menuAdapter);
        if (stickerIndex != -1) {
            menuList.smoothScrollToPosition(stickerIndex);
        }

        // The back-to-top button is shown only when a scroll ends with the menu at the bottom, and
        // it is hidden again as soon as a scroll ends anywhere else.
        menuList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSlideToBottom(recyclerView)) {
                        btnTop.setVisibility(View.VISIBLE);
                    } else {
                        btnTop.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuList.smoothScrollToPosition(0);
            }
        });

        // Picking a category only records its position and type and closes the drawer;
        // onDrawerClosed then applies the change to the grid. Delete mode is switched off so the
        // new category opens in normal mode.
        menuAdapter.setOnItemClickLidtener(new StickerMenuAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View v, int pos) {
                BannerRes res = (BannerRes) v.getTag();
                stickerIndex = pos;
                typeEnum = res.getTypeEnum();
                mDrawer.closeDrawer(menuList);

                if (adapter != null) {
                    adapter.setShowDelete(false);
                }
            }
        });

        btnOpenMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(menuList);
            }
        });

        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The open-menu button slides left by its own width and is hidden while the drawer
                // is open; the lock icons in the menu are refreshed so an unlock made in this
                // session shows up.
                TranslateAnimation tr = new TranslateAnimation(0f, -btnOpenMenu.getWidth(), 0f, 0f);
                tr.setDuration(200);
                btnOpenMenu.startAnimation(tr);
                btnOpenMenu.setVisibility(View.INVISIBLE);
                menuAdapter.updateAdLock();
                if (isSlideToBottom(menuList)) {
                    btnTop.setVisibility(View.VISIBLE);
                } else {
                    btnTop.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                btnOpenMenu.setVisibility(View.VISIBLE);
                TranslateAnimation translateAnimation = new TranslateAnimation(-btnOpenMenu.getWidth(), 0f, 0f, 0f);
                translateAnimation.setDuration(200);
                btnOpenMenu.startAnimation(translateAnimation);
                btnTop.setVisibility(View.INVISIBLE);

                // Only WEDDING and HALLOWEEN can be locked, so the ad overlay is shown just for
                // those while their unlock flag is unset and is hidden for every other category.
                if (typeEnum == StickerTypeEnum.WEDDING || typeEnum == StickerTypeEnum.HALLOWEEN) {
                    if (isUnlock(typeEnum.getName())) {
                        adLyout.setVisibility(View.GONE);
                    } else {
                        adLyout.setVisibility(View.VISIBLE);
                    }
                } else {
                    adLyout.setVisibility(View.GONE);
                }

                stickerGrid.smoothScrollToPosition(0);

                // The add and delete buttons only make sense for user-made stickers, so they are
                // shown for the DIY category alone.
                if (typeEnum == StickerTypeEnum.DIY) {
                    btnAddDiy.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    btnAddDiy.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.GONE);
                }

                if (typeEnum == StickerTypeEnum.WEDDING) {
                    findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#d195ff"));
                } else {
                    findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));
                }

                // The grid is reloaded for the chosen type and position; a -1 index is passed as
                // 0.
                if (stickerIndex == -1) {
                    adapter.notifyStickerType(0, typeEnum);
                } else {
                    adapter.notifyStickerType(stickerIndex, typeEnum);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Taps are ignored while delete mode is on. Tapping a selected sticker removes its
                // name and toggles it off; tapping a new one adds it only when fewer than 20 are
                // chosen. For example, with 20 already chosen, tapping a new sticker shows the
                // toast and the count stays 20, while tapping one of the 20 drops the count to 19.
                if (adapter != null && !adapter.isShowDelete()) {
                    StickerRes res = (StickerRes) adapter.getStickrAssetsManager().getRes(position);
                    if (!nameList.remove(res.getName())) {
                        if (nameList.size() < 20) {
                            if (stickerIndex == -1) {
                                adapter.setSelected(0, position);
                            } else {
                                adapter.setSelected(stickerIndex, position);
                            }
                            nameList.add(res.getName());
                            resMap.put(res.getName(), res);
                        } else {
                            Toast.makeText(StickerMenuActivity.this, getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (stickerIndex == -1) {
                            adapter.setSelected(0, position);
                        } else {
                            adapter.setSelected(stickerIndex, position);
                        }
                    }
                    txtSelected.setText(String.valueOf(nameList.size()));
                }
            }
        });

        btnAddDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Asks the gallery for an image; the answer comes back in onActivityResult
                    // with the PICK_IMAGE request code.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setOnItemDeleteListener(new StickerAdapter.OnItemDeleteListener() {
            @Override
            public void itemDelete(StickerRes res) {
                // Deletes the DIY sticker's file at its icon path, then reloads the grid for the
                // current category so the removed entry disappears.
                File file = new File(res.getIconFileName());
                file.delete();
                if (file.length() == 0) {
                    file.delete();
                }
                if (stickerIndex == -1) {
                    adapter.notifyStickerType(0, typeEnum);
                } else {
                    adapter.notifyStickerType(stickerIndex, typeEnum);
                }
            }
        });


        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press switches delete mode on or off; while it is on, grid taps do not
                // change the selection.
                adapter.setShowDelete(!adapter.isShowDelete());
            }
        });

        btnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(nameList, resMap);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For a Chinese system language the ad message gets a left margin of 10 dp, converted to
        // pixels for the current screen.
        if ("zh".equals(local)) {
            TextView txrt = (TextView) findViewById(R.id.txt_ad_messenge);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) txrt.getLayoutParams();
            lp.leftMargin = ScreenInfoUtil.dip2px(this, 10);
            txrt.setLayoutParams(lp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful gallery pick is sent to CutoutActivity as a URI string. When the cutout
        // screen returns any result other than RESULT_OK but with data, the grid is reloaded as
        // DIY so the new sticker appears.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE:
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent intent = new Intent(StickerMenuActivity.this, CutoutActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivityForResult(intent, STICKER_RESULT);
                    } else {
                        Toast.makeText(getApplicationContext(), "The image does not exist!",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } else if (data != null && requestCode == STICKER_RESULT) {
            if (stickerIndex == -1) {
                adapter.notifyStickerType(0, StickerTypeEnum.DIY);
            } else {
                adapter.notifyStickerType(stickerIndex, StickerTypeEnum.DIY);
            }
        }
    }

    /**
     * The selection travels through StickerSwap's static fields as new copies of the list and map,
     * and only the type and drawer index go in the intent. The result code is STICKER_RESULT
     * rather than RESULT_OK, so the caller has to check for that value.
     */
    public void openActivity(List<String> list, Map<String, StickerRes> resMap) {
        final Intent intent = new Intent();
        intent.putExtra(STICKERTYPEENUM, typeEnum);
        intent.putExtra(STICKERINDEX, stickerIndex);
        StickerSwap.stringList = new ArrayList<>(list);
        StickerSwap.resMap = new HashMap<>(resMap);
        setResult(STICKER_RESULT, intent);
        finish();
    }

    /**
     * The unlock state of a category is a boolean stored in StickerActivity's preference file
     * under the category's name.
     */
    private void setUnlock(String key) {
        PreferencesUtil.save(this, StickerActivity.STICKER_PREFERENCES, key, true);
    }

    private boolean isUnlock(String key) {
        return PreferencesUtil.getBoolean(this, StickerActivity.STICKER_PREFERENCES, key);
    }

    /**
     * First-run flags live in the "menu" preference file; a stored "1" means the key has been
     * seen.
     */
    private void addFirst(String key) {
        PreferencesUtil.save(this, "menu", key, "1");
    }

    // Returns true only the first time a key is checked, then marks it as seen.
    private boolean isFirst(String key) {
        boolean rt = false;
        String str = PreferencesUtil.get(this, "menu", key);
        if (!"1".equals(str)) {
            addFirst(key);
            rt = true;
        }
        return rt;
    }

    /**
     * Reports the bottom when the visible extent plus the scroll offset reaches the total range.
     * For example, with a range of 2000, an extent of 800 and an offset of 1200, the sum is 2000,
     * so the result is true. A null view counts as not at the bottom.
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;

        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
