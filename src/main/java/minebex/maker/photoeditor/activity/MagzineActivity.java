/*
 * Builds an editable magazine-style collage from a list of image URIs passed in the launching
 * intent, then hands the composed bitmap to the share screen. onCreate parses the URIs and
 * template id and wires the views; the first onResume builds the template layout and loads the
 * images into CollageOperationView; when loading stops, a filter bar for the whole collage
 * appears. Selecting a cell swaps the bottom bar for a single-picture bar and a per-image filter
 * bar, and deselecting restores them, so filterView, bottomBarView and singlePicBarView are
 * disposed and rebuilt in place. Stickers, text overlays and ads load alongside, and ads fall back
 * to a second loader on failure.
 */
package minebex.maker.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import photo.grid.instafilter.GPUFilter;
import photo.grid.instafilter.resource.GPUFilterRes;
import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.ad.AdLoader;
import photo.grid.lib.ad.AdLoaderFactory;
import photo.grid.lib.bitmap.AsyncBitmapCrop23;
import photo.grid.lib.bitmap.AsyncBitmapCropExecute;
import photo.grid.lib.bitmap.BitmapCrop;
import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.bitmap.OnBitmapCropListener;
import photo.grid.lib.collage.CollageView;
import photo.grid.lib.collage.PuzzleExtras;
import photo.grid.lib.collage.SelectedLayout;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.create.DefaultLayoutBuilder;
import photo.grid.lib.collage.create.LayoutFactory;
import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.filter.gpu.GPUFilterType;
import photo.grid.lib.filter.listener.OnPostFilteredListener;
import photo.grid.lib.instatextview.text.TextDrawer;
import photo.grid.lib.instatextview.textview.AndroidBug5497Workaround;
import photo.grid.lib.instatextview.textview.InstaTextView;
import photo.grid.lib.resource.WBRes;
import photo.grid.lib.swap.SwapBitmap;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.lib.sysutillib.SysInfoUtil;
import photo.grid.newsticker.activity.StickerMenuActivity;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerHistory;
import photo.grid.newsticker.util.StickerSwap;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;
import minebex.maker.photoeditor.resource.BgImageManager;
import minebex.maker.photoeditor.resource.BgImageRes;
import minebex.maker.photoeditor.resource.MagzinePuzzleManage;
import minebex.maker.photoeditor.resource.PuzzleRes;
import minebex.maker.photoeditor.share.ShareActivity;
import minebex.maker.photoeditor.view.CollageImageLoadingListener;
import minebex.maker.photoeditor.view.CollageOperationView;
import minebex.maker.photoeditor.view.EditTextStickerInterface;
import minebex.maker.photoeditor.widget.BottomBarView;
import minebex.maker.photoeditor.widget.FilterBarView;
import minebex.maker.photoeditor.widget.MagzineBottomBarView;
import minebex.maker.photoeditor.widget.SinglePicBarView;

public class MagzineActivity extends FragmentActivityTemplate implements
        BottomBarView.BottomBarListener, EditTextStickerInterface,
		CollageImageLoadingListener{
    /**
     * Request code for the sticker menu, sent in onClick and matched in onActivityResult; the
     * replace-photo request uses the literal 3, so the two must stay distinct.
     */
    public static int STICKER_RESULT = 2;
    private MagzineBottomBarView bottomBarView;
	private SinglePicBarView singlePicBarView;
    private CollageOperationView collageOperationView;
    /**
     * Sticker category last returned by the sticker menu, passed back on the next launch of that
     * menu.
     */
    private StickerTypeEnum typeEnum = StickerTypeEnum.EMOJI;
    private ArrayList<Uri> uriList;
    private FilterBarView filterView;
    private RelativeLayout secondaryMenu;
    private InstaTextView instaTextView;
    private FrameLayout rootLayout;
    private Handler handler = new Handler();
    private RelativeLayout toorBar;
    private TextView text;
    /**
     * Template index from the intent; 0 is both the default and the fallback in iniPuzzle, and the
     * share event logs it 1-based.
     */
    private int magzineID = 0;
    /**
     * Guards onResume so the layout is built only once, not again on each return from the gallery
     * or sticker activities.
     */
    private boolean isCreate = true;
    private ArrayList<String> string_uris;
    private int sys_img_quality;
    /**
     * Filter last applied to every cell; reselected whenever the whole-collage filter bar is
     * rebuilt.
     */
    private GPUFilterType allSelectType = GPUFilterType.NOFILTER;
	private View facebookNativeView;
	private FrameLayout nativeView;

	/**
	 * Sticker menu position, round-tripped through the sticker intent and its result.
	 */
	private int stickerIndex;
	private AdView adView;
	private NativeAd nativeAdFacebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magzine);

		Intent it = getIntent();

		// When the "uris" extra is missing, no view is initialised and uriList stays null, so the
		// guard in onResume also skips building the layout.
		string_uris = it.getStringArrayListExtra("uris");

		if(string_uris!=null) {
			uriList = new ArrayList<Uri>();

			if (string_uris != null && string_uris.size() > 0) {

				for (int i = 0; i < string_uris.size(); i++) {

					uriList.add(Uri.parse(string_uris.get(i)));

				}

				// Template id, image quality, views and ads are only set up when at least one URI
				// was passed.
				magzineID = it.getIntExtra("magzine_id", 0);
				sys_img_quality = SysConfig.getImageQuality();
				iniView();
				loadNativeChart();
				AndroidBug5497Workaround.assistActivity(this);
			}

		}


    }

	/**
	 * Wires CollageOperationView and the header buttons; it must run before iniPuzzle, which uses
	 * collageOperationView.
	 */
	private void iniView() {
		rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        toorBar = (RelativeLayout) findViewById(R.id.toor_layout);
        collageOperationView = (CollageOperationView) findViewById(R.id.collage_operation);
        collageOperationView.setIsCreatePadding(false);
		collageOperationView.setIsHighLayoutSize(false);
		collageOperationView.setTextStickerInterface(this);
		collageOperationView.useSelectLayoutCan();
		collageOperationView.setCollageImageLoadingListener(this);
		// Cell selection toggles between the single-picture bar (with a per-image filter bar) and
		// the normal bottom bar.
		collageOperationView.setSelectedEditListener(new CollageView.SelectedEditListener() {

            @Override
            public void onSelectEdit(boolean selected) {
                if (selected) {
                    showSinglePicBar();
                } else {
                    hideSinglePicBar();
                }
            }
        });

        // Loading callbacks are posted through handler, created on the main thread with the
        // activity, so the dialog is shown and dismissed there whatever thread reports loading.
        collageOperationView.setCollageLoadingListener(new CollageOperationView.CollageLoadingListener() {
            @Override
            public void startLoading() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProcessDialog();
                    }
                });
            }

            @Override
            public void endLoading() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                    }
                });
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The result bitmap travels to ShareActivity through the static SwapBitmap.swapIn rather
		// than the intent; the event logs the template 1-based, e.g. magzineID 0 logs " order 1".
		findViewById(R.id.btn_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MagzineActivity.this,
								ShareActivity.class);

						Map<String, String> maps = new HashMap<String, String>();
						maps.put("magazine_template", " order " + (magzineID + 1));
						FlurryAgent.logEvent("magazine_3", maps);
						SwapBitmap.swapIn = collageOperationView.getResultBitmap();
						startActivity(intent);
					}
				});

        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);

        // The bottom bar is created in code so showSinglePicBar and hideSinglePicBar can remove
        // and recreate it.
        bottomBarView = new MagzineBottomBarView(this);
        bottomBarView.setBottomBarListener(this);
        toorBar.addView(bottomBarView);

        text = (TextView) findViewById(R.id.app_logo_txt);
		text.setTypeface(CollageQuickApplication.TextFont);
        if (SysConfig.isMinScreen()) {
            fitSmallScreen();
        }
    }

	/**
	 * isAnim turns false when a single-picture bar already exists, i.e. the user moved from one
	 * cell to another, so the bar is not re-animated and the sticker view is not hidden a second
	 * time.
	 */
	private void showSinglePicBar() {
		boolean isAnim = true;
		if (bottomBarView != null) {
			toorBar.removeView(bottomBarView);
			bottomBarView = null;
		}

		if (singlePicBarView != null) {
			toorBar.removeView(singlePicBarView);
			singlePicBarView = null;
			isAnim = false;
		}
        // Disposes the whole-collage filter bar before the per-image one is built below.
        hideAllBar();
		singlePicBarView = new SinglePicBarView(this);
		// The circular button is taken off the bar; the listener below has no branch for it.
		singlePicBarView.removeButton(R.id.btn_circular);
		singlePicBarView
				.setSinglePicListener(new SinglePicBarView.SinglePicListener() {

					@Override
					public void onClick(SinglePicBarView.SinglePicBtns btns) {
						if (btns == SinglePicBarView.SinglePicBtns.BREAK) {
							collageOperationView.cancelSelectLayout();
							hideSinglePicBar();
						} else if (btns == SinglePicBarView.SinglePicBtns.REPLACE) {
								// Opens the gallery with request code 3; the chosen URI returns
								// through onActivityResult to onHasSelected.
								showSelectPhotoFragment();
						} else if (btns == SinglePicBarView.SinglePicBtns.FLIP) {
							collageOperationView.flipVertical();
						} else if (btns == SinglePicBarView.SinglePicBtns.MIRROR) {
							collageOperationView.flipHorizontal();
						} else if (btns == SinglePicBarView.SinglePicBtns.ROTATE) {
							collageOperationView.rotationSelectLayout();
						} else if (btns == SinglePicBarView.SinglePicBtns.ZOOM_IN) {
							collageOperationView.imageZoomIn();
						} else if (btns == SinglePicBarView.SinglePicBtns.ZOOM_OUT) {
							collageOperationView.imageZoomOut();
						}
					}

				});
		if (isAnim) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.up_show_anim);
			singlePicBarView.clearAnimation();
			singlePicBarView.setAnimation(animation);
		}
        toorBar.addView(singlePicBarView);


		if (filterView != null) {
			secondaryMenu.removeView(filterView);
			filterView.dispose();
			filterView = null;
		}

		SelectedLayout selectedLayout = collageOperationView
				.getSelectedLayout();
		ImageLayout imageLayout = selectedLayout
				.getSelectedImageLayout();

		if (imageLayout != null && imageLayout.getOriImageUri()!=null) {
			// A 300-size crop of the cell's original image feeds the filter previews. It is
			// recycled right after the FilterBarView constructor, so the constructor is the only
			// place this bitmap may be used.
			Bitmap oriSBitmap = BitmapCrop.CropItemImage(this,imageLayout.getOriImageUri(),300);
			filterView = new FilterBarView(MagzineActivity.this, oriSBitmap);
			if (oriSBitmap != null
					&& !oriSBitmap.isRecycled()){
				oriSBitmap.recycle();
			}
			filterView.setmListener(new OnFilterListener());
			secondaryMenu.addView(filterView);
			if (isAnim) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.gallery_anim);
				filterView.clearAnimation();
				filterView.setAnimation(animation);
			}
			// Preselects the filter the cell already carries, so the bar reflects its current
			// state.
			filterView.selectFilter(imageLayout.getGpuFilterType());
		}

		if (isAnim) {
			collageOperationView.hideStickerView();
		}

    }

	/**
	 * Restores the normal editing state: drops both cell bars, deselects, shows stickers again,
	 * recreates the bottom bar, and rebuilds the whole-collage filter bar. That bar is rebuilt
	 * only because filterView is null by the time onClickAllFliter runs.
	 */
	private void hideSinglePicBar() {
		if (singlePicBarView != null) {
			Animation animation = AnimationUtils.loadAnimation(
					MagzineActivity.this, R.anim.down_show_anim);
			singlePicBarView.clearAnimation();
			singlePicBarView.setAnimation(animation);
			toorBar.removeView(singlePicBarView);
			singlePicBarView = null;
		}

		if (filterView != null) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.hide_bar_anim);
			filterView.clearAnimation();
			filterView.setAnimation(animation);
			secondaryMenu.removeView(filterView);

			filterView.dispose();

			filterView = null;
		}
		collageOperationView.cancelSelectLayout();
		collageOperationView.showStickerView();
		bottomBarView = new MagzineBottomBarView(MagzineActivity.this);

		bottomBarView.setBottomBarListener(this);
		toorBar.addView(bottomBarView);
        onClickAllFliter();
	}

	/**
	 * Removes and disposes whatever filter bar is showing and nulls the field, so the next bar can
	 * be built.
	 */
	private void hideAllBar() {
		if (filterView != null) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.hide_bar_anim);
			filterView.clearAnimation();
			filterView.setAnimation(animation);
			secondaryMenu.removeView(filterView);

			filterView.dispose();
			filterView = null;
		}
	}

	private void showSelectPhotoFragment() {
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("start_activity_key", GalleryActivity.SELECT_SINGLE);
		startActivityForResult(intent, 3);
	}

	/**
	 * Loads the template's JSON, builds a LayoutPuzzle from it, installs the puzzle and an
	 * optional image background, and only then sets the images, so the images are placed into an
	 * existing layout.
	 */
	private void iniPuzzle() {
		LayoutFactory factory = new LayoutFactory();
		MagzinePuzzleManage manage = MagzinePuzzleManage
				.getSingletManager(getApplication());

        PuzzleRes res = manage.getPuzzleRes(magzineID);
        DefaultLayoutBuilder builder = new DefaultLayoutBuilder(getApplication());
        // Fall back to the first template when the id has no resource.
        if(res==null){
            res = MagzinePuzzleManage
                    .getSingletManager(getApplication()).getPuzzleRes(0);
        }
        factory.buildLayouts(res
                .getJsonObject(), builder);

		LayoutPuzzle puzzle = builder.getResult();

		collageOperationView.setPuzzle(puzzle);

		puzzle.setName(res.getName());

		PuzzleExtras puzzleExtras = puzzle.getPuzzleExtras();
		// Only templates whose extras request an image background get one; the name is looked up
		// in BgImageManager.
		if (puzzleExtras != null && puzzleExtras.isImageBackground()) {
			String name = puzzleExtras.getImageBgName();

			BgImageManager bgmanager = BgImageManager
					.getInstance(getApplicationContext());

			collageOperationView
					.setBackground((BgImageRes) bgmanager.getRes(name));
		}
		collageOperationView.setImages(uriList);
	}

    /**
     * Compacts the chrome for small screens. The 38dp toolbar sits at the bottom, the 90dp
     * secondary menu sits 38dp up, directly on top of it, the top bar is 38dp tall with a 50dp ad
     * below it, and the collage gets 80dp top and 122dp bottom margins.
     */
    private void fitSmallScreen() {
        text.setTextSize(14);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenInfoUtil.dip2px(this, 90));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.bottomMargin = ScreenInfoUtil.dip2px(this, 38);
        secondaryMenu.setLayoutParams(lp);

        View topBar = findViewById(R.id.magzine_top_bar);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this,
                38));
        topBar.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenInfoUtil.dip2px(this, 38));
        lp7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        toorBar.setLayoutParams(lp7);

        View back = findViewById(R.id.btn_back);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                ScreenInfoUtil.dip2px(this, 50), ScreenInfoUtil.dip2px(this, 38));
        back.setLayoutParams(lp3);

        View share = findViewById(R.id.btn_share);
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(
                ScreenInfoUtil.dip2px(this, 50), ScreenInfoUtil.dip2px(this, 38));
        lp4.gravity = Gravity.RIGHT;
        share.setLayoutParams(lp4);

        View ad = findViewById(R.id.collage_ad);
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this,
                50));
        lp5.topMargin = ScreenInfoUtil.dip2px(this,38);
        ad.setLayoutParams(lp5);


        View layout = findViewById(R.id.collage_layout);
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp6.bottomMargin = ScreenInfoUtil.dip2px(this,122);
        lp6.topMargin = ScreenInfoUtil.dip2px(this,80);
        layout.setLayoutParams(lp6);

    }

    @Override
	protected void onResume() {
		super.onResume();

        // Builds the layout on the first resume only when there are images; isCreate then stays
        // false for the activity's lifetime.
        if ((isCreate) && uriList != null && uriList.size() > 0) {
            iniPuzzle();
            isCreate = false;
        }
    }

    /**
     * Releases the collage view, any filter bar, the text editor and both ad views before the
     * superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (collageOperationView != null) {
            collageOperationView.onDestroy();
        }

        if (filterView != null) {
            filterView.dispose();
        }

        if (instaTextView != null) {
            instaTextView.dispose();
        }

		// ShadowSelected is static on BottomBarView, so it is reset here to stop it carrying over
		// into the next instance.
		BottomBarView.ShadowSelected = false;
		if(adView!=null) {
			adView.destroy();
		}
		if(nativeAdFacebook!=null) {
			nativeAdFacebook.destroy();
		}
        super.onDestroy();
    }

    /**
     * Back first closes the single-picture mode. It then gives an open text editor the chance to
     * consume the key: backKey() true drops the editor reference, false finishes. With no editor,
     * back finishes. Back always returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (singlePicBarView != null) {
                collageOperationView.cancelSelectLayout();
                hideSinglePicBar();
                return false;
            } else {
                if (instaTextView != null) {
                    if (!instaTextView.backKey()) {
                        finish();
                    } else {
                        instaTextView = null;
                    }
                }else{
                    finish();
				}
            }
            return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked stickers come from the static StickerSwap lists rather than the intent, and
		// each gets a random position.
		if (data != null && requestCode == STICKER_RESULT) {
			/************************
			 * 添加贴图，可以批量添加贴图
			 ******************************/
			stickerIndex = data.getIntExtra("stickerIndex", 0);
			typeEnum = (StickerTypeEnum) data
							.getSerializableExtra("StickerTypeEnum");

			List<String> list = StickerSwap.stringList;
			if (list != null) {
				Random r = new Random();
				// Positions are in pixels. If dip2px(…,200) gives 600 on a 1080px-wide screen,
				// maxW is 480 and X falls in [300, 780). In the default branch, with minH 95dp
				// (285) and maxH 200dp (600), Y falls in [285, 885).
				float maxW = ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this,200);
				float minH;
				float maxH;

				float tempX;
				float tempY;

				// Screens wider than 590dp push stickers lower (minimum 135dp); small screens use
				// a narrower 86–150dp band.
				if (SysConfig.isMinScreen()) {
									minH = ScreenInfoUtil.dip2px(this,86);
									maxH = ScreenInfoUtil.dip2px(this,150);
				} else if (ScreenInfoUtil
						.screenWidth(MagzineActivity.this) > ScreenInfoUtil.dip2px(
						MagzineActivity.this, 590)) {
									minH = ScreenInfoUtil.dip2px(this,135);
									maxH = ScreenInfoUtil.dip2px(this,200);
				} else {
									minH = ScreenInfoUtil.dip2px(this,95);
									maxH = ScreenInfoUtil.dip2px(this,200);
				}

				for (String name : list) {
					tempX = r.nextInt((int) maxW) + ScreenInfoUtil.dip2px(this,100);
					tempY = r.nextInt((int) maxH) + minH;
					addSticker(StickerSwap.resMap.get(name), tempX, tempY);
				}

				// Bumps stickerIndex once per install, and only when sticker history is non-empty;
				// isFirst persists the key on its first call.
				if (StickerHistory.getInstance(MagzineActivity.this)
                        .getStickerResHistory().size() > 0) {
                    if (isFirst("addSticker")) {
                        stickerIndex = stickerIndex + 1;
                    }
                }

				// Clears the static hand-off so a later result cannot add the same stickers again.
				StickerSwap.stringList = null;
                StickerSwap.resMap = null;
            }
        } else if (data != null
                && requestCode == 3) {
            // The gallery returns the selected image as a URI string under
            // "select_single_result_key".
            String uriStr = data
                    .getStringExtra("select_single_result_key");
            final Uri uri = Uri.parse(uriStr);

            onHasSelected(uri);

        }
    }

    /**
     * STICKER opens the sticker menu with the current category and index; FONT adds a new text
     * overlay.
     */
    @Override
    public void onClick(BottomBarView.BottomBarBtns btns) {
        if (btns == BottomBarView.BottomBarBtns.STICKER) {
            Intent intent = new Intent(this, StickerMenuActivity.class);
            intent.putExtra("StickerTypeEnum",
                    typeEnum);
            intent.putExtra("stickerIndex", stickerIndex);
            intent.putExtra("remove", false);
            startActivityForResult(intent, STICKER_RESULT);
        } else if (btns == BottomBarView.BottomBarBtns.FONT) {
            clickWatermark();
        }
    }

    /**
     * Builds the whole-collage filter bar only when no filter bar is showing, using a fixed icon
     * as the preview source. The icon is recycled right after construction.
     */
    private void onClickAllFliter() {
        if (filterView == null) {
            Bitmap icon = BitmapUtil.getImageFromResourceFile(getResources(),
                    R.mipmap.img_filter_icon);
            filterView = new FilterBarView(this, icon);
            if (icon != null
                    && !icon.isRecycled()){
                icon.recycle();
            }
            filterView.setmListener(new OnFilterAllListener());
            secondaryMenu.addView(filterView);
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.gallery_anim);
            filterView.clearAnimation();
            filterView.setAnimation(animation);

            filterView.selectFilter(allSelectType);
        }
    }

	/**
	 * Posts the overlay setup to the current thread's queue. An InstaTextView opens over the root
	 * layout for the given text, and the collage surface is hidden while editing. On finish, the
	 * overlay is removed and the watermark sticker is redrawn.
	 */
	@Override
	public void editTextSticker(final TextDrawer textDrawer) {
		new Handler().post(new Runnable() {

					@Override
					public void run() {
						instaTextView = new InstaTextView(
								getApplicationContext());
						instaTextView
								.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {

									@Override
									public void startEditing() {

									}

									@Override
									public void findshEditing() {
										rootLayout.removeView(instaTextView);
										collageOperationView
												.updateWatermarkSticker();
										instaTextView = null;
									}
								});
						rootLayout.addView(instaTextView);
						instaTextView.editText(textDrawer);

						instaTextView
								.getShowTextView()
								.setStickerCanvasView(
										collageOperationView.getSurfaceView());
						collageOperationView.getSurfaceView()
								.setVisibility(View.INVISIBLE);
					}
				});
	}

    /**
     * Draws the sticker's local bitmap at the given pixel position and records it in the sticker
     * history, which onActivityResult checks.
     */
    public void addSticker(StickerRes res, float tempX, float tempY) {
        collageOperationView
                .addSticker(res.getLocalImageBitmap(), tempX, tempY);

        StickerHistory.getInstance(getApplication()).addSticker(res);
    }

    /**
     * Crops the chosen image asynchronously to the selected cell's image size and installs it with
     * its URI. The per-image filter bar is then rebuilt from the new bitmap. Nothing happens
     * without a selected cell or a URI.
     */
    public void onHasSelected(final Uri uri) {
        if (collageOperationView != null) {
            AsyncBitmapCrop23 asyncBitmapCrop23 = new AsyncBitmapCrop23();
            SelectedLayout selectLayout = collageOperationView
                    .getSelectedLayout();
            if (selectLayout != null) {
                ImageLayout imageLayout = selectLayout
                        .getSelectedImageLayout();
                if (uri != null && imageLayout != null) {
					asyncBitmapCrop23.setData(this, uri,
							imageLayout.getImageSize());
					asyncBitmapCrop23
							.setOnBitmapCropListener(new OnBitmapCropListener() {

								@Override
								public void onBitmapCropFinish(Bitmap bmp) {

									// bmp now belongs to the cell, so unlike other preview sources
									// it is not recycled here.
									if (bmp != null
											&& !bmp.isRecycled()) {
										collageOperationView
												.setSelectedLayoutImage(bmp,
														uri);

										if (filterView != null) {
											secondaryMenu
													.removeView(filterView);
											filterView.dispose();
										}
										filterView = new FilterBarView(
												MagzineActivity.this, bmp);

										filterView
												.setmListener(new OnFilterListener());
										secondaryMenu.addView(filterView);
									}
								}
							});
					asyncBitmapCrop23.execute();
				}
			}

		}
	}

	@Override
	public void startCollageImageLoad() {

	}

	/**
	 * Once images finish loading, the whole-collage filter bar is shown.
	 */
	@Override
	public void stopCollageImageLoad() {
		System.gc();
        onClickAllFliter();
	}

    /**
     * Applies one filter to every cell in turn through recursionFilter, then records it in
     * allSelectType so a rebuilt bar preselects it.
     */
    protected class OnFilterAllListener implements
            FilterBarView.OnFilterBarViewListener {
        @Override
        public void onFilterBarDisappear() {

        }

        @Override
        public void resourceFilterChanged(WBRes resource,
                                          final String biz_name, int empty, int checkedIndex) {

            List<ImageLayout> list = collageOperationView.getPuzzle().getImageLayouts();

            if (list != null && resource != null) {

                // The dialog opened here is dismissed by recursionFilter after the last cell.
                showProcessDialog();

                recursionFilter(list, 0, (GPUFilterRes) resource);
            }

            if (resource instanceof GPUFilterRes) {
                allSelectType = ((GPUFilterRes) resource).getFilterType();
            }
        }
    }

	/**
	 * Filters only the selected cell. It re-crops the cell's original URI each time, so a new
	 * filter replaces the old one instead of stacking on an already filtered bitmap.
	 */
	protected class OnFilterListener implements
			FilterBarView.OnFilterBarViewListener {
		@Override
		public void onFilterBarDisappear() {

		}

		@Override
		public void resourceFilterChanged(WBRes resource,
										  final String biz_name, int empty, int checkedIndex) {
			final GPUFilterRes filterRes = (GPUFilterRes) resource;
			showProcessDialog();
			SelectedLayout selectedLayout = collageOperationView
					.getSelectedLayout();
			final ImageLayout layout = selectedLayout
					.getSelectedImageLayout();
			if (layout != null) {
				int size = layout.getImageSize();
				AsyncBitmapCropExecute.asyncBitmapCrop(
						MagzineActivity.this, layout.getOriImageUri(),
						size, new OnBitmapCropListener() {

							@Override
							public void onBitmapCropFinish(
									final Bitmap oribitmap) {
								GPUFilter.asyncFilterForType(
										MagzineActivity.this, oribitmap,
										filterRes.getFilterType(),
										new OnPostFilteredListener() {

											@Override
											public void postFiltered(
													Bitmap result) {
												// The cell is cleared before the old bitmap is
												// recycled, so it never holds a recycled bitmap; the
												// filtered result then goes in with the existing
												// display matrix.
												Bitmap bitmap = layout
														.getmBitmap();
												layout.setImageBitmap(
														null);
												if (bitmap != null
														&& !bitmap.isRecycled()) {
													bitmap.recycle();
												}
												layout.setImageBitmap(
														result,
														layout.getDisplayMatrix(),
														1.0f,
														4.0f);
                                                layout.setGpuFilterType(filterRes.getFilterType());
                                                dismissProcessDialog();

                                            }
										});
							}
						});
            }
        }
    }

    /**
     * Filters one cell at a time: crop the original, filter it, swap the bitmap, then post the
     * next index 4ms later. Only one crop/filter is in flight at once. With 3 cells, indexes 0, 1
     * and 2 are processed and index 3 dismisses the dialog.
     */
    private void recursionFilter(final List<ImageLayout> imageLayoutList, final int index,
    							 final GPUFilterRes filterRes) {
        if (imageLayoutList != null && index < imageLayoutList.size()) {
            final ImageLayout layout = imageLayoutList.get(index);
            if (layout != null) {
                int size = layout.getImageSize();
                AsyncBitmapCropExecute.asyncBitmapCrop(MagzineActivity.this, layout.getOriImageUri(),
                        size, new OnBitmapCropListener() {

                            @Override
                            public void onBitmapCropFinish(
                                    final Bitmap oribitmap) {
                                GPUFilter.asyncFilterForType(MagzineActivity.this, oribitmap, filterRes
                                        .getFilterType(), new OnPostFilteredListener() {

                                    @Override
                                    public void postFiltered(Bitmap result) {
                                        Bitmap bitmap = layout.getmBitmap();
                                        layout.setImageBitmap(null);
                                        if (bitmap != null
                                                && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        layout.setImageBitmap(result, layout
                                                .getDisplayMatrix(), 1.0f, 4.0f);

                                        layout.setGpuFilterType(filterRes.getFilterType());

                                        // Posting the next step through the main handler, rather
                                        // than calling it directly, lets the UI thread handle
                                        // other work between cells.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                recursionFilter(imageLayoutList, index + 1, filterRes);
                                            }
                                        }, 4);

                                    }
                                });
                            }
                        });
            }
        } else {
            dismissProcessDialog();
        }
    }

    /**
     * 点击文字水印
     */
    public void clickWatermark() {
        new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        instaTextView = new InstaTextView(getApplicationContext());
                        instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {

									@Override
									public void startEditing() {

									}

                                    @Override
                                    public void findshEditing() {
                                        rootLayout.removeView(instaTextView);
                                        instaTextView = null;
                                    }
                                });
						rootLayout.addView(instaTextView);
						instaTextView.addText();
						instaTextView
								.getShowTextView()
								.setStickerCanvasView(
										collageOperationView.getSurfaceView());
						collageOperationView.getSurfaceView()
								.setVisibility(View.INVISIBLE);
					}
				});
	}

	private void loadFacebookAD() {
		FrameLayout smallLayout = (FrameLayout) findViewById(R.id.admob_ad);

		// A configured ad height above 50dp selects the 90-high banner, otherwise the 50-high one;
		// any load error falls back to loadAdmobNormalAd.
		float adHeight = getResources().getDimension(R.dimen.ad_height);

		adView = new AdView(this, SysConfig.FACEBOOK_AD,
				adHeight>ScreenInfoUtil.dip2px(this, 50)? AdSize.BANNER_HEIGHT_90:AdSize.BANNER_HEIGHT_50);

		smallLayout.addView(adView);
		adView.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				loadAdmobNormalAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});
		adView.loadAd();
	}

	/**
	 * Two paths run at once. A background thread probes a fixed HTTPS host with a 3s connect
	 * timeout and schedules the fallback ad on failure, while the native ad loads and either fills
	 * the ad slot or falls back on error.
	 */
	private void loadNativeChart() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL("https://graph.facebook.com/");

					HttpURLConnection urlc = (HttpURLConnection) url
							.openConnection();

					urlc.setConnectTimeout(3000);
					urlc.connect();
					urlc.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					selayedShowAdmob();
				} catch (IOException e) {
					e.printStackTrace();
					selayedShowAdmob();
				}
			}
		}).start();

		nativeAdFacebook = new NativeAd(this, SysConfig.facebook_banner_poster_id);
		nativeAdFacebook.setAdListener(new AdListener() {
			@Override
			public void onAdClicked(Ad arg0) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				NativeAd nativeAd = (NativeAd) ad;
				addNativeAd(nativeAd);
			}

			@Override
			public void onError(Ad arg0, AdError arg1) {
				loadAdmobNormalAd();
			}
		});

		// Exceptions from loadAd are swallowed, so an ad failure never stops the activity.
		try {
			nativeAdFacebook.loadAd();
		} catch (Exception e) {
		}

	}

	/**
	 * Called from the probe thread; posting through handler puts the fallback's view work on the
	 * main thread, 100ms later.
	 */
	public void selayedShowAdmob() {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadAdmobNormalAd();
				}
			}, 100);
		}
	}


	/**
	 * Replaces the ad slot's content with a freshly inflated native banner. The previous ad is
	 * unregistered first so it no longer tracks old views. Returns without change if the field is
	 * null.
	 */
	public synchronized void addNativeAd(NativeAd ad) {
		if (nativeAdFacebook == null || this == null) {
			return;
		}

		if (nativeAdFacebook != null) {
			nativeAdFacebook.unregisterView();
			nativeAdFacebook = null;
		}

		nativeView = (FrameLayout) MagzineActivity.this.findViewById(R.id.admob_ad);
		nativeView.removeAllViews();
		nativeAdFacebook = ad;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		facebookNativeView = inflater.inflate(R.layout.facebook_banner, null);
		inflateAd(ad, facebookNativeView);
		nativeView.addView(facebookNativeView);
	}

	/**
	 * Fills title, body and icon from the ad and registers the whole inflated view for clicks.
	 */
	public void inflateAd(NativeAd nativeAd, View adView) {

		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);

		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());

		NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		nativeAd.registerViewForInteraction(adView);
	}

	protected void loadAdmobNormalAd() {
		// The fallback loads only when WebView is expected to open. The slot is made visible
		// first, and any exception is swallowed.
		if (!SysInfoUtil.isWebViewMayNotOpen(this)) {
			try {
				FrameLayout layout = (FrameLayout) findViewById(R.id.admob_ad);
				layout.setVisibility(View.VISIBLE);
				AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();

				adLoader.loadAdView(this, layout, SysConfig.admob_poster_id);

			} catch (Exception e) {
			}
		}
	}

	@SuppressWarnings("unused")
	private void toMailFeedback(Activity activity) {
		// 调用系统的发送邮件系统
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			String to[] = { "feedback@mailbox.example" };
			String cc[] = {};
			intent.putExtra(Intent.EXTRA_EMAIL, to);
			intent.putExtra(Intent.EXTRA_CC, cc);
			intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
			intent.setType("message/rfc822");
			Intent.createChooser(intent, "Choose Email Client");
			activity.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void addFirst(String key) {
		PreferencesUtil.save(this, "menu", key, "1");
	}

	/**
	 * Returns true only on the first call for a key: that call stores "1" in the "menu"
	 * preferences, and every later call sees it and returns false.
	 */
	private boolean isFirst(String key) {
		boolean first = true;

		if ("1".equals(PreferencesUtil.get(this, "menu", key))) {
			first = false;
		} else {
			addFirst(key);
		}

		return first;
	}

}
