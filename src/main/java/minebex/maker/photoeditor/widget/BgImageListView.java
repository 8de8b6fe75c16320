/*
 * A bottom panel for choosing a collage background from nine categories. It shows a row of icon
 * buttons, and tapping one swaps that row for a single horizontal RecyclerView holding that
 * category's items. Each category adapter is built on the first tap and reused after that. Item
 * taps look up a BgImageRes by position and category in BgImageManager, record it in selectRes and
 * pass it to BgItemClickListener. The blur category instead passes a Uri to ClickBlurListener and
 * clears selectRes. When a category is reopened, selectRes decides which item, if any, is
 * highlighted, and dispose releases every adapter and button icon.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.instatextview.utils.SelectorImageView;
import photo.grid.lib.resource.WBRes;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.application.CollageQuickApplication;
import minebex.maker.photoeditor.resource.BgImageManager;
import minebex.maker.photoeditor.resource.BgImageRes;
import minebex.maker.photoeditor.resource.BgResType;
import minebex.maker.photoeditor.view.CollageOperationView;
import minebex.maker.photoeditor.widget.adapters.BgImageBlurListAdapter;
import minebex.maker.photoeditor.widget.adapters.BgImageListAdapter;

public class BgImageListView extends FrameLayout {
	/**
	 * Built with no looper argument, so it posts to the thread that constructed the view; only the
	 * resize and scroll-hint runnables in onSizeChanged use it.
	 */
	private Handler handler = new Handler();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The last resource picked from a non-blur list, or null before any pick or after a blur pick.
     * Each category method compares its type with its own category to choose the highlighted
     * position.
     */
    private BgImageRes selectRes;
	/**
	 * The button bar and the item list take turns: showListLayout and showBtnsLayout always make
	 * one VISIBLE and the other GONE.
	 */
	private View btnsLayout, listLayout;
    /**
     * One adapter per category, null until that category is first opened and set back to null by
     * dispose.
     */
    private BgImageListAdapter bgImageColorListAdapter, bgImageTileListAdapter, bgImageTextureListAdapter;
    private BgImageListAdapter bgImageWatercolorListAdapter, bgImageLoveListAdapter, bgImageKimoListAdapter;
	private BgImageListAdapter bgImageRushListAdapter, bgImageTriangleListAdapter;
	/**
	 * Each button is wired in iniView to one category method and has its icon released in dispose.
	 */
	private SelectorImageView colorBtn, tileBtn, textureBtn, watercolorBtn, loveBtn, kimoBtn, rushBtn, triangleBtn;
	
	private TextView colorText, tileText, textureText, watercolorText, loveText, kimoText, rushText, triangleText;
    private BgItemClickListener clickListener;
	private OnShowListListener onShowListListener;
    private BgImageManager bgImageManager;
    private CollageOperationView.CollageLoadingListener loadingListener;
    /**
     * May be null; the blur adapter then receives null instead of the puzzle's image layouts.
     */
    private LayoutPuzzle puzzle;

    public BgImageListView(Context context, LayoutPuzzle puzzle) {
        super(context);
        this.puzzle = puzzle;
        // Everything is built here, so the view is complete as soon as the constructor returns.
        iniView();
    }

    /**
     * Assigned only on screens narrower than barWidthDp; it stays null on wide screens, which
     * turns off the scroll hint in onSizeChanged.
     */
    private HorizontalScrollView bottomScroll;

    private BgImageBlurListAdapter bgImageBlurListAdapter;
	private SelectorImageView blurBtn;
	private TextView blurText;

	/**
	 * Read when a blur item is tapped, not when the blur adapter is built, so it can be set or
	 * replaced at any time.
	 */
	private BgImageBlurListAdapter.ClickBlurListener clickBlurListener;

    private void iniView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can find them.
        mInflater.inflate(R.layout.view_bg_image_list, this, true);
        btnsLayout = findViewById(R.id.bg_select_type_ll);
		listLayout = findViewById(R.id.bg_select_layout);

		colorBtn = (SelectorImageView) findViewById(R.id.btn_color_bg);
		blurBtn = (SelectorImageView) findViewById(R.id.btn_blur_bg);
		tileBtn = (SelectorImageView) findViewById(R.id.btn_tile_bg);
		textureBtn = (SelectorImageView) findViewById(R.id.btn_texture_bg);
		watercolorBtn = (SelectorImageView) findViewById(R.id.btn_watercolor_bg);
		loveBtn = (SelectorImageView) findViewById(R.id.btn_love_bg);
		kimoBtn = (SelectorImageView) findViewById(R.id.btn_kimo_bg);
		rushBtn = (SelectorImageView) findViewById(R.id.btn_rush_bg);
		triangleBtn = (SelectorImageView) findViewById(R.id.btn_triangle_bg);

        // The normal and pressed paths are the same asset for every button, so the icons do not
        // change while pressed.
        colorBtn.setImgPath("bg_icons/img_color.png");
        colorBtn.setImgPressedPath("bg_icons/img_color.png");
        blurBtn.setImgPath("bg_icons/img_blur.png");
        blurBtn.setImgPressedPath("bg_icons/img_blur.png");
        tileBtn.setImgPath("bg_icons/img_pattern.png");
        tileBtn.setImgPressedPath("bg_icons/img_pattern.png");
        textureBtn.setImgPath("bg_icons/img_texture.png");
        textureBtn.setImgPressedPath("bg_icons/img_texture.png");
        watercolorBtn.setImgPath("bg_icons/img_watercolor.png");
        watercolorBtn.setImgPressedPath("bg_icons/img_watercolor.png");
        loveBtn.setImgPath("bg_icons/img_love.png");
        loveBtn.setImgPressedPath("bg_icons/img_love.png");
        kimoBtn.setImgPath("bg_icons/img_kimo.png");
        kimoBtn.setImgPressedPath("bg_icons/img_kimo.png");
        rushBtn.setImgPath("bg_icons/img_rush.png");
        rushBtn.setImgPressedPath("bg_icons/img_rush.png");
        triangleBtn.setImgPath("bg_icons/img_triangle.png");
        triangleBtn.setImgPressedPath("bg_icons/img_triangle.png");
        // The images are loaded only after both paths are set, and they stay held until dispose
        // calls releaseImage on each button.
        colorBtn.loadImage();
        blurBtn.loadImage();
        tileBtn.loadImage();
        textureBtn.loadImage();
        watercolorBtn.loadImage();
        loveBtn.loadImage();
        kimoBtn.loadImage();
        rushBtn.loadImage();
        triangleBtn.loadImage();

		colorText = (TextView) findViewById(R.id.btn_color_text);
		blurText = (TextView) findViewById(R.id.btn_blur_text);
		tileText = (TextView) findViewById(R.id.btn_tile_text);
		textureText = (TextView) findViewById(R.id.btn_texture_text);
		watercolorText = (TextView) findViewById(R.id.btn_watercolor_text);
		loveText = (TextView) findViewById(R.id.btn_love_text);
		kimoText = (TextView) findViewById(R.id.btn_kimo_text);
		rushText = (TextView) findViewById(R.id.btn_rush_text);
		triangleText = (TextView) findViewById(R.id.btn_triangle_text);

		// Every label uses the typeface held in a static field of the application class.
		colorText.setTypeface(CollageQuickApplication.TextFont);
		blurText.setTypeface(CollageQuickApplication.TextFont);
		tileText.setTypeface(CollageQuickApplication.TextFont);
		textureText.setTypeface(CollageQuickApplication.TextFont);
		watercolorText.setTypeface(CollageQuickApplication.TextFont);
		loveText.setTypeface(CollageQuickApplication.TextFont);
		kimoText.setTypeface(CollageQuickApplication.TextFont);
		rushText.setTypeface(CollageQuickApplication.TextFont);
		triangleText.setTypeface(CollageQuickApplication.TextFont);


		// Each listener only forwards to its category method, which does all the adapter and
		// layout switching.
		colorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickColorBar();
			}
		});
		blurBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBlurBar();
			}
		});
		tileBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTileBar();
			}
		});
		textureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTextureBar();
			}
		});
		watercolorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickWatercolorBar();
			}
		});
		loveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLovecolorBar();
			}
		});
		kimoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickKimocolorBar();
			}
		});
		rushBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRushcolorBar();
			}
		});
		triangleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTrianglecolorBar();
			}
		});

	    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// One RecyclerView serves every category; only its adapter is swapped, so the horizontal
		// orientation is set once here.
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

    	// Kept in a field so the item listeners and the highlight lookups share one manager.
    	bgImageManager = BgImageManager.getInstance(getContext());
		// On wide screens the button bar fills the screen instead of scrolling
		if(ScreenInfoUtil.screenWidthDp(getContext())>barWidthDp){
			// For example, a 900 dp wide screen takes this branch and the bar is pinned to the
			// full screen width in pixels; a 360 dp screen keeps the scroll view and its
			// reference.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ScreenInfoUtil.screenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT);

			// This is the same view as btnsLayout; its minimum width and layout params are both
			// set so it spans the screen.
			View barLayout = findViewById(R.id.bg_select_type_ll);
			barLayout.setMinimumWidth(ScreenInfoUtil.screenWidth(getContext()));
			barLayout.setLayoutParams(lp);

		} else {
			bottomScroll = (HorizontalScrollView) findViewById(R.id.bottom_bar_scroll);
		}
	}

	/**
	 * Used both as the screen-width threshold in iniView and as the distance of the scroll hint.
	 */
	private final static int barWidthDp = 820;
	@Override
	protected void  onSizeChanged (int w, int h, int oldw, int oldh){
		super.onSizeChanged(w,h,oldw,oldh);

        // On small screens every button is forced to a 50 dp square. This runs on every size
        // change, but the result is the same each time.
        if(SysConfig.isMinScreen()){
            // The layout-parameter changes are posted so they run after the current layout pass
            // instead of asking for a new layout from inside it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int widthDp = 50;
                    int width = ScreenInfoUtil.dip2px(getContext(), widthDp);
                    // The cast needs each button's parent to be a LinearLayout, or it throws
                    // ClassCastException.
                    LinearLayout.LayoutParams colorLp = (LinearLayout.LayoutParams)colorBtn.getLayoutParams();
                    colorLp.width = width;
                    colorLp.height = width;
                    colorBtn.setLayoutParams(colorLp);

                    LinearLayout.LayoutParams blurlp = (LinearLayout.LayoutParams)blurBtn.getLayoutParams();
                    blurlp.width = width;
                    blurlp.height = width;
                    blurBtn.setLayoutParams(blurlp);

                    LinearLayout.LayoutParams tileLp = (LinearLayout.LayoutParams)tileBtn.getLayoutParams();
                    tileLp.width = width;
                    tileLp.height = width;
                    tileBtn.setLayoutParams(tileLp);

                    LinearLayout.LayoutParams textureLp = (LinearLayout.LayoutParams)textureBtn.getLayoutParams();
                    textureLp.width = width;
                    textureLp.height = width;
                    textureBtn.setLayoutParams(textureLp);

                    LinearLayout.LayoutParams watercolorLp = (LinearLayout.LayoutParams)watercolorBtn.getLayoutParams();
                    watercolorLp.width = width;
                    watercolorLp.height = width;
                    watercolorBtn.setLayoutParams(watercolorLp);

                    LinearLayout.LayoutParams loveLp = (LinearLayout.LayoutParams)loveBtn.getLayoutParams();
                    loveLp.width = width;
                    loveLp.height = width;
                    loveBtn.setLayoutParams(loveLp);

                    LinearLayout.LayoutParams kimoLp = (LinearLayout.LayoutParams)kimoBtn.getLayoutParams();
                    kimoLp.width = width;
                    kimoLp.height = width;
                    kimoBtn.setLayoutParams(kimoLp);

                    LinearLayout.LayoutParams rushLp = (LinearLayout.LayoutParams)rushBtn.getLayoutParams();
                    rushLp.width = width;
                    rushLp.height = width;
                    rushBtn.setLayoutParams(rushLp);

                    LinearLayout.LayoutParams triangleLp = (LinearLayout.LayoutParams)triangleBtn.getLayoutParams();
                    triangleLp.width = width;
                    triangleLp.height = width;
                    triangleBtn.setLayoutParams(triangleLp);
                }
            });
        }

		// Scroll the bar forth and back once to show that it can be scrolled
		if(isScroll){
			// isScroll is static, so the hint plays at most once per process across all instances.
			// It is cleared only when a scroll view exists, so wide screens never use it up.
			if(bottomScroll!=null) {
				isScroll = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						// Scrolls forward after 1000 ms; HorizontalScrollView stops at the edge of
						// its scroll range, so an 820 dp step cannot overshoot the bar's end.
						bottomScroll.smoothScrollBy(ScreenInfoUtil.dip2px(getContext(), barWidthDp), 0);
					}
				}, 1000);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Scrolls back by the same amount at 2300 ms, 1.3 s after the forward
						// scroll, returning the bar to where it started.
						bottomScroll.smoothScrollBy(-ScreenInfoUtil.dip2px(getContext(), barWidthDp), 0);
					}
				}, 2300);
			}
		}
	}
	private static boolean isScroll = true;


    public void setClickBlurListener(BgImageBlurListAdapter.ClickBlurListener clickBlurListener) {
        this.clickBlurListener = clickBlurListener;
    }

    /**
     * The blur adapter takes this listener only when it is first built, so it must be set before
     * the first blur tap; later changes do not reach an existing adapter.
     */
    public void setLoadingListener(CollageOperationView.CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    //Click bg_button------------------------------------------------------------
    private void clickBlurBar(){
		// The blur adapter is built on the first tap only. Its inner listener forwards to the
		// clickBlurListener field instead of passing that field directly, so a listener set later
		// still gets the taps.
		if (bgImageBlurListAdapter == null){
            if(puzzle!=null) {
                bgImageBlurListAdapter = new BgImageBlurListAdapter(getContext(), puzzle.getImageLayouts(), loadingListener);
            }else {
                bgImageBlurListAdapter = new BgImageBlurListAdapter(getContext(), null, loadingListener);
            }

			bgImageBlurListAdapter.setClickBlurListener(new BgImageBlurListAdapter.ClickBlurListener() {
				@Override
				public void onClickItem(Uri bgBlurUri) {
					// A blur pick is a Uri, not a BgImageRes, so the selection is cleared; the
					// next category list that opens then shows nothing highlighted.
					selectRes = null;

					if(clickBlurListener!=null){
						clickBlurListener.onClickItem(bgBlurUri);
					}
				}
			});
		}
        
        if(onShowListListener!= null) {
    		onShowListListener.onShowList();
    	}
        // The highlight is cleared through a static setter on the adapter class. For example,
        // after a COLOR pick, selectRes is COLOR, so the blur list opens with -1. After a blur
        // pick, selectRes is null, so the blur highlight is kept.
        if (selectRes != null && selectRes.getBgType() != BgResType.IMAGE){
			BgImageBlurListAdapter.setSelectpos(-1);
        }
    	
        // Replaces whatever adapter was shown before; that adapter is not disposed and stays in
        // its field for reuse.
        recyclerView.setAdapter(bgImageBlurListAdapter);
        showListLayout();
    }

    private void clickColorBar(){
        // Every category method from here to clickTrianglecolorBar works the same way: build and
        // wire the adapter once, notify onShowListListener, work out the highlight, set the
        // adapter, then animate the list in.
        if (bgImageColorListAdapter == null){
        	bgImageColorListAdapter= new BgImageListAdapter(getContext(), BgResType.COLOR);
        	bgImageColorListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BgImageManager manager = BgImageManager.getInstance(getContext());
					WBRes res = manager.getRes(position, BgResType.COLOR);
					// selectRes is updated only when a click listener is set, so without one a tap
					// changes nothing here.
					if (clickListener != null) {
						selectRes = (BgImageRes) res;
						clickListener.onClickRes((BgImageRes) res);
					}
				}
			});
        }

		if(onShowListListener!= null) {
            onShowListListener.onShowList();
        }

        // -1 means no item is highlighted. Only a selection from this same category is looked up
        // in bgImageManager, so a TILE pick opens the color list unhighlighted.
        int pos = -1;
        if (selectRes != null && selectRes.getBgType() == BgResType.COLOR) {
            pos = bgImageManager.indexOf(selectRes, BgResType.COLOR);
        }
        // The position is reset on every open, not just the first, so a pick made in another
        // category since the last visit clears this list's old highlight.
        bgImageColorListAdapter.setSelectPos(pos);

        recyclerView.setAdapter(bgImageColorListAdapter);
        showListLayout();
        
    }
    
    private void clickTileBar(){
        // Same pattern as clickColorBar, with TILE as the category used for both the lookup and
        // the highlight.
        if (bgImageTileListAdapter == null){
        	bgImageTileListAdapter= new BgImageListAdapter(getContext(), BgResType.TILE);
        	bgImageTileListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Uses the shared bgImageManager field, while the color listener calls
					// getInstance again.
					WBRes res = bgImageManager.getRes(position, BgResType.TILE);
					if (clickListener != null) {
						selectRes = (BgImageRes) res;
						clickListener.onClickRes((BgImageRes) res);
					}
				}
			});
        }

		if(onShowListListener!= null) {
            onShowListListener.onShowList();
        }
		int pos = -1;
        if (selectRes != null && selectRes.getBgType() == BgResType.TILE) {
        	pos = bgImageManager.indexOf(selectRes, BgResType.TILE);
        }
        bgImageTileListAdapter.setSelectPos(pos);
        recyclerView.setAdapter(bgImageTileListAdapter);
        showListLayout();
    }
    
    private void clickTextureBar(){
        // Same pattern with TEXTURE; the adapter is kept after this first build even when other
        // categories are shown.
        if (bgImageTextureListAdapter == null){
        	bgImageTextureListAdapter= new BgImageListAdapter(getContext(), BgResType.TEXTURE);
        	bgImageTextureListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					WBRes res = bgImageManager.getRes(position, BgResType.TEXTURE);
					if (clickListener != null) {
						selectRes = (BgImageRes) res;
						clickListener.onClickRes((BgImageRes) res);
					}
				}
			});
        }
        if(onShowListListener!= null) {
            onShowListListener.onShowList();
        }
		int pos = -1;
        if (selectRes != null && selectRes.getBgType() == BgResType.TEXTURE) {
        	pos = bgImageManager.indexOf(selectRes, BgResType.TEXTURE);
        }
        
        bgImageTextureListAdapter.setSelectPos(pos);
        recyclerView.setAdapter(bgImageTextureListAdapter);
        showListLayout();
    }

    private void clickWatercolorBar(){
        // Same pattern with WATERCOLOR.
        if (bgImageWatercolorListAdapter == null){
        	bgImageWatercolorListAdapter= new BgImageListAdapter(getContext(), BgResType.WATERCOLOR);
        	bgImageWatercolorListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					WBRes res = bgImageManager.getRes(position, BgResType.WATERCOLOR);
					if (clickListener != null) {
						selectRes = (BgImageRes) res;
						clickListener.onClickRes((BgImageRes) res);
					}
				}
			});
        }
        if(onShowListListener!= null) {
            onShowListListener.onShowList();
        }
		int pos = -1;
        if (selectRes != null && selectRes.getBgType() == BgResType.WATERCOLOR) {
        	pos = bgImageManager.indexOf(selectRes, BgResType.WATERCOLOR);
        }
        
        bgImageWatercolorListAdapter.setSelectPos(pos);
        recyclerView.setAdapter(bgImageWatercolorListAdapter);
        showListLayout();
    }
    
    private void clickLovecolorBar(){
        // Same pattern with LOVE.
        if (bgImageLoveListAdapter == null){
        	bgImageLoveListAdapter= new BgImageListAdapter(getContext(), BgResType.LOVE);
        	bgImageLoveListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
        		@Override
        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        			WBRes res = bgImageManager.getRes(position, BgResType.LOVE);
        			if (clickListener != null) {
        				selectRes = (BgImageRes) res;
        				clickListener.onClickRes((BgImageRes) res);
        			}
        		}
        	});
        }
		if(onShowListListener!= null) {
            onShowListListener.onShowList();
        }

		int pos = -1;
        if (selectRes != null && selectRes.getBgType() == BgResType.LOVE) {
        	pos = bgImageManager.indexOf(selectRes, BgResType.LOVE);
        }
        
        bgImageLoveListAdapter.setSelectPos(pos);
        recyclerView.setAdapter(bgImageLoveListAdapter);
        showListLayout();
    }
    
    private void clickKimocolorBar(){
        // Same pattern with KIMO.
        if (bgImageKimoListAdapter == null){
        	bgImageKimoListAdapter= new BgImageListAdapter(getContext(), BgResType.KIMO);
        	bgImageKimoListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
        		@Override
        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        			WBRes res = bgImageManager.getRes(position, BgResType.KIMO);
        			if (clickListener != null) {
        				selectRes = (BgImageRes) res;
        				clickListener.onClickRes((BgImageRes) res);
        			}
        		}
        	});
        }

		if(onShowListListener!= null) {
            onShowListListener.onShowList();
        }

		int pos = -1;
        if (selectRes != null && selectRes.getBgType() == BgResType.KIMO) {
        	pos = bgImageManager.indexOf(selectRes, BgResType.KIMO);
        }

        bgImageKimoListAdapter.setSelectPos(pos);
        recyclerView.setAdapter(bgImageKimoListAdapter);
        showListLayout();
    }
    
    private void clickRushcolorBar(){
        // Same pattern with RUSH.
        if (bgImageRushListAdapter == null){
        	bgImageRushListAdapter= new BgImageListAdapter(getContext(), BgResType.RUSH);
        	bgImageRushListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
        		@Override
        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        			WBRes res = bgImageManager.getRes(position, BgResType.RUSH);
        			if (clickListener != null) {
        				selectRes = (BgImageRes) res;
        				clickListener.onClickRes((BgImageRes) res);
        			}
        		}
        	});
        }
		if(onShowListListener!= null) {
            onShowListListener.onShowList();
        }

		int pos = -1;
        if (selectRes != null && selectRes.getBgType() == BgResType.RUSH) {
        	pos = bgImageManager.indexOf(selectRes, BgResType.RUSH);
        }

        bgImageRushListAdapter.setSelectPos(pos);
        recyclerView.setAdapter(bgImageRushListAdapter);
        showListLayout();
    }
    
    private void clickTrianglecolorBar(){
        // Same pattern with TRIANGLE; the highlight and the item lookup both use this one
        // category.
        if (bgImageTriangleListAdapter == null){
        	bgImageTriangleListAdapter= new BgImageListAdapter(getContext(), BgResType.TRIANGLE);
        	bgImageTriangleListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
        		@Override
        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        			WBRes res = bgImageManager.getRes(position, BgResType.TRIANGLE);
        			if (clickListener != null) {
        				selectRes = (BgImageRes) res;
        				clickListener.onClickRes((BgImageRes) res);
        			}
        		}
        	});
        }

		// The host is notified before the adapter is swapped and the list is animated in.
		if(onShowListListener!= null) {
            onShowListListener.onShowList();
        }
		int pos = -1;
        if (selectRes != null && selectRes.getBgType() == BgResType.TRIANGLE) {
        	pos = bgImageManager.indexOf(selectRes, BgResType.TRIANGLE);
        }

        bgImageTriangleListAdapter.setSelectPos(pos);
        recyclerView.setAdapter(bgImageTriangleListAdapter);
        showListLayout();
    }

	/**
	 * The host's way back from a category list to the button row; the RecyclerView keeps its
	 * current adapter while hidden.
	 */
	public void hideList() {
		showBtnsLayout();
    }

	private void showBtnsLayout() {
		// A fresh animation is loaded on each switch, and both views have any running animation
		// cleared first so the two do not overlap.
		Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.gallery_anim);
		listLayout.clearAnimation();
		btnsLayout.clearAnimation();
		// Only the view being shown gets the animation; the other is simply hidden.
		btnsLayout.setAnimation(anim);
		listLayout.setVisibility(View.GONE);
		btnsLayout.setVisibility(View.VISIBLE);
    }

	private void showListLayout() {
		Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.gallery_anim);
		listLayout.clearAnimation();
		// Mirror of showBtnsLayout: here the list is animated in and the button row is hidden.
		listLayout.setAnimation(anim);
		btnsLayout.clearAnimation();
		listLayout.setVisibility(View.VISIBLE);
		btnsLayout.setVisibility(View.GONE);
    }

    public void dispose(){
        // Each adapter is disposed and nulled, so a later tap on its category would build a fresh
        // one.
        if (bgImageBlurListAdapter != null){
        	bgImageBlurListAdapter.dispose();
        	bgImageBlurListAdapter = null;
        }
        if (bgImageTileListAdapter != null){
        	bgImageTileListAdapter.dispose();
        	bgImageTileListAdapter = null;
        }
        if (bgImageColorListAdapter != null){
        	bgImageColorListAdapter.dispose();
        	bgImageColorListAdapter = null;
        }
        if (bgImageTextureListAdapter != null){
        	bgImageTextureListAdapter.dispose();
        	bgImageTextureListAdapter = null;
        }
        if (bgImageWatercolorListAdapter != null){
        	bgImageWatercolorListAdapter.dispose();
        	bgImageWatercolorListAdapter = null;
        }
        if (bgImageLoveListAdapter != null){
        	bgImageLoveListAdapter.dispose();
        	bgImageLoveListAdapter = null;
        }
        if (bgImageKimoListAdapter != null){
        	bgImageKimoListAdapter.dispose();
        	bgImageKimoListAdapter = null;
        }
        if (bgImageRushListAdapter != null){
        	bgImageRushListAdapter.dispose();
        	bgImageRushListAdapter = null;
        }
        if (bgImageTriangleListAdapter != null){
        	bgImageTriangleListAdapter.dispose();
        	bgImageTriangleListAdapter = null;
        }
        // Releases the images loaded in iniView; the buttons still exist but their icons are no
        // longer held.
        blurBtn.releaseImage();
        tileBtn.releaseImage();
        colorBtn.releaseImage();
        textureBtn.releaseImage();
        watercolorBtn.releaseImage();
        loveBtn.releaseImage();
        kimoBtn.releaseImage();
        rushBtn.releaseImage();
        triangleBtn.releaseImage();
    }
    
    /**
     * The listener is read at tap time, and while it is null, taps on non-blur items do not update
     * selectRes.
     */
    public void setBgItemClickListener(BgItemClickListener listener){
        clickListener = listener;
    }

	public void setOnShowListListener(OnShowListListener onShowListListener) {
		this.onShowListListener = onShowListListener;
	}

    /**
     * Lets the host seed the current selection. It affects the highlight only when a category list
     * is next opened, not the list already showing.
     */
    public void setSelectRes(BgImageRes selectRes){
        this.selectRes = selectRes;
    }
    
    /**
     * Receives the BgImageRes looked up from the tapped position and category; blur picks do not
     * come through here.
     */
    public interface BgItemClickListener{
        public void onClickRes(BgImageRes res);
    }

	/**
	 * Called on each category button tap, just before that category's list replaces the button
	 * row.
	 */
	public interface OnShowListListener{
		void onShowList();
	}
 }
