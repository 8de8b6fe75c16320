/*
 * Shows a photo collage built from a template for the photo URIs passed in the intent, and lets
 * the user switch templates, change spacing, corner rounding, aspect ratio, background, filters,
 * stickers, text and snap captions, then sends the rendered bitmap to a share screen. onCreate
 * reads the URIs and wires the views. onStart builds a thumbnail puzzle for every template that
 * matches the photo count. onResume then builds the full-size puzzle for templateNumber through
 * iniPuzzle. Bottom-bar buttons open secondary bars inside secondaryMenu, and most of them call
 * hideAllBar first, so whether a bar field is null records which bar is open. Selecting a cell
 * swaps the bottom bar for a single-picture bar with a per-cell filter bar. A Facebook native ad
 * is loaded, with a fallback to an AdLoader banner on error or when a network probe fails.
 */
package minebex.maker.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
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

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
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
import photo.grid.lib.bitmap.multi.AsyncMultiBitmapsCrop;
import photo.grid.lib.collage.CollageView;
import photo.grid.lib.collage.PuzzleExtras;
import photo.grid.lib.collage.SelectedLayout;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.create.DefaultLayoutBuilder;
import photo.grid.lib.collage.create.LayoutFactory;
import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.collage.create.SampleLayoutBuilder;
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
import minebex.maker.photoeditor.resource.LayoutPuzzleManage;
import minebex.maker.photoeditor.resource.PuzzleRes;
import minebex.maker.photoeditor.share.ShareActivity;
import minebex.maker.photoeditor.utils.SampleAsyncMultiBitmapCrop;
import minebex.maker.photoeditor.view.CollageOperationView;
import minebex.maker.photoeditor.view.DragSnapView;
import minebex.maker.photoeditor.view.EditTextStickerInterface;
import minebex.maker.photoeditor.widget.AdjustBarView;
import minebex.maker.photoeditor.widget.BackSuperiorMenuBar;
import minebex.maker.photoeditor.widget.BgImageListView;
import minebex.maker.photoeditor.widget.BottomBarView;
import minebex.maker.photoeditor.widget.FilterBarView;
import minebex.maker.photoeditor.widget.ScaleBarView;
import minebex.maker.photoeditor.widget.SinglePicBarView;
import minebex.maker.photoeditor.widget.SnapEditView;
import minebex.maker.photoeditor.widget.adapters.BgImageBlurListAdapter;
import minebex.maker.photoeditor.widget.adapters.IconListAdapter;

import vn.tungdx.mediapicker.CropListener;
import vn.tungdx.mediapicker.MediaItem;

/**
 * Serves as the crop callback, the back-stack listener, the template list's selection callback,
 * the bottom bar's click listener and the text-sticker edit callback.
 */
public class TemplateCollageActivity extends FragmentActivityTemplate implements CropListener,
		FragmentManager.OnBackStackChangedListener ,IconListAdapter.OnSelectPosition,BottomBarView.BottomBarListener
		,EditTextStickerInterface{

	/**
	 * Holds the puzzle, the cell images, stickers, snaps, background and shadow. Almost every
	 * action in this activity ends in a call on this view.
	 */
	private CollageOperationView collageOperationView;
	/**
	 * Set to null while a cell is selected, because showSinglePicBar takes it out of toorBar.
	 * hideSinglePicBar builds a fresh one, so never keep a reference to it across a selection.
	 */
	private BottomBarView bottomBarView;
	/**
	 * Container at the bottom that holds the bottom bar, the single-picture bar or the back menu
	 * bar.
	 */
	private RelativeLayout toorBar;

	/**
	 * Non-null exactly while a cell is selected. onKeyDown checks this first, so Back clears a
	 * selection before it does anything else.
	 */
	private SinglePicBarView singlePicBarView;


	/**
	 * Shared by the whole-collage filter bar and the per-cell filter bar. The listener attached to
	 * it (OnFilterAllListener or OnFilterListener) decides which one it is. Every place that
	 * removes it also calls dispose.
	 */
	private FilterBarView filterView;
	/**
	 * Horizontal list of template thumbnails. hideAllBar sets it to GONE when another secondary
	 * bar opens, and hideSinglePicBar shows it again.
	 */
	private RecyclerView iconListView;

	private TextView text;

	/**
	 * Parent for whichever secondary bar is open: adjust, scale, background list or filter.
	 */
	private RelativeLayout secondaryMenu;
	private ArrayList<String> string_uris;                  //接收到的照片路径列表
	private ArrayList<Uri> uriList;									//将String的uri 转化为 uri
	/**
	 * Photo count sent by the caller, default 1. It selects which template group getPuzzleRess
	 * returns, in both onStart and iniPuzzle.
	 */
	private int imageNumber;

	/**
	 * Base size from SysConfig, divided in getIconCollageCropSize to get the thumbnail crop size.
	 */
	private int sys_img_quality;

	private AdjustBarView adjustBarView;                 //调整条
	private ScaleBarView scaleBarView;
	/**
	 * Background picker. When it is non-null it is open, and hideAllBar disposes it.
	 */
	private BgImageListView bgImageListView;
	/**
	 * Non-null while the back menu bar is shown. showBackMenuBar toggles it between shown and
	 * null.
	 */
	private BackSuperiorMenuBar backSuperiorMenuBar;
	private FrameLayout rootLayout;

	/**
	 * Non-null while a text watermark is being added or edited. Back is routed to it before the
	 * menu bar is checked.
	 */
	private InstaTextView instaTextView;
	/**
	 * Request code for the sticker picker. The gallery picker uses request code 3 instead.
	 */
	public static int STICKER_RESULT = 1;
	private SnapEditView snapEditView;

	private IconListAdapter iconListAdapter;
	/**
	 * Thumbnail puzzles in the same order as getPuzzleRess(imageNumber), so a list position is
	 * also a valid templateNumber.
	 */
	private ArrayList<LayoutPuzzle> puzzles;
	/**
	 * Index into getPuzzleRess(imageNumber) that iniPuzzle reads. It must be smaller than that
	 * list's size.
	 */
	private int templateNumber;                    //选择mode

	/**
	 * Gates the one-time setup in onStart and onResume. Only onResume clears it.
	 */
	private boolean isCreate = true;
	/**
	 * Created while the activity is being constructed, so it posts to the main thread. Loader
	 * callbacks and the ad fallback use it to reach the UI.
	 */
	private Handler handler = new Handler();
	/**
	 * Last filter applied to the whole collage. It is preselected when that filter bar reopens.
	 */
	private GPUFilterType allSeletType = GPUFilterType.NOFILTER;
	/**
	 * Set to true the first time a blur background is chosen. Nothing in this class sets it back
	 * to false. After that, iniPuzzle leaves the background alone on template changes.
	 */
	private boolean isChangeBlur = false;
	/**
	 * Becomes true once the user toggles shadow. From then on, iniPuzzle takes shadow from
	 * BottomBarView.ShadowSelected instead of the template's default.
	 */
	private boolean isTouch = false;
	/**
	 * True while a blur background is active, so the background list does not preselect an image
	 * resource.
	 */
	private boolean isBgBlur = false;

	private NativeAd nativeAdFacebook;

	private AdView adView;

	private FrameLayout nativeView;

	private View facebookNativeView;

	/**
	 * Sticker menu state that is sent to StickerMenuActivity and read back from its result, so the
	 * next opening starts from the same values.
	 */
	private StickerTypeEnum typeEnum =  StickerTypeEnum.EMOJI;

	private int stickerIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// setContentView has to run before iniView, because iniView and the ad code look views up
		// by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_collage);

        Intent intent          = getIntent();
        // When the "uris" extra is missing or empty, none of the views or ads are set up, and the
        // uriList checks in onStart and onResume skip the puzzle build.
        string_uris = intent.getStringArrayListExtra("uris");
		if(string_uris!=null){
            uriList = new ArrayList<>();
            if (string_uris != null && string_uris.size() > 0) {
                for (int i = 0; i < string_uris.size(); i++) {
                    uriList.add(Uri.parse(string_uris.get(i)));
                }
                // The photo count comes from its own extra with a default of 1. It is not taken
                // from the size of the URI list.
                imageNumber = intent.getIntExtra("image_Number", 1);
                sys_img_quality = SysConfig.getImageQuality();
                // iniView has to come before loadNativeChart, since the ad code finds its
                // container through the inflated layout.
                iniView();
                loadNativeChart();
                AndroidBug5497Workaround.assistActivity(this);
            }
        }

	}

	/**
	 * Builds the full-size layout for templateNumber and installs it, then chooses the background
	 * and shadow. Without a blur choice and without a current background, it uses the template's
	 * named image background, or resource 0 when the template has none. Without a blur choice but
	 * with a current background, it reapplies that background. After a blur choice, the background
	 * is left as it is. For shadow, once the user has toggled it, the shared flag wins. Otherwise
	 * the template default is applied and mirrored in the bottom bar icon.
	 */
	private void iniPuzzle(){

		LayoutFactory DefaultlayoutFactory = new LayoutFactory();
		LayoutPuzzleManage puzzleManage = LayoutPuzzleManage.getSingletManager(getApplication());
		// get(templateNumber) throws IndexOutOfBoundsException when the index is outside this
		// group. onClickPosition only passes positions taken from the thumbnail list, which is
		// built from the same group.
		PuzzleRes puzzleRes = puzzleManage.getPuzzleRess(imageNumber).get(templateNumber);

		DefaultLayoutBuilder layoutBuilder = new DefaultLayoutBuilder(getApplication());
		DefaultlayoutFactory.buildLayouts(puzzleRes.getJsonObject(),layoutBuilder);
		LayoutPuzzle puzzle = layoutBuilder.getResult();
		// The new puzzle is installed before its name is set and before its extras are read below.
		collageOperationView.setPuzzle(puzzle);
		puzzle.setName(puzzleRes.getName());

		PuzzleExtras extras =  puzzle.getPuzzleExtras();

		BgImageManager bgImageManager = BgImageManager.getInstance(getApplicationContext());
		if(!isChangeBlur){//是否是bgImageListView设置的模糊背景
			if(collageOperationView !=null && bottomBarView != null
					&& collageOperationView.getcurBackgroundRes()==null ) {
				if(extras !=null && extras.isImageBackground()) {
					String name = extras.getImageBgName();
					// getRes(name) looks the background up by the name stored in the template's
					// extras.
					collageOperationView.initBackground((BgImageRes) bgImageManager.getRes(name));
					if(isTouch){
						collageOperationView.setShadow(BottomBarView.ShadowSelected);
					}else{
						collageOperationView.setShadow(puzzle.getPuzzleExtras().shadowSelected());
						if(puzzle.getPuzzleExtras().shadowSelected()) {
							bottomBarView.setShadowImage(true);
						}else {
							bottomBarView.setShadowImage(false);
						}
					}
				}else {
					// The first background resource is used when the template has no image
					// background of its own.
					collageOperationView.initBackground((BgImageRes) bgImageManager.getRes(0));
					if(isTouch){
						collageOperationView.setShadow(BottomBarView.ShadowSelected);
					}else{
						collageOperationView.setShadow(puzzle.getPuzzleExtras().shadowSelected());
						if(puzzle.getPuzzleExtras().shadowSelected()) {
							bottomBarView.setShadowImage(true);
						}else {
							bottomBarView.setShadowImage(false);
						}
					}
				}
			}else if(collageOperationView != null && bottomBarView != null) {
				// A background the user already picked carries over to the new template.
				collageOperationView.setBackground(collageOperationView.getcurBackgroundRes());
				if(isTouch){
					collageOperationView.setShadow(BottomBarView.ShadowSelected);
				}else{
					collageOperationView.setShadow(puzzle.getPuzzleExtras().shadowSelected());
					if(puzzle.getPuzzleExtras().shadowSelected()) {
						bottomBarView.setShadowImage(true);
					}else {
						bottomBarView.setShadowImage(false);
					}
				}
			}
		}else {
			//改变过blur
			if(collageOperationView !=null && bottomBarView != null
					&& collageOperationView.getcurBackgroundRes()==null ) {
				if(extras !=null && extras.isImageBackground()) {
					if(isTouch){
						collageOperationView.setShadow(BottomBarView.ShadowSelected);
					}else{
						collageOperationView.setShadow(puzzle.getPuzzleExtras().shadowSelected());
						if(puzzle.getPuzzleExtras().shadowSelected()) {
							bottomBarView.setShadowImage(true);
						}else {
							bottomBarView.setShadowImage(false);
						}
					}
				}else {
					if(isTouch){
						collageOperationView.setShadow(BottomBarView.ShadowSelected);
					}else{
						collageOperationView.setShadow(puzzle.getPuzzleExtras().shadowSelected());
						if(puzzle.getPuzzleExtras().shadowSelected()) {
							bottomBarView.setShadowImage(true);
						}else {
							bottomBarView.setShadowImage(false);
						}
					}
				}
			}else if(collageOperationView != null && bottomBarView != null) {
				if(isTouch){
					collageOperationView.setShadow(BottomBarView.ShadowSelected);
				}else{
					collageOperationView.setShadow(puzzle.getPuzzleExtras().shadowSelected());
					if(puzzle.getPuzzleExtras().shadowSelected()) {
						bottomBarView.setShadowImage(true);
					}else {
						bottomBarView.setShadowImage(false);
					}
				}
			}

		}

		// Called last, so the photos are loaded into the newly installed layout. Every template
		// switch reloads them from uriList.
		collageOperationView.setImages(uriList);

	}

	private void iniView(){

		rootLayout = (FrameLayout)findViewById(R.id.root_layout);
		collageOperationView = (CollageOperationView)findViewById(R.id.collage_operation);
		collageOperationView.setTextStickerInterface(this);
		// Selecting a cell shows the single-picture bar, and deselecting it restores the bottom
		// bar.
		collageOperationView.setSelectedEditListener(new CollageView.SelectedEditListener() {
            @Override
            public void onSelectEdit(boolean isSelect) {
                if(isSelect){
                    showSinglePicBar();

				}else{
                    hideSinglePicBar();
				}
            }
        });

		// The collage view may report loading from any thread, so the dialog calls are posted to
		// the main-thread handler.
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

		// Double-tapping a snap opens the snap editor with that text view preselected.
		collageOperationView.setSnapListener(new DragSnapView.SnapListener() {

			@Override
			public void removeSnap() {
			}

			@Override
			public void doubleClick(TextView textView) {
				clickSnap(textView);
			}
		});

		toorBar            = (RelativeLayout)findViewById(R.id.toor_layout);
		secondaryMenu      = (RelativeLayout)findViewById(R.id.secondary_menu); // 二级菜单

		// The bottom bar is built in code rather than inflated, because hideSinglePicBar has to
		// recreate it later.
		bottomBarView      =  new BottomBarView(this);
		bottomBarView.setBottomBarListener(this);
		toorBar.addView(bottomBarView);

		//share and back
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The finished bitmap travels through the static SwapBitmap.swapIn instead of the intent,
		// and it is set before ShareActivity starts.
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TemplateCollageActivity.this, ShareActivity.class);
				SwapBitmap.swapIn = collageOperationView.getResultBitmap();
				startActivity(intent);
			}
		});


		text = (TextView) findViewById(R.id.app_logo_txt);
		text.setTypeface(CollageQuickApplication.TextFont);


		iconListView              = (RecyclerView) findViewById(R.id.icon_list_view); // 展示模板的RecyclerView

		// Compact sizes are applied after all views are found, since fitSmallScreen resizes them
		// by id.
		if (SysConfig.isMinScreen()) {
			fitSmallScreen();
		}
	}

	/**
	 * Shrinks the bars for small screens: top bar and toolbar are 38dp tall, the ad strip is 50dp,
	 * and the secondary menu is 86dp. The secondary menu's bottom margin equals the toolbar
	 * height, so it sits directly on top of the toolbar.
	 */
	private void fitSmallScreen() {

		text.setTextSize(14);

		RelativeLayout.LayoutParams mSecondaryParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this, 86));
		mSecondaryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mSecondaryParams.bottomMargin = ScreenInfoUtil.dip2px(this, 38);
		secondaryMenu.setLayoutParams(mSecondaryParams);

		View top_bar = findViewById(R.id.square_top_bar);
		ViewGroup.LayoutParams topBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this, 38));
		top_bar.setLayoutParams(topBarParams);


		RelativeLayout.LayoutParams mToorbarParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this, 38));
		mToorbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		toorBar.setLayoutParams(mToorbarParams);

		View leftMenu = findViewById(R.id.btn_back);
		LinearLayout.LayoutParams leftBtnParams = new LinearLayout.LayoutParams(ScreenInfoUtil.dip2px(this, 50), ScreenInfoUtil.dip2px(this, 38));
		leftMenu.setLayoutParams(leftBtnParams);

		View rightBtn = findViewById(R.id.btn_share);
		FrameLayout.LayoutParams rightBtnParams = new FrameLayout.LayoutParams(ScreenInfoUtil.dip2px(this, 50), ScreenInfoUtil.dip2px(this, 38));
		rightBtnParams.gravity = Gravity.RIGHT;
		rightBtn.setLayoutParams(rightBtnParams);

		View adView = findViewById(R.id.collage_ad);
		RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this, 50));
		adViewLayout.topMargin = ScreenInfoUtil.dip2px(this, 38);
		adView.setLayoutParams(adViewLayout);

		View collageLayout = findViewById(R.id.collage_layout);
		RelativeLayout.LayoutParams collageLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Sets the collage area's margins: 86dp at the top and 122dp at the bottom.
		collageLayoutParams.bottomMargin = ScreenInfoUtil.dip2px(this, 122);
		collageLayoutParams.topMargin = ScreenInfoUtil.dip2px(this, 86);
		collageLayout.setLayoutParams(collageLayoutParams);
	}

	/**
	 * The full puzzle is built only once, after onStart has prepared the template list. uriList
	 * stays null when no "uris" extra arrived, or empty when the list was empty, and then nothing
	 * is built.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(isCreate  && uriList != null && uriList.size() > 0) {
			iniPuzzle();
			isCreate = false;
		}
	}

	/**
	 * Runs before onResume on first start, when photos arrived. It builds the small template
	 * thumbnails and resets templateNumber to 0, which iniPuzzle in onResume then reads. isCreate
	 * is cleared only in onResume, so this block runs once per activity instance.
	 */
	@Override
	protected void onStart() {
		if(isCreate && uriList != null && uriList.size() > 0) {
			LayoutPuzzleManage puzzleManage = LayoutPuzzleManage.getSingletManager(getApplication());
			List<PuzzleRes> puzzleResList   = puzzleManage.getPuzzleRess(imageNumber);
			puzzles = new ArrayList<>();
			LayoutFactory layoutFactory = new LayoutFactory();
			for (PuzzleRes puzzleRes : puzzleResList) {
				SampleLayoutBuilder layoutBuilder = new SampleLayoutBuilder(getApplication(),SysConfig.isMinScreen()?55:90);       // 得到SampleLayoutBuilder
				layoutFactory.buildLayouts(puzzleRes.getJsonObject(), layoutBuilder);
				LayoutPuzzle puzzle = layoutBuilder.getResult();
				puzzles.add(puzzle);
			}
			iconListAdapter = new IconListAdapter(this,puzzles);
			if (iconListView == null) return;
			iconListView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
			iconListAdapter.setOnSelectPosition(this);
			iconListView.setAdapter(iconListAdapter);
			int cropSize = getIconCollageCropSize(sys_img_quality, uriList.size());   // 每次压缩同一图片的大小
			SampleAsyncMultiBitmapCrop.AsyncMutiBitmapCropExecute(this, uriList, cropSize, new AsyncMultiBitmapsCrop.OnMultiBitmapCropListener() {
				@Override
				public void onMultiBitmapCropStart() {

				}

				@Override
				public void onMultiBitmapCropSuccess(List<Bitmap> bmps) {
					if (iconListAdapter != null) {
						iconListAdapter.setImages(bmps);
					}
				}

				@Override
				public void onMultiBitmapCriopFaile() {

				}
			});
			templateNumber = 0;
		}
		super.onStart();
	}

	/**
	 * Handles two results. Sticker picks (STICKER_RESULT) are read from the static StickerSwap
	 * lists. A single photo from the gallery (request code 3) replaces the selected cell.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(data != null &&  requestCode == STICKER_RESULT){

			stickerIndex = data.getIntExtra("stickerIndex", 0);
			typeEnum = (StickerTypeEnum)data.getSerializableExtra("StickerTypeEnum");
			// The picked stickers arrive through static fields, not through the intent. The intent
			// only carries stickerIndex and the type.
			List<String> stringList = StickerSwap.stringList;
			if(stringList != null && stringList.size() > 0) {

				Random random = new Random();
				// Stickers are scattered horizontally as x = 100dp + nextInt(screenWidth − 200dp).
				// On a 1080px screen at density 3, that gives x in [300, 780). nextInt needs a
				// positive bound, so this relies on the screen being wider than 200dp.
				float xScope = ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this,200);
				float yMin,yScope;
				// The vertical start depends on the screen: 86dp on small screens, 135dp when the
				// width exceeds 590dp, and 95dp otherwise. Each sticker then gets a random extra
				// offset below yMin, up to yScope.
				if (SysConfig.isMinScreen()) {
					yMin = ScreenInfoUtil.dip2px(this,86);
					yScope = ScreenInfoUtil.dip2px(this,150);
				} else{

					if(ScreenInfoUtil.screenWidth(this) > ScreenInfoUtil.dip2px(this,590)) {
						yMin = ScreenInfoUtil.dip2px(this,135);
						yScope = ScreenInfoUtil.dip2px(this,200);
					} else {
						yMin = ScreenInfoUtil.dip2px(this,95);
						yScope = ScreenInfoUtil.dip2px(this,200);
					}
				}
				StickerRes sticker;
				for (String name:stringList) {
					float tempX = random.nextInt((int) xScope) + ScreenInfoUtil.dip2px(this,100);
					float tempY = random.nextInt((int)yScope) + yMin;
					sticker = StickerSwap.resMap.get(name);
					addSticker(sticker, tempX, tempY);
				}
				// stickerIndex is bumped only on the first sticker add ever made with a non-empty
				// history, because isFirst stores the "addSticker" key permanently.
				if(StickerHistory.getInstance(this).getStickerResHistory().size() > 0 && isFirst("addSticker")){
					stickerIndex++;
				}
				// Clears the static lists so that a later result without new picks does not add
				// the same stickers again.
				StickerSwap.stringList = null;
				StickerSwap.resMap = null;
			}

		}else if(data != null &&  requestCode == 3){
			// Reads the URI string the gallery returns under "select_single_result_key".
			// onHasSelected then crops it into the selected cell.
			String uriStr = data.getStringExtra("select_single_result_key");
			final Uri uri = Uri.parse(uriStr);
			onHasSelected(uri);
		}
	}

	/**
	 * Splits the base size across the photos, with a larger divisor for fewer photos. For a base
	 * of 960, 4 photos give 960/4/3 = 80, and 3 photos give 960/3/5 = 64. Integer division
	 * truncates. onStart only calls this with a non-empty list, which avoids dividing by zero.
	 */
	public int getIconCollageCropSize(int sys_img_quality, int imageNum) {
		return imageNum >= 4 ? sys_img_quality / imageNum / 3 : sys_img_quality / imageNum / 5;
	}
	private void showSelectPhotoFragment(){
		// Opens the gallery in single-select mode. The result comes back as request code 3 in
		// onActivityResult.
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("start_activity_key",GalleryActivity.SELECT_SINGLE);
		startActivityForResult(intent,3);
	}

	@Override
	public void onSuccess(MediaItem mediaItem) {
	}

	/**
	 * Replaces the selected cell's photo. It returns early when no image cell is selected.
	 * Otherwise it crops the new URI to the cell's image size off the main thread.
	 */
	public void onHasSelected(final Uri uri) {                          // 单选后的替换图片

		AsyncBitmapCrop23 asyncBitmapCrop = new AsyncBitmapCrop23();
		if(collageOperationView == null ||
				collageOperationView.getSelectedLayout() ==null ||
				collageOperationView.getSelectedLayout().getSelectedImageLayout()==null)return;
		final ImageLayout imageLayout= collageOperationView.getSelectedLayout().getSelectedImageLayout();

		if(uri != null && imageLayout != null) {
			asyncBitmapCrop.setData(this,uri, imageLayout.getImageSize());
			asyncBitmapCrop.setOnBitmapCropListener(new OnBitmapCropListener() {
				@Override
				public void onBitmapCropFinish(Bitmap bmp) {
					// A crop that failed or was recycled leaves the cell unchanged.
					if(bmp ==null || bmp.isRecycled())return;
					collageOperationView.setSelectedLayoutImage(bmp, uri);
					// The per-cell filter bar is rebuilt from the new bitmap, so its previews show
					// the replacement photo. The old bar is disposed first.
					if(filterView != null){
						secondaryMenu.removeView(filterView);
						filterView.dispose();
					}
					filterView = new FilterBarView(TemplateCollageActivity.this, bmp);
					filterView.setmListener(new OnFilterListener());                   // 滤镜设置
					secondaryMenu.addView(filterView);
				}
			});
			asyncBitmapCrop.execute();
		}
	}

	@Override
	public void onBackStackChanged() {
	}

    @Override
	protected void onPause() {
		super.onPause();
		// Saves the sticker history on every pause, so stickers added in this session are kept.
		StickerHistory.getInstance(this).putHistory();
	}

	@Override
	protected void onDestroy() {
		if (collageOperationView != null) collageOperationView.onDestroy();
		if (iconListAdapter != null) iconListAdapter.onDestroy();
		if(filterView!=null)filterView.dispose();
		if(bgImageListView != null)bgImageListView.dispose();
		if(instaTextView!=null) instaTextView.dispose();
		// ShadowSelected is static, so it is reset here and the next collage starts with shadow
		// unselected.
		BottomBarView.ShadowSelected = false;
		if(adView != null)adView.destroy();
		if(nativeAdFacebook != null)nativeAdFacebook.destroy();
		super.onDestroy();
	}


	/**
	 * Draws the sticker's local bitmap at (tempX, tempY) in collage view coordinates and records
	 * it in the sticker history.
	 */
	public void addSticker(StickerRes sticker, float tempX, float tempY) {

		collageOperationView.addSticker(sticker.getLocalImageBitmap(),tempX,tempY);
		StickerHistory.getInstance(getApplication()).addSticker(sticker);
	}


	/**
	 * Back is handled in priority order: a selected cell is deselected first, then an open text
	 * editor gets the key, then an open back menu bar is closed. With none of these open, the
	 * activity finishes. Back is never passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isBackDown = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(singlePicBarView!=null){
				collageOperationView.cancelSelectLayout();
				hideSinglePicBar();
			}else if(instaTextView != null){
				// When backKey returns false the activity finishes. When it returns true, only the
				// reference to the editor is dropped.
				boolean bacKey = instaTextView.backKey();
				if(!bacKey){
					finish();
				}else{
					instaTextView = null;
					return  isBackDown;
				}
			}else if(backSuperiorMenuBar!=null){
				// The background list is collapsed before showBackMenuBar toggles the bar off,
				// since the bar is non-null here.
				if(bgImageListView != null){
					bgImageListView.hideList();
				}
				showBackMenuBar();
			}else{
				finish();
			}
            return isBackDown;
        }
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Picking a template rebuilds the full puzzle at that index. iniPuzzle keeps the current
	 * background and any shadow choice the user made.
	 */
	@Override
	public void onClickPosition(int position) {
		templateNumber = position;
		iconListAdapter.setSelected(position);
		iniPuzzle();
	}

	@Override
	public void onClick(BottomBarView.BottomBarBtns type) {

		// The template list opens only when it is hidden. hideAllBar closes the other bars first.
		if(type == BottomBarView.BottomBarBtns.TEMPLATE){

			if(iconListView.getVisibility()== View.GONE) {
				hideAllBar();
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
				iconListView.clearAnimation();
				iconListView.setAnimation(animation);
				iconListView.setVisibility(View.VISIBLE);
			}

		} else if(type == BottomBarView.BottomBarBtns.ADJUST){
			clickAdjustBar();
		} else if(type == BottomBarView.BottomBarBtns.BLUR){   // 修改背景图的响应
			clickBgListBar();
		} else if(type == BottomBarView.BottomBarBtns.SCALE) {
			clickScaleBar();
		} else if(type == BottomBarView.BottomBarBtns.STICKER){   // 打开贴纸界面
			Intent intent = new Intent(this, StickerMenuActivity.class);
			intent.putExtra("StickerTypeEnum",typeEnum);
			intent.putExtra("stickerIndex",stickerIndex);
			intent.putExtra("remove",false);
			this.startActivityForResult(intent,STICKER_RESULT);
		} else if(type == BottomBarView.BottomBarBtns.FLITER){   // 滤镜界面
			onClickAllFliter();
		}else if(type == BottomBarView.BottomBarBtns.FONT){    //添加文字水印
			clickWatermark();
		}else if(type == BottomBarView.BottomBarBtns.SHADOW) { //添加阴影
			collageOperationView.setShadow(!collageOperationView.isShadow());
			isTouch = true;
		}else if(type == BottomBarView.BottomBarBtns.SNAP){
			clickSnap(null);
		}
	}

	/**
	 * Does nothing while the scale bar is already open. Otherwise it closes the other bars and
	 * opens this one.
	 */
	private void clickScaleBar(){
		if(scaleBarView == null){
			hideAllBar();
			scaleBarView = new ScaleBarView(this);

			// A selectScaleBtnNum of 0 means no ratio has been chosen yet, so it is treated as 1
			// (1:1) and highlighted.
			if(collageOperationView.selectScaleBtnNum == 0) {
				collageOperationView.selectScaleBtnNum = 1;
				scaleBarView.setSelectScaleBtn(collageOperationView.selectScaleBtnNum);
			}else {
				scaleBarView.setSelectScaleBtn(collageOperationView.selectScaleBtnNum);
			}
			scaleBarView.setScaleBarListener(new ScaleBarView.ScaleBarListener() {
				@Override
				public void onScaleBarClick(ScaleBarView.ScaleBarBtns btns) {
					// Buttons 1 to 5 map to 1:1, 4:5, 5:4, 3:4 and 4:3. A change is requested only
					// when the tapped ratio differs from the current one. For example, with 2
					// (4:5) active, tapping 4:5 does nothing and tapping 3:4 calls changeScale34.
					if(btns == ScaleBarView.ScaleBarBtns.SCALE11){

						if(collageOperationView.selectScaleBtnNum != 1) {
							collageOperationView.changeScale11();
						}

					}else if(btns == ScaleBarView.ScaleBarBtns.SCALE45){

						if(collageOperationView.selectScaleBtnNum != 2) {
							collageOperationView.changeScale45();
						}

					}else if(btns == ScaleBarView.ScaleBarBtns.SCALE54){

						if(collageOperationView.selectScaleBtnNum != 3) {
							collageOperationView.changeScale54();
						}

					}else if(btns == ScaleBarView.ScaleBarBtns.SCALE34){

						if(collageOperationView.selectScaleBtnNum != 4) {
							collageOperationView.changeScale34();
						}
					}else if(btns == ScaleBarView.ScaleBarBtns.SCALE43){

						if(collageOperationView.selectScaleBtnNum != 5) {
							collageOperationView.changeScale43();
						}
					}

				}
			});

			secondaryMenu.addView(scaleBarView);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			scaleBarView.clearAnimation();
			scaleBarView.startAnimation(animation);
		}
	}

	/**
	 * Opens the padding and rounding bar, seeded from the collage's current values so reopening it
	 * shows the live state.
	 */
	private  void clickAdjustBar(){
		if(adjustBarView == null){
			hideAllBar();
			adjustBarView = new AdjustBarView(this);

			adjustBarView.setAdjustBarProgressListener(new AdjustBarView.AdjustBarInProgressListener() {
				@Override
				public void onProgressChanged(int paddingLayout) {
					// Progress maps to padding at 0.5 per step, and setSeekBarInProgress below inverts it. Padding
					// 10 shows as progress 20.
					collageOperationView.setAllpadding(0.5f*paddingLayout);
				}

				@Override
				public void onRoundChanged(int roundLayout) {
					// Progress is divided by 200, so 100 gives a round of 0.5. setSeekRoundBarProgress below multiplies
					// back by 200.
					collageOperationView.setLayoutRound(roundLayout/200.0f);
				}

				@Override
				public void onMarginModeChanged(boolean isPadding) {
					if(isPadding){
						collageOperationView.useCollagePadding();
					} else{
						collageOperationView.nonuseCollagePadding();
					}
				}
			});


			adjustBarView.setSeekBarInProgress((int)((collageOperationView.getPaddingLayout())/0.5f));

			adjustBarView.setSeekRoundBarProgress((int)(collageOperationView.getLayoutRound()*200.0f));

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			adjustBarView.clearAnimation();
			adjustBarView.setAnimation(animation);
			adjustBarView.setSelectPaddingModel(collageOperationView.isUseCollagePadding);

			secondaryMenu.addView(adjustBarView);
		}
	}


	/**
	 * Opens the background picker. Its callbacks keep isChangeBlur and isBgBlur up to date, and
	 * iniPuzzle and this method read those flags.
	 */
	private void clickBgListBar(){
		if(bgImageListView == null){
			hideAllBar();
			bgImageListView = new BgImageListView(getApplicationContext(), collageOperationView.getPuzzle());
			bgImageListView.setClickBlurListener(new BgImageBlurListAdapter.ClickBlurListener() {
				@Override
				public void onClickItem(Uri uri) {
					// Choosing blur sets isChangeBlur permanently for this activity, while
					// isBgBlur records only that the current background is blurred.
					collageOperationView.setBlurBackground(uri);
					isChangeBlur = true;
					isBgBlur = true;
				}
			});
			bgImageListView.setLoadingListener(new CollageOperationView.CollageLoadingListener() {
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

			bgImageListView.setBgItemClickListener(new BgImageListView.BgItemClickListener() {
				@Override
				public void onClickRes(BgImageRes res) {
					// Choosing an image background clears isBgBlur but not isChangeBlur, so
					// template switches still leave the background alone.
					collageOperationView.setBackground(res);
					isBgBlur = false;
				}
			});

			// Expanding the list also shows the back menu bar, so Back or the bar's finish button
			// can collapse it again.
			bgImageListView.setOnShowListListener(new BgImageListView.OnShowListListener() {
				@Override
				public void onShowList() {
					showBackMenuBar();
				}
			});


			// A blurred background has no matching list entry, so nothing is preselected in that
			// case.
			if(!isBgBlur){
				bgImageListView.setSelectRes(collageOperationView.getBackgroundRes());
			}

			secondaryMenu.addView(bgImageListView);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			bgImageListView.clearAnimation();
			bgImageListView.startAnimation(animation);
		}
	}


	/**
	 * Toggles the back menu bar. When it is null, the bar is created and shown with the up
	 * animation. Otherwise it is removed with the down animation and the field is cleared.
	 */
	private void showBackMenuBar(){
		if(backSuperiorMenuBar == null){
			backSuperiorMenuBar = new BackSuperiorMenuBar(this);
			backSuperiorMenuBar.setOnBackMenuBarListener(new BackSuperiorMenuBar.OnBackMenuBarListener() {
				@Override
				public void onClickFinish() {

					// Finishing collapses the background list and then calls this method again,
					// which takes the remove branch because the field is set.
					if(bgImageListView != null){
						bgImageListView.hideList();
					}
					showBackMenuBar();
				}
			});

			Animation upShowAnim = AnimationUtils.loadAnimation(this,
					R.anim.up_show_anim);

			backSuperiorMenuBar.clearAnimation();
			backSuperiorMenuBar.startAnimation(upShowAnim);

			toorBar.addView(backSuperiorMenuBar);
		}else{

			Animation downShowAnim = AnimationUtils.loadAnimation(this,
					R.anim.down_show_anim);
			backSuperiorMenuBar.clearAnimation();
			backSuperiorMenuBar.startAnimation(downShowAnim);
			toorBar.removeView(backSuperiorMenuBar);
			backSuperiorMenuBar = null;
		}
	}



	/**
	 * Adds a new text watermark. The editor is built in a posted runnable, so it starts after the
	 * current click has finished.
	 */
	public  void clickWatermark(){

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				instaTextView  = new InstaTextView(TemplateCollageActivity.this.getApplicationContext());
				instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
					@Override
					public void startEditing() {
					}

					@Override
					public void findshEditing() {
						// When editing ends, the editor is detached and the field is cleared, so
						// Back no longer routes to it.
						rootLayout.removeView(instaTextView);
						instaTextView = null;
					}
				});
				rootLayout.addView(instaTextView);
				instaTextView.addText();
				// The editor draws onto the collage's surface view. That surface is hidden while
				// editing.
				instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
				instaTextView.getShowTextView().setIsTouchResult(true);
				collageOperationView.getSurfaceView().setVisibility(SurfaceView.INVISIBLE);
			}
		});

	}

	/**
	 * Same flow as clickWatermark, except that it edits an existing TextDrawer and refreshes the
	 * watermark sticker when editing ends.
	 */
	@Override
	public void editTextSticker(final TextDrawer textDrawer) {

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				instaTextView  = new InstaTextView(TemplateCollageActivity.this.getApplicationContext());
				instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
					@Override
					public void startEditing() {
					}

					@Override
					public void findshEditing() {
						rootLayout.removeView(instaTextView);
						collageOperationView.updateWatermarkSticker();
						instaTextView = null;
					}
				});
				rootLayout.addView(instaTextView);
				instaTextView.editText(textDrawer);
				instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
				collageOperationView.getSurfaceView().setVisibility(SurfaceView.INVISIBLE);

			}
		});

	}

	/**
	 * Opens the snap caption editor, or does nothing if one is already open. The collage's snap
	 * view stays hidden until one of the three callbacks runs.
	 */
	public void clickSnap(TextView textView) {

		if (snapEditView == null) {
			snapEditView = new SnapEditView(this);
			snapEditView.setListener(new SnapEditView.SnapEditListener() {
				@Override
				public void doneEdit(CharSequence charSequence,int progress) {
					collageOperationView.addSnapText(charSequence);
					collageOperationView.showSnapView();
					collageOperationView.setSnapAlpha(progress);
					removeSnapEditView();
				}

				@Override
				public void changeText(int progress) {
					collageOperationView.showSnapView();
					collageOperationView.setSnapAlpha(progress);
					removeSnapEditView();
				}

				@Override
				public void remove() {
					collageOperationView.showSnapView();
					collageOperationView.removeSelectSnap();
					removeSnapEditView();
				}
			});
			if (textView != null) snapEditView.setSelectText(textView);
			snapEditView.showEditView();
			collageOperationView.hideSnapView();
			rootLayout.addView(snapEditView);
		}
	}

	/**
	 * Detaches the snap editor and clears the field, so clickSnap can open a new one.
	 */
	public void removeSnapEditView() {
		if (snapEditView != null) {
			rootLayout.removeView(snapEditView);
			snapEditView = null;
		}
	}

	/**
	 * Opens the filter bar for the whole collage, or does nothing while a filter bar is already
	 * open. It uses a built-in icon as the preview image and preselects the last filter applied to
	 * all cells.
	 */
	private void onClickAllFliter(){
		if(filterView == null){
			hideAllBar();
			Bitmap oriSBitmap = BitmapUtil.getImageFromResourceFile(getResources(),R.mipmap.img_filter_icon);
			filterView = new FilterBarView(this, oriSBitmap);
			// The preview bitmap is recycled right after the bar is built. FilterBarView must
			// therefore not draw from it after construction.
			if(oriSBitmap != null && !oriSBitmap.isRecycled()){
				oriSBitmap.recycle();
			}
			filterView.setmListener(new OnFilterAllListener());

			secondaryMenu.addView(filterView);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			filterView.clearAnimation();
			filterView.setAnimation(animation);
			filterView.selectFilter(allSeletType);
		}
	}


	/**
	 * Closes the template list and the four secondary bars. The filter bar and the background list
	 * are disposed as well. The single-picture bar and the back menu bar are not touched.
	 */
	private void hideAllBar(){

		if(iconListView.getVisibility() == View.VISIBLE){
			iconListView.setVisibility(RecyclerView.GONE);
		}

		if(adjustBarView != null){
			Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			adjustBarView.clearAnimation();
			adjustBarView.setAnimation(hideAnimation);
			secondaryMenu.removeView(adjustBarView);
			adjustBarView = null;
		}

		if(filterView != null){
			Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			filterView.clearAnimation();
			filterView.setAnimation(hideAnimation);
			secondaryMenu.removeView(filterView);
			filterView.dispose();
			filterView = null;
		}

		if(bgImageListView != null){
			Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			bgImageListView.clearAnimation();
			bgImageListView.setAnimation(hideAnimation);
			secondaryMenu.removeView(bgImageListView);
			bgImageListView.dispose();
			bgImageListView = null;
		}



		if(scaleBarView != null){
			Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			scaleBarView.clearAnimation();
			scaleBarView.setAnimation(hideAnimation);
			secondaryMenu.removeView(scaleBarView);
			scaleBarView = null;
		}
	}

	/**
	 * Switches to cell editing. When the single-picture bar is already showing because another
	 * cell was tapped, it is replaced without animation and the sticker view is left as it is. A
	 * per-cell filter bar is added only for cells that have an original image URI.
	 */
	private void showSinglePicBar() {
		boolean isAnim = true;

		if(bottomBarView != null){
			toorBar.removeView(bottomBarView);
			bottomBarView = null;
		}

		if(singlePicBarView != null){
			toorBar .removeView(singlePicBarView);
			singlePicBarView = null;
			isAnim = false;
		}
		hideAllBar();

		singlePicBarView =  new SinglePicBarView(this);
		singlePicBarView.setSinglePicListener(new SinglePicBarView.SinglePicListener() {
					@Override
					public void onClick(SinglePicBarView.SinglePicBtns select) {
                        if(select == SinglePicBarView.SinglePicBtns.BREAK){
							collageOperationView.cancelSelectLayout();
							hideSinglePicBar();
						}else if(select == SinglePicBarView.SinglePicBtns.REPLACE){
							showSelectPhotoFragment();
						}else if(select == SinglePicBarView.SinglePicBtns.FLIP){
							collageOperationView.flipVertical();
						}else if(select == SinglePicBarView.SinglePicBtns.MIRROR){
							collageOperationView.flipHorizontal();
						}else if(select == SinglePicBarView.SinglePicBtns.ROTATE){
                            collageOperationView.rotationSelectLayout();
                        }else if(select == SinglePicBarView.SinglePicBtns.CIRCULAR){
							collageOperationView.changeShapeSelectLayout();
						}else if(select == SinglePicBarView.SinglePicBtns.ZOOM_IN){
                            collageOperationView.imageZoomIn();
                        }else if(select == SinglePicBarView.SinglePicBtns.ZOOM_OUT){
                            collageOperationView.imageZoomOut();
                        }
           }
		});

		if(isAnim) {

			Animation upShowAnim = AnimationUtils.loadAnimation(this,
					R.anim.up_show_anim);
			singlePicBarView.clearAnimation();
			singlePicBarView.setAnimation(upShowAnim);

		}

		toorBar.addView(singlePicBarView);


		if(filterView != null){
			secondaryMenu.removeView(filterView);
			filterView.dispose();
			filterView = null;
		}

		SelectedLayout selectedLayout= collageOperationView.getSelectedLayout();
		// Assumes the collage always returns a SelectedLayout when a cell is selected. Only the
		// image cell inside it is checked for null.
		ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
		if( imageLayout ==null ||  imageLayout.getOriImageUri()==null){

		}else{
			// Filter previews use a 300px crop of the cell's original image, not its current
			// filtered bitmap. The crop is recycled once the bar is built.
			Bitmap oriSBitmap = BitmapCrop.CropItemImage(this, imageLayout.getOriImageUri(), 300);

			filterView = new FilterBarView(this, oriSBitmap);

			if(oriSBitmap != null && !oriSBitmap.isRecycled()){
				oriSBitmap.recycle();
			}

			filterView.setmListener(new OnFilterListener());

			secondaryMenu.addView(filterView);
			if(isAnim) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
				filterView.clearAnimation();
				filterView.setAnimation(animation);
			}
			// Highlights the filter the cell already has.
			filterView.selectFilter(imageLayout.getGpuFilterType());
		}

		if(isAnim){
			collageOperationView.hideStickerView();
		}

	}

	/**
	 * Leaves cell editing. It shows the template list, removes the single-picture bar and the
	 * filter bar, and rebuilds the bottom bar with its shadow icon taken from the shared flag.
	 */
	private void hideSinglePicBar() {
		if(iconListView != null){
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			iconListView.clearAnimation();
			iconListView.setAnimation(animation);
			iconListView.setVisibility(View.VISIBLE);
		}
		if(singlePicBarView != null){
			Animation downShowAnim = AnimationUtils.loadAnimation(this,
					R.anim.down_show_anim);
			singlePicBarView.clearAnimation();
			singlePicBarView.setAnimation(downShowAnim);
			toorBar.removeView(singlePicBarView);
			singlePicBarView = null;
		}

		if(filterView != null){
			Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			filterView.clearAnimation();
			filterView.setAnimation(hideAnimation);
			secondaryMenu.removeView(filterView);
			filterView.dispose();
			filterView = null;
		}


		collageOperationView.cancelSelectLayout();
		collageOperationView.showStickerView();

		bottomBarView = new BottomBarView(this);
		bottomBarView.setShadowImage(BottomBarView.ShadowSelected);
		bottomBarView.setBottomBarListener(this);
		toorBar.addView(bottomBarView);

	}




	/**
	 * Applies the chosen filter to every cell, one after another, through recursionFilter. The
	 * progress dialog shown here is dismissed when the chain passes the last cell.
	 */
	protected class OnFilterAllListener implements FilterBarView.OnFilterBarViewListener{

		@Override
		public void resourceFilterChanged(WBRes resouce, String category,
										  int curFolderSelPos, int itemPos) {

			List<ImageLayout> imageLayoutList = collageOperationView.getPuzzle().getImageLayouts();

			if(imageLayoutList != null && resouce != null) {
				showProcessDialog();
				recursionFilter(imageLayoutList, 0, (GPUFilterRes) resouce);
			}

			// Records the choice so onClickAllFliter can preselect it the next time it opens.
			if(resouce instanceof GPUFilterRes){
				allSeletType = ((GPUFilterRes)resouce).getFilterType();
			}
		}

		@Override
		public void onFilterBarDisappear() {

		}
	}
	/**
	 * Applies the chosen filter to the selected cell only, with the same crop-then-filter steps
	 * that recursionFilter runs for each cell.
	 */
	protected class OnFilterListener implements FilterBarView.OnFilterBarViewListener{

		@Override
		public void resourceFilterChanged(WBRes resouce, String category,
										  int curFolderSelPos, int itemPos) {
			final GPUFilterRes filterRes = (GPUFilterRes)resouce;
			showProcessDialog();
			SelectedLayout selectedLayout = collageOperationView.getSelectedLayout();

			final ImageLayout layout = selectedLayout.getSelectedImageLayout();
			if(layout==null)return;
			int size = layout.getImageSize ();
			// Each filter starts from the original URI cropped to the cell's size. Picking filter
			// B after filter A therefore gives B alone, not both.
			final Uri uri = layout.getOriImageUri();
			AsyncBitmapCropExecute.asyncBitmapCrop(TemplateCollageActivity.this, uri, size, new OnBitmapCropListener() {
				@Override
				public void onBitmapCropFinish(Bitmap bmp) {
					GPUFilter.asyncFilterForType(TemplateCollageActivity.this, bmp,filterRes.getFilterType(),new OnPostFilteredListener() {
						@Override
						public void postFiltered(Bitmap result) {
							// The old bitmap is detached before it is recycled, so the cell never
							// holds a recycled bitmap. The new one keeps the cell's current
							// display matrix.
							Bitmap b = layout.getmBitmap();
							layout.setImageBitmap(null);
							if(b != null && !b.isRecycled()){
								b.recycle();
							}

							layout.setImageBitmap(result,layout.getDisplayMatrix(),1.0f,4.0f);
							layout.setGpuFilterType(filterRes.getFilterType());
							dismissProcessDialog();
						}
					});

				}
			});
		}

		@Override
		public void onFilterBarDisappear() {
		}
	}

	/**
	 * Filters cells one at a time. Each step crops and filters cell index, installs the result and
	 * then posts step index + 1. With 3 cells the steps run for 0, 1 and 2, and index 3 reaches
	 * the size check and dismisses the dialog.
	 */
	private void recursionFilter(final List<ImageLayout> imageLayoutList, final int index , final GPUFilterRes filterRes){

		ImageLayout layout = null ;

		if(imageLayoutList == null || index >= imageLayoutList.size()) {
			dismissProcessDialog();
		}else{
			layout = imageLayoutList.get(index);

			if(layout == null)return;
			final ImageLayout finalLayout = layout;

			int size = layout.getImageSize();

			final Uri uri = layout.getOriImageUri();
			AsyncBitmapCropExecute.asyncBitmapCrop(TemplateCollageActivity.this, uri, size, new OnBitmapCropListener() {
				@Override
				public void onBitmapCropFinish(Bitmap bmp) {
					GPUFilter.asyncFilterForType(TemplateCollageActivity.this, bmp,filterRes.getFilterType(),new OnPostFilteredListener() {
						@Override
						public void postFiltered(Bitmap result) {
							Bitmap b = finalLayout.getmBitmap();
							finalLayout.setImageBitmap(null);
							if(b != null && !b.isRecycled()){
								b.recycle();
							}
							finalLayout.setImageBitmap(result,finalLayout.getDisplayMatrix(),1.0f,4.0f);
							finalLayout.setGpuFilterType(filterRes.getFilterType());

							// The next step is posted to the main handler, not called directly, so
							// each cell's result is installed before the next crop begins.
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
	}

	private  void toMailFeedback(Activity activity){

		try {
			String[] mailto = { "feedback@mail.example" }; //邮件发送地址
			String[] cc = new String[0];

			Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

			sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
			sendIntent.putExtra(Intent.EXTRA_CC, cc);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
			sendIntent.setType("message/rfc822");
			Intent.createChooser(sendIntent, "Choose Email Client");

			activity.startActivity(sendIntent);
		}catch (Throwable t){
			t.printStackTrace();
		}
	}

	/**
	 * Starts loading a Facebook native ad into the "admob_ad" container. A background thread
	 * probes the Graph host with a 3-second connect timeout. A failure there, or an ad error,
	 * falls back to the AdLoader banner.
	 */
	private void loadNativeChart() {

		nativeAdFacebook = new NativeAd(this, SysConfig.facebook_banner_collage_id);

		//异步线程 进行网络判断
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any connection failure of the probe schedules the fallback banner.
				try {
					URL url = new URL("https://graph.facebook.com/");
					HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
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

		// Set a listener to get notified when the ad was loaded.
		nativeAdFacebook.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				// On a load error the fallback banner takes over the same container.
				loadAdmobNormalAd();
				Log.i("MyData"," ad error " +error.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				addNativeAd((NativeAd) ad);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});

		try {
			nativeAdFacebook.loadAd();
		}catch (Exception e){
			e.printStackTrace();
			Log.i("MyData"," exception ...  ");
		}
	}

	/**
	 * The probe calls this from its worker thread. Posting to the main handler with a 100ms delay
	 * makes loadAdmobNormalAd run on the main thread.
	 */
	public void selayedShowAdmob() {
		if(handler != null){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadAdmobNormalAd();
				}
			}, 100);
		}
	}

	/**
	 * Shows a loaded native ad. The previous ad's view registration is dropped, the container is
	 * emptied, and the banner layout is inflated, filled and added.
	 */
	public synchronized void addNativeAd(NativeAd ad) {
		if(nativeAdFacebook == null || this == null) return;
		if(nativeAdFacebook != null){
			nativeAdFacebook.unregisterView();
			nativeAdFacebook = null;
		}

		nativeView = (FrameLayout) findViewById(R.id.admob_ad);
		nativeView.removeAllViews();

		nativeAdFacebook = ad;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		facebookNativeView = inflater.inflate(R.layout.facebook_banner, null);


		inflateAd(ad, facebookNativeView);

		nativeView.addView(facebookNativeView);

	}

	/**
	 * Fills the banner's title, body and icon from the ad. registerViewForInteraction lets the ad
	 * SDK track clicks and impressions on the whole view.
	 */
	public void inflateAd(NativeAd nativeAd, View v ) {
/* 设置视图属性 */

		ImageView mNativeAdIcon = (ImageView)v.findViewById(R.id.nativeAdIcon);
		TextView mNativeAdTitle = (TextView)v.findViewById(R.id.nativeAdTitle);
		TextView mNativeAdBody = (TextView)v.findViewById(R.id.nativeAdBody);

/* 设置文本 */
		mNativeAdTitle.setText(nativeAd.getAdTitle());
		mNativeAdBody.setText(nativeAd.getAdBody());

/* 下载和显示Icon */
		NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, mNativeAdIcon);

/* 将AdView注册到NativeAd */
		nativeAd.registerViewForInteraction(v);
	}


	/**
	 * Skipped when SysInfoUtil reports that a WebView may not open. Otherwise it shows the
	 * container and loads the default AdLoader banner with the collage id. Exceptions are ignored,
	 * so a failed load leaves the container empty.
	 */
	protected void loadAdmobNormalAd() {

		if (!SysInfoUtil.isWebViewMayNotOpen(this)) {
			try{
				FrameLayout adContainer = (FrameLayout) findViewById(R.id.admob_ad);
				adContainer.setVisibility(View.VISIBLE);
				AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
				adLoader.loadAdView(this, adContainer, SysConfig.admob_collage_id);
			}catch(Exception e){}
		}
	}


	private void loadFacebookAD(){
		FrameLayout adContainer = (FrameLayout) findViewById(R.id.admob_ad);
		float adHeight = this.getResources().getDimension(R.dimen.ad_height);
		adView = new AdView(this, SysConfig.FACEBOOK_AD, adHeight> ScreenInfoUtil.dip2px(this,50)?AdSize.BANNER_HEIGHT_90:AdSize.BANNER_HEIGHT_50);
		adContainer.addView(adView);

		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				loadAdmobNormalAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});
// Request an ad
		adView.loadAd();
	}

	/**
	 * Marks key as seen by storing "1" under it in the "menu" preferences.
	 */
	private void addFirst(String key) {
		PreferencesUtil.save(this, "menu", key, "1");
	}

	/**
	 * Returns true only the first time it is called for a key, and marks the key at that moment.
	 * For "addSticker", the first call returns true and every later call returns false, across
	 * launches as well.
	 */
	private boolean isFirst(String key) {
		String result = PreferencesUtil.get(this, "menu", key);
		if ("1".equals(result)) {
			return false;
		} else {
			addFirst(key);
			return true;
		}
	}

}
