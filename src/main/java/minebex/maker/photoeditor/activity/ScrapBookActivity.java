/*
 * Runs a scrapbook editor: photo URIs from the launching intent are cropped off the UI thread and
 * placed on a ScrapView in the slots of a JSON template chosen by image count, and stickers left
 * in the static StickerSwap lists are scattered at random positions. The bottom area switches
 * between a main bar (edit, group, save), an edit bar whose secondary bars set aspect ratio,
 * background, corner rounding, shadow and border, a floating group bar for adding stickers,
 * photos, text and cutouts, and a per-item bar for ordering, mirroring and rotating. Flags such as
 * isGroupBarShow and isSinglePicBarShow, together with the nullable bar fields, record which bar
 * is on screen, and the add, remove and hide helpers set and clear them. Picker and helper
 * activities report back through onActivityResult, with bitmaps handed over in static fields of
 * SwapBitmap and in BitmapIoCache. A native ad is requested at start-up, with a banner loader as
 * the fallback when it fails.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.ad.AdLoader;
import photo.grid.lib.ad.AdLoaderFactory;
import photo.grid.lib.bitmap.AsyncBitmapCropExecute;
import photo.grid.lib.bitmap.OnBitmapCropListener;
import photo.grid.lib.bitmap.multi.AsyncMultiBitmapsCrop;
import photo.grid.lib.instatextview.text.TextDrawer;
import photo.grid.lib.instatextview.textview.AndroidBug5497Workaround;
import photo.grid.lib.instatextview.textview.InstaTextView;
import photo.grid.lib.io.BitmapIoCache;
import photo.grid.lib.rate.dialog.ExitDialog;
import photo.grid.lib.sticker.core.Sticker;
import photo.grid.lib.swap.SwapBitmap;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.lib.sysutillib.SysInfoUtil;
import photo.grid.newsticker.activity.StickerMenuActivity;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerHistory;
import photo.grid.newsticker.util.StickerSwap;
import photo.grid.scrapbook.res.ScrapItem;
import photo.grid.scrapbook.res.ScrapRes;
import photo.grid.scrapbook.res.ScrapResManager;
import photo.grid.scrapbook.util.BookBuildUtil;
import photo.grid.scrapbook.view.ScrapSticker;
import photo.grid.scrapbook.widget.ScrapView;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;
import minebex.maker.photoeditor.resource.BgImageManager;
import minebex.maker.photoeditor.resource.BgImageRes;
import minebex.maker.photoeditor.resource.BlurImageRes;
import minebex.maker.photoeditor.resource.ColorRes;
import minebex.maker.photoeditor.share.ShareActivity;
import minebex.maker.photoeditor.utils.SampleAsyncMultiBitmapCrop;
import minebex.maker.photoeditor.view.EditTextStickerInterface;
import minebex.maker.photoeditor.widget.BackSuperiorMenuBar;
import minebex.maker.photoeditor.widget.ProjectionImageView;
import minebex.maker.photoeditor.widget.ScrapAdjustBarView;
import minebex.maker.photoeditor.widget.ScrapBgImageListView;
import minebex.maker.photoeditor.widget.ScrapBorderEditView;
import minebex.maker.photoeditor.widget.ScrapBottomBarView;
import minebex.maker.photoeditor.widget.ScrapBottomEditBarView;
import minebex.maker.photoeditor.widget.ScrapGroupBarView;
import minebex.maker.photoeditor.widget.ScrapScaleBarView;
import minebex.maker.photoeditor.widget.ScrapSinglePicBarView;
import minebex.maker.photoeditor.widget.adapters.BlurListAdapter;
import minebex.maker.photoeditor.widget.adapters.BorderEditAdapter;

/**
 * Serves as the listener for both bottom bars through the two onClick overloads, and as the
 * EditTextStickerInterface that opens the text editor for an existing text sticker.
 */
public class ScrapBookActivity extends FragmentActivityTemplate implements ScrapBottomEditBarView.ScrapBottomEditBarListener , ScrapBottomBarView.ScrapBottomBarListener , EditTextStickerInterface
{
	/**
	 * Canvas holding the scrap photos, stickers and background; nearly every edit goes through it
	 * and is followed by showProjection.reShow() so the preview matches.
	 */
	private ScrapView view_scrap;
	/**
	 * Template slots built from the JSON for imageNumber; setScrapBookImage pairs slot i with
	 * cropped bitmap i, so the order here decides which photo lands where.
	 */
	private List<ScrapItem> scrapItemList;
	
	private ScrapBottomEditBarView scrapBottomEditBarView;
	private ScrapBottomBarView scrapBottomBarView;
	private ScrapGroupBarView groupBarView;
	private ScrapScaleBarView scrapScaleBarView;
	private ScrapBgImageListView scrapBgImageListView;
	private ScrapAdjustBarView scrapAdjustBarView;
	private ScrapBorderEditView borderEditView;
	private ScrapSinglePicBarView scrapSinglePicBarView;
	
	/**
	 * Background resource last picked from the list; set to null when a cropped user photo becomes
	 * the background, so the list has nothing to preselect.
	 */
	private BgImageRes bgRes;
	
	/**
	 * Photo URIs for this session; starts with the launch URIs, grows with each photo added from
	 * the group bar, and is also handed to the background list view.
	 */
	private List<Uri> uriList;
	/**
	 * Stickers chosen before this screen opened, read from the static StickerSwap list in
	 * onCreate.
	 */
	private List<String> fslist;
	private ProjectionImageView showProjection;
	private ImageView triangle;
	
	/**
	 * Request codes: BG_PICK_IMAGE picks a background photo, BG_RESULT waits on the crop screen,
	 * STICKER_RESULT on the sticker menu, SCRAP_PICK_IMAGE picks a photo to add as an item,
	 * SCRAP_CUTOUT_PICK_IMAGE picks a photo for the cutout screen.
	 */
	public static final int BG_PICK_IMAGE = 1;
	public static final int BG_RESULT = 2;
	public static int STICKER_RESULT = 3;
	public static final int SCRAP_PICK_IMAGE = 4;
	public static final int SCRAP_CUTOUT_PICK_IMAGE = 5;
	
	private BackSuperiorMenuBar backSuperiorMenuBar; 
	
	private int imageNumber; // 图片的数量
	private int sys_img_quality; // 图片的质量
	private BgImageManager bgImageManager;
	private FrameLayout rootLayout;
	
	/**
	 * Canvas shapes applied by setRatio: FILL keeps the container size, ONETOONE makes it square,
	 * FOURTOFIVE makes height five quarters of width.
	 */
	public static enum Ratio{ FILL, ONETOONE, FOURTOFIVE}
	
	private StickerTypeEnum  typeEnum = StickerTypeEnum.EMOJI ;
	/**
	 * Tab index sent to the sticker menu; onCreate sets it to 1 when sticker history exists, else
	 * 0, and the menu's result overwrites it.
	 */
	private int  stickerIndex =  0 ; 
	
	private Ratio ratio = Ratio.FILL;
	private RelativeLayout scrapBottomBar;
	private RelativeLayout groupBar;
	private RelativeLayout secondaryMenu;
	private InstaTextView instaTextView;
	
	/**
	 * True from addGroupBar until the delayed removal inside removeGroupBar has run, so it stays
	 * true during the 300 ms hide animation.
	 */
	private boolean isGroupBarShow = false;
	private boolean isSinglePicBarShow = false;
	
	/**
	 * Set once a cropped user photo has become the background; clickBgListBar then leaves the list
	 * without a default selection.
	 */
	private boolean isBgPhoto = false;
	private FrameLayout fl_scrap_view;
	private List<String> stringList = new ArrayList<String>();
	
	/**
	 * Ratio button to highlight: 0 means none chosen yet, 1, 2 and 3 match FILL, 1:1 and 4:5.
	 */
	private int selectScaleBtnNum = 0;
	
	private FrameLayout nativeView;
	/**
	 * Ad container; fitSmallScreen resizes it and the ad loaders fill it.
	 */
	private View ad;
	/**
	 * Full-size overlay added over the canvas while the edit bar is showing; tapping it leaves
	 * edit mode through clickPathBar.
	 */
	private View viewMask;
	/**
	 * Second overlay, present while the group bar is open; tapping it closes the group bar.
	 */
	private View viewMask2;
	
	/**
	 * Created with the activity on the main thread, so delayedShowAdmob can use it to get back to
	 * the UI thread from the network-probe thread.
	 */
	private Handler  handler = new Handler( ) ;
	private NativeAd nativeAdFacebook;
	private View facebookNativeView;
	/**
	 * Position selected in the border colour list; 0 means no border, and it starts at 1.
	 */
	private int selectBorderColor = 1;
	
	/**
	 * Where addSticker places the next sticker; callers set tempX and tempY before each addSticker
	 * call.
	 */
	private float  tempX  =  0  ;
	private float  tempY =  0  ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Without photo URIs or pending stickers none of the set-up below runs, so only the layout
		// is shown and no views, template or ads are initialised.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scrapbook);
		Intent intent = getIntent();
		// May be null when the intent carries no "uris" extra; the checks below allow for that.
		stringList = intent.getStringArrayListExtra("uris");
		uriList = new ArrayList<Uri>();
		
		// Stickers picked before this screen opened arrive through this static list, and are
		// cleared once placed.
		fslist = StickerSwap.stringList ;
		if ((stringList != null && stringList.size() > 0)  || (fslist  !=  null  && fslist.size() >  0  )   )
		{
			if ( stringList != null  &&  stringList.size()  > 0 )
			{
				for(int i = 0; i < stringList.size(); i++)
				{
					uriList.add(Uri.parse(stringList.get(i)));
				}
			}
			
			// Defaults to 1 when the extra is missing; the count selects which template is loaded.
			imageNumber = intent.getIntExtra("image_number", 1); // 选中的图片数量
			
			sys_img_quality = SysConfig.getImageQuality(); // 选择的图片的质量
	
			// Must run before initScrap, which uses view_scrap and the bars bound here.
			iniView();
			// 获取图片数量的模板资源
			ScrapResManager scrapResManager = ScrapResManager.getInstance(getApplication());
			ScrapRes scrapRes = scrapResManager.getScrapRes(imageNumber);
			
			
			// 获取对应模板资源的文件
			org.json.JSONObject object = scrapRes.getJsonObject();
			
			BookBuildUtil buildUtil = new BookBuildUtil();
			// The slot list has to exist before the asynchronous crop finishes, because its
			// callback walks scrapItemList.
			scrapItemList = buildUtil.bulidBook(object);
			
			initScrap();
			
			
			
			if(fslist  !=  null && fslist.size()  > 0  )
			{
				// Each sticker gets x = random in [0, maxW) + 50dp and y = random in [0, maxH) +
				// 50dp. At density 3 on a 1080px-wide screen, maxW = 1080 - 300 = 780, so x falls
				// in [150, 930). Small screens reserve 192dp of height rather than 200dp.
				Random r =  new Random();
				float  maxW  =  ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this, 100)  ;
				float  maxH ;
				if (SysConfig.isMinScreen())
			    {
					maxH  = ScreenInfoUtil.screenHeight(this)  - ScreenInfoUtil.dip2px(this, 192)  ;
				}
				else 
				{
					maxH = ScreenInfoUtil.screenHeight(this)  - ScreenInfoUtil.dip2px(this, 200)  ;
				}
				
				
				for(String name : fslist)
				{
					// tempX and tempY must be set before addSticker, which reads them for the
					// position.
					tempX =r.nextInt((int) maxW)  + ScreenInfoUtil.dip2px(this, 50);
					tempY =r.nextInt((int) maxH)  + ScreenInfoUtil.dip2px(this, 50);
					addSticker(StickerSwap.resMap.get(name)) ;
				}
				
				// Clearing the static lists keeps the same stickers from being placed again by a
				// later launch or by the sticker-result path.
				StickerSwap.stringList = null ;
				StickerSwap.resMap = null ;
			}
			
			loadNativeChart();
			
			// Opens the sticker menu on index 1 when there is history to show, otherwise on index
			// 0.
			if( StickerHistory.getInstance(this).getStickerResHistory().size() >  0 )
			{
				stickerIndex =  1 ;
			}
			else 
			{
				stickerIndex = 0 ;
			}
			
			AndroidBug5497Workaround.assistActivity( this );
		}

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@SuppressWarnings("unused")
	private void  toMailFeedback (Activity activity)
	{
		try {
		 //start email intent
		 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		 String to[] = {"feedback@app.example"};
		 String cc[] = new String[0];
		 emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		 emailIntent.putExtra(Intent.EXTRA_CC, cc);
		 emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		 emailIntent.setType( "message/rfc822" );
		 Intent.createChooser(emailIntent, "Choose Email Client");
		 activity.startActivity(emailIntent); //激活邮件客户端
		} catch (Throwable t) {
		 t.printStackTrace();
		 }
		
	}
	
	private void initScrap()
	{
		// The first tile resource becomes the background right away, so the canvas is never empty
		// while the photos are being cropped.
		bgImageManager = BgImageManager.getInstance(this);
		view_scrap.setBgBitmap( bgImageManager.getTileResFirst().getLocalImageBitmap() );
		
		// Same crop size as later picks, so template photos and added photos come in at the same
		// resolution.
		int cropSize = getIconScrapCropSize();
		
		// With no launch URIs, only the background is shown; a crop failure is ignored and
		// likewise leaves just the background.
		if (uriList != null  && uriList.size() > 0)
		{
			SampleAsyncMultiBitmapCrop.AsyncMutiBitmapCropExecute(this, uriList, cropSize, new AsyncMultiBitmapsCrop.OnMultiBitmapCropListener()
			{
				@Override
				public void onMultiBitmapCropStart()
				{
				}
				@Override
				public void onMultiBitmapCropSuccess(List<Bitmap> bmps)
				{
					// Runs once all bitmaps are cropped, placing them into the template slots in
					// URI order.
					setScrapBookImage(bmps );
				}
				
				@Override
				public void onMultiBitmapCriopFaile()
				{
				}
			});
		}
		
		
	}
	
	
	
	private void setScrapBookImage( List<Bitmap> bitmapList)
	{
		// Requires bitmapList to hold at least one bitmap per slot; get(index) throws otherwise.
		// Scales are stored as objects and parsed through toString into floats.
		int index = 0;
		for(ScrapItem item : scrapItemList)
		{
			float xScale = Float.valueOf( item.getxScale().toString() );
			float yScale = Float.valueOf( item.getyScale().toString() );
			int degree = item.getDegree();
			float scale = Float.valueOf( item.getScale().toString() );
			Bitmap bitmap = bitmapList.get(index);
			
			index ++ ;
			// Template items pass 0 as the last argument, while photos added later through
			// SCRAP_PICK_IMAGE pass 1.
			view_scrap.addScrapItem(bitmap, xScale, yScale, degree, scale , 0 );
		}
	}
	
	
	
	/**
	 * iniView(初始化视图)
	 */
	private void iniView() 
	{
		rootLayout = (FrameLayout) findViewById( R.id.root_layout ); 
		
		groupBar = (RelativeLayout) findViewById(R.id.scrap_group_bar);
		scrapBottomBar = (RelativeLayout) findViewById( R.id.scrap_bottom_bar );
		triangle = (ImageView) findViewById(R.id.scrap_triangle);
		secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
		view_scrap = (ScrapView) findViewById(R.id.view_scrap);
		fl_scrap_view =  (FrameLayout) findViewById( R.id.fl_scrap_view);
		showProjection = (ProjectionImageView) findViewById(R.id.projection_image);
		
		ad =   findViewById(R.id.scrap_ad);
		
		// The projection view mirrors view_scrap; after each change, reShow redraws it from this
		// source.
		showProjection.setSrcView( view_scrap );
		
		view_scrap.setOnDoubleClickListener( new ScrapView.OnDoubleClickListener()
		{
			@Override
			public void doubleClick()
			{
				// A double tap toggles the per-item bar.
				if ( !isSinglePicBarShow )
				{
					showSinglePicBar();
				}
				else
				{
					hideSinglePicBar();
				}
			}

			@Override
			public void hideClick()
			{
				// When the item panel is showing, the item bar is fully hidden; otherwise
				// hideSinglePicBar2 runs, which can also pop up the group bar at the last touch
				// point.
				if ( view_scrap.getPanelVisible() )
				{
					hideSinglePicBar();
				}
				else
				{
					hideSinglePicBar2();
				}
					
			}

			@Override
			public void editText()
			{
				// Opens the text editor on the drawer of the current text sticker; see
				// editTextSticker.
				editTextSticker( view_scrap.getTextSticker().getTextDrawer() );
			}

			@Override
			public void refreshBar(Sticker sticker)
			{
				// Photo items (ScrapSticker) get the full button set, and any other sticker gets
				// the pressed look; nothing is done when the item bar is not open.
				if ( scrapSinglePicBarView != null )
				{
					if ( sticker instanceof ScrapSticker )
					{
						scrapSinglePicBarView.setBtnDrawable();
						
					}
					else
					{
						scrapSinglePicBarView.setBtnPressedSrc();
					}
					
				}
			}
		});
		
		// The main bottom bar is always the starting bar.
		addScrapBottomBarView();
		
		// On small screens the fixed bar heights are reduced in fitSmallScreen.
		if ( SysConfig.isMinScreen() )
		{
			fitSmallScreen();
		}
	}
	
	/**
	 * Edge size in pixels passed to the crop helpers for both template photos and photos picked
	 * later.
	 */
	public int getIconScrapCropSize()
	{
		return 360;
	}
	
	private void fitSmallScreen()
	{
		// Sets the secondary menu to 86dp, the ad container to a 50dp strip pinned to the parent
		// bottom, and the bottom bar to 42dp.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) secondaryMenu.getLayoutParams();
		lp.height = ScreenInfoUtil.dip2px(this, 86);
		secondaryMenu.setLayoutParams(lp);
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this, 50));
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		ad.setLayoutParams(lp2);
		
		RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) scrapBottomBar.getLayoutParams();
		lp3.height = ScreenInfoUtil.dip2px(this, 42);
		scrapBottomBar.setLayoutParams(lp3);
	}
	
	
	private float eX;
	private float eY;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		
		
		// Records the touch-down point before normal dispatch, so handlers reached during this
		// dispatch, such as hideClick, already see the new point; the event itself is passed on
		// unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			eX = ev.getX();
			eY = ev.getY();
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	public void onClick(ScrapBottomBarView.BottomBarBtns btns)
	{
		// Main-bar buttons: edit enters edit mode, group toggles the floating group bar, save
		// renders and shares.
		if (btns == ScrapBottomBarView.BottomBarBtns.EDIT)
		{
			clickEditBar();
		}
		else if (btns == ScrapBottomBarView.BottomBarBtns.GROUP)
		{
			clickGroupBar();
		}
		
		else if (btns == ScrapBottomBarView.BottomBarBtns.SAVE)
		{
			clickSave();
		}
		
	}
	
	private void clickEditBar()
	{
		// An open group bar is closed first so it does not stay over the edit bar.
		if (isGroupBarShow)
		{
			scrapBottomBarView.setBtnGroupSelected(false);
			removeGroupBar();
		}
		
		if ( scrapBottomBarView != null )
		{
			removeScrapBottomBarView();
		}
		
		// Adds the edit bar and the tap-to-exit overlay, then opens the ratio bar as the default
		// secondary bar and highlights it.
		addScrapBottomEditBarView();
		clickScaleBar();
		scrapBottomEditBarView.showScaleSelected();
		view_scrap.setPanelVisible(false); 
		
		// Posted to the next main-thread message so it runs after the bars just added, turning off
		// item touch while in edit mode and refreshing the preview.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				view_scrap.setScrapTouchResult(false);
				showProjection.reShow();
			}
		});
		
	}
	
	// 根据不同的比例，setRatio 显示不同的View
		private void setRatio(Ratio ratio)
		{ 

			// Starts from the container's current size. FILL keeps it, except that with the item
			// bar open the width becomes two thirds of the height; ONETOONE copies the width into
			// the height; FOURTOFIVE sets height to width * 5 / 4. The result is centred in the
			// container.
			int width = fl_scrap_view.getWidth();
			int height = fl_scrap_view.getHeight();
			 
			if (ratio == Ratio.FILL)
			{
				if(isSinglePicBarShow)
				{
					// Integer maths: a 900px height gives a 600px width.
					width  =  height * 2 /3 ; 
				}
				
			}
			else if (ratio == Ratio.ONETOONE)
			{
				height = width;
			}
			
			else if (ratio ==  Ratio.FOURTOFIVE)
			{
			    // Multiplying first means truncation only happens at the end: width 800 gives
			    // 1000, width 801 gives 4005 / 4 = 1001.
			    height =  width *  5/  4 ;
			}

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view_scrap
					.getLayoutParams();
			
			lp.width = width; 
			lp.height = height;
			lp.gravity = Gravity.CENTER;
			
			view_scrap.setLayoutParams(lp);
		}
	
	private void clickSave()
	{
		Intent intent = new Intent(this , ShareActivity.class );
		// The rendered bitmap goes into the static SwapBitmap.swapIn before ShareActivity starts,
		// since that field is how the image is handed over.
		SwapBitmap.swapIn = view_scrap.getResultBitmap( view_scrap.getWidth()  ,  view_scrap.getHeight() );
		startActivity( intent ); 
		
		
		// After saving, the group bar is closed and the main bar rebuilt, so button states start
		// fresh when the user comes back.
		if (isGroupBarShow)
		{
			scrapBottomBarView.setBtnGroupSelected(false);
			removeGroupBar();
		}
		
		if ( scrapBottomBarView == null )
		{
			addScrapBottomBarView();
		}
		else
		{
			removeScrapBottomBarView();
			addScrapBottomBarView();
		}
		 
		
	}
	
	private void clickGroupBar()
	{
		// Both branches wait 125 ms, the same delay used wherever the group bar closes after a
		// button animation.
		if(isGroupBarShow)
		{
			new Handler().postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					removeGroupBar();
				}
				
			}, 125);
			
		}
		else
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Opened from the main bar, the group bar sits centred above the bottom bar,
					// with the triangle below it pointing down at the group button.
					triangle.setBackgroundResource(R.mipmap.img_scrap_triangle_bottom);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(CollageQuickApplication.context, 20), ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10));
					lp.addRule(RelativeLayout.ABOVE, R.id.scrap_bottom_bar);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					triangle.setLayoutParams(lp);
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp2.addRule(RelativeLayout.ABOVE, R.id.scrap_triangle);
					lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
					groupBar.setLayoutParams(lp2);

					// Zeroing tempX and tempY drops the touch point recorded by hideSinglePicBar2
					// when the bar is opened this way.
					tempX  =  0  ;
					tempY =  0  ;
					addGroupBar();	
				}
			}, 125);
		}
	}
	
	@Override
	public void onClick(ScrapBottomEditBarView.BottomEditBarBtns btns)
	{
		// Edit-bar buttons: ratio, background list, corner rounding, border colour, and shadow,
		// which is toggled at once without a secondary bar.
		if (btns == ScrapBottomEditBarView.BottomEditBarBtns.SCALE)
		{
			clickScaleBar();
		}
		else if (btns == ScrapBottomEditBarView.BottomEditBarBtns.BLUR)
		{
			clickBgListBar();
		}
		else if (btns == ScrapBottomEditBarView.BottomEditBarBtns.ADJUST)
		{
			clickAdjustBar();
		}
		else if (btns == ScrapBottomEditBarView.BottomEditBarBtns.SHADOW)
		{
			view_scrap.showScrapStickerShadow( ! view_scrap.getScrapStcikerShadow() );
			showProjection.reShow();
		}
		else if (btns == ScrapBottomEditBarView.BottomEditBarBtns.BORDER)
		{
			clickBorder();
		}
	}
	
	private void clickPathBar()
	{
		// Posted so item touch is turned back on, and the surface redrawn, after the bars below
		// have been swapped.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				view_scrap.getSurfaceView().setTouchResult(true);
				view_scrap.getSurfaceView().invalidate();
			}
		});
		// Leaves edit mode: the edit bar and its overlay go, any secondary bar is hidden, the main
		// bar returns and the preview is hidden.
		if ( scrapBottomEditBarView != null )
		{
			removeScrapBottomEditBarView();
		}
		
		hideAllBar();
		addScrapBottomBarView();
		
		showProjection.hide();
		
		// showBackMenuBar toggles, so calling it when the back bar exists removes that bar.
		if ( backSuperiorMenuBar != null )
		{
			showBackMenuBar();
		}
	}
	
	private void clickScaleBar()
	{
		view_scrap.getDefaultY();
		
		// The ratio bar is only built when it is not already showing, so tapping its button again
		// does nothing.
		if (scrapScaleBarView == null)
		{
			hideAllBar();
			 
			scrapScaleBarView = new ScrapScaleBarView( this  );
			
			// The first time the bar opens it highlights FILL, the ratio the activity starts with.
			if (selectScaleBtnNum == 0)
			{
				selectScaleBtnNum = 1;
				scrapScaleBarView.setScrapSelectScaleBtn( selectScaleBtnNum );
			}
			else
			{
				scrapScaleBarView.setScrapSelectScaleBtn(selectScaleBtnNum);
			}
			
			scrapScaleBarView.setScrapScaleBarListener( new ScrapScaleBarView.ScrapScaleBarListener()
			{
				
				
				@Override
				public void onScaleBarClick(final ScrapScaleBarView.ScrapScaleBarBtns btns)
				{
					// The old ratio is kept so the posted step can tell which way the canvas
					// changed size.
					final Ratio r =  ratio;
					
					if (btns == ScrapScaleBarView.ScrapScaleBarBtns.SCALEFILL)
					{
						ratio =  Ratio.FILL;
						selectScaleBtnNum = 1;
					}
						
					else if (btns == ScrapScaleBarView.ScrapScaleBarBtns.SCALE11)
					{
						ratio =  Ratio.ONETOONE;
						selectScaleBtnNum = 2;
					}
					else if (btns == ScrapScaleBarView.ScrapScaleBarBtns.SCALE45)
					{
						ratio = Ratio.FOURTOFIVE;
						selectScaleBtnNum = 3;
					}
					
					// setRatio runs only when the ratio really changes, so tapping the current
					// ratio keeps the layout and item positions.
					if ( r != ratio)
					{
						setRatio(ratio);
					}
					
					
					// Deferred to a later main-thread message so the item positions are adjusted
					// after the new size has been requested.
					new Handler().post(new Runnable() 
					{
						@Override
						public void run()
						{
							if ( r != ratio)
							{
								// Traced cases: FILL to 1:1, 4:5 to 1:1 and FILL to 4:5 call
								// setDefaultLocationToSmall; 1:1 to FILL, 4:5 to FILL and 1:1 to
								// 4:5 call setDefaultLocationToBig. Each change matches exactly
								// one of the two tests.
								if ( btns != ScrapScaleBarView.ScrapScaleBarBtns.SCALEFILL && (r == Ratio.FILL || r == Ratio.FOURTOFIVE)  )
								{
									view_scrap.setDefaultLocationToSmall();
								}
								
								if ( btns != ScrapScaleBarView.ScrapScaleBarBtns.SCALE11 && (r == Ratio.ONETOONE || r == Ratio.FOURTOFIVE) )
								{
									view_scrap.setDefaultLocationToBig();
								}
							}
								
							showProjection.reShow();
						}
					});
					
					
				}
			});
			secondaryMenu.addView(scrapScaleBarView);
			Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			scrapScaleBarView.clearAnimation();
			scrapScaleBarView.startAnimation(animation3);
		}
	}
	private void clickBgListBar()
	{
		// Built only when not already showing; any other secondary bar is hidden first so just one
		// sits in the menu.
		if (scrapBgImageListView == null)
		{
			hideAllBar();
			scrapBgImageListView = new ScrapBgImageListView(getApplicationContext() , uriList);
			
			scrapBgImageListView.setScrapBgImageListener(new ScrapBgImageListView.ScrapBgImageListener()
			{
				@Override
				public void onClick(ScrapBgImageListView.ScrapBgImageBtns btns)
				{
					// The photo button opens the gallery; its result goes through BG_PICK_IMAGE to
					// the crop screen and back as result code 2.
					if (btns == ScrapBgImageListView.ScrapBgImageBtns.PHOTO)
					{
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, BG_PICK_IMAGE);
					}
					
				}
			});
			scrapBgImageListView.setBlurOnItemClickListener( new BlurListAdapter.OnItemClickListener()
			{
				@Override
				public void itemClick(View v, final int position)
				{ 
					// The item's tag holds the resource; it is kept as bgRes so reopening the list
					// can preselect it.
					bgRes = (BgImageRes) v.getTag();
					final BlurImageRes res2 = (BlurImageRes) v.getTag();
					// The bitmap loads on a worker thread, then the background is set, and the
					// progress dialog dismissed, back on the UI thread through runOnUiThread.
					new Thread( new Runnable()
					{
						@Override
						public void run()
						{
							showProcessDialog();
							final Bitmap bitmap = res2.getLocalImageBitmap();
							runOnUiThread( new Runnable()
							{
								@Override
								public void run()
								{
									dismissProcessDialog();
									view_scrap.setBgBitmap(bitmap);
									showProjection.reShow();
								}
							});
						}
					}).start();
				}
			});
			
			scrapBgImageListView.setBgItemClickListener( new ScrapBgImageListView.BgItemClickListener() 
			{
				@Override
				public void onClickRes(BgImageRes imageRes)
				{
					// Tile resources are applied straight away on the UI thread.
					bgRes = imageRes;
					view_scrap.setBgBitmap(imageRes.getLocalImageBitmap());
					showProjection.reShow();
				}
			});
			
			scrapBgImageListView.setOnShowListListener( new ScrapBgImageListView.OnShowListListener()
			{
				@Override
				public void onShowList()
				{
					// Opening the full list also brings up the back bar, whose finish button
					// closes the list again.
					showBackMenuBar();
				}
			});
			
			// Preselects the last picked resource; with none, the first tile is preselected unless
			// the background is a user photo, in which case nothing is highlighted.
			if ( bgRes != null )
			{
				scrapBgImageListView.setSelectRes( bgRes );
			}
			else
			{
				if (!isBgPhoto)
				{
					scrapBgImageListView.setSelectRes( bgImageManager.getTileResFirst() );
				}
			}
			
			secondaryMenu.addView(scrapBgImageListView);
			Animation animation4 = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			scrapBgImageListView.clearAnimation();
			scrapBgImageListView.startAnimation(animation4);
		}
	}
	
	private void clickAdjustBar()
	{
		// The rounding bar starts at the canvas's current progress; only round changes have an
		// effect, and the other two callbacks are empty.
		if (scrapAdjustBarView == null)
		{
			hideAllBar();
			scrapAdjustBarView = new ScrapAdjustBarView(this);
			scrapAdjustBarView.setSeekRoundBarProgress(view_scrap.getProgress());
			scrapAdjustBarView
					.setAdjustBarProgressListener( new ScrapAdjustBarView.AdjustBarInProgressListener()
					{
						
						@Override
						public void onProgressChanged(int progress){}
						
						@Override
						public void onRoundChanged( int progress)
						{
							view_scrap.setScrapStickerRound(progress);
							showProjection.reShow();
						}
						
						@Override
						public void onMarginModeChanged(boolean isPadding){}
					});

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			scrapAdjustBarView.clearAnimation();
			scrapAdjustBarView.setAnimation(animation);
			secondaryMenu.addView(scrapAdjustBarView);
		}
	}
	
	private void clickBorder()
	{
		// Opens the border colour list with the last chosen position highlighted.
		if (borderEditView == null)
		{
			hideAllBar();
			borderEditView = new ScrapBorderEditView(this);
			borderEditView.setSelectPos(selectBorderColor);
			
			borderEditView.setOnItemClickListener(new BorderEditAdapter.OnItemClickListener(){
				@Override
				public void itemClick(View v, int pos)
				{
					// Position 0 turns the border off; any other position applies the colour of
					// the ColorRes stored in the item's tag.
					selectBorderColor = pos;
					if (pos != 0)
					{
						ColorRes res = (ColorRes) v.getTag();
						view_scrap.setBorderColor(res.getColor());
					}
					else
					{
						view_scrap.setAddBorder(false);
					}
					showProjection.reShow();
				}
			});
			
			
			
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			borderEditView.clearAnimation();
			borderEditView.setAnimation(animation);
			secondaryMenu.addView(borderEditView);
		}
	}
	
	private void hideAllBar()
	{
		// Removes whichever secondary bars exist and nulls their fields, which lets each click
		// method build its bar again; the background list is also disposed.
		if (scrapScaleBarView != null)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			scrapScaleBarView.clearAnimation();
			scrapScaleBarView.setAnimation(animation);
			secondaryMenu.removeView(scrapScaleBarView);
			scrapScaleBarView = null;
		}
		
		if (scrapBgImageListView != null)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			scrapBgImageListView.clearAnimation();
			scrapBgImageListView.setAnimation(animation);
			secondaryMenu.removeView(scrapBgImageListView);
			scrapBgImageListView.dispose();
			scrapBgImageListView = null;
		}
		
		if (scrapAdjustBarView != null)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			scrapAdjustBarView.clearAnimation();
			scrapAdjustBarView.setAnimation(animation);
			secondaryMenu.removeView(scrapAdjustBarView);
			scrapAdjustBarView = null;
		}
		
		if (borderEditView != null)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			borderEditView.clearAnimation();
			borderEditView.setAnimation(animation);
			secondaryMenu.removeView(borderEditView);
			borderEditView = null;
		}
	}
	
	private void showBackMenuBar()
	{
		// Toggles the back bar: with none present it is created and slid in above the bottom bar
		// content, otherwise it is slid out and removed.
		if (backSuperiorMenuBar == null)
		{
			backSuperiorMenuBar = new BackSuperiorMenuBar(this);
			backSuperiorMenuBar.setOnBackMenuBarListener( new BackSuperiorMenuBar.OnBackMenuBarListener()
			{
				@Override
				public void onClickFinish()
				{
					// The finish button closes an open background list and then removes the back
					// bar through this same toggle.
					if ( scrapBgImageListView != null )
					{
						scrapBgImageListView.hideList();
					}
					showBackMenuBar();
				}
			});
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
			
			backSuperiorMenuBar.clearAnimation();
			backSuperiorMenuBar.startAnimation( animation ); 
			
			scrapBottomBar.addView( backSuperiorMenuBar );
		}
		else
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
			backSuperiorMenuBar.clearAnimation();
			backSuperiorMenuBar.startAnimation(animation);
			
			scrapBottomBar.removeView( backSuperiorMenuBar );
			backSuperiorMenuBar = null;
		}
	}
	
	private void addScrapBottomBarView()
	{
		// Always builds a new instance, so callers remove the old one first to avoid two bars
		// stacked in the container.
		scrapBottomBarView = new ScrapBottomBarView(this);
		scrapBottomBarView.setBottomBarListener(this);
		scrapBottomBar.addView( scrapBottomBarView );
	}
	
	private void removeScrapBottomBarView()
	{
		if ( scrapBottomBarView != null )
		{
			scrapBottomBar.removeView( scrapBottomBarView );
			scrapBottomBarView = null;
		}
	}
	
	private  void addScrapBottomEditBarView()
	{
		// The edit bar gets view_scrap, and a full-size overlay is laid over the canvas so a tap
		// outside the bars leaves edit mode.
		scrapBottomEditBarView = new ScrapBottomEditBarView(this, view_scrap);
		scrapBottomEditBarView.setBottomEditBarListener(this);
		scrapBottomBar.addView(scrapBottomEditBarView);	
		
		viewMask  = new View( this )  ;
		viewMask.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickPathBar();
			}
		});
		
		fl_scrap_view.addView( viewMask  , new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT ,  FrameLayout.LayoutParams.MATCH_PARENT ) );
	}
	
	private void  removeScrapBottomEditBarView()
	{
		if ( scrapBottomEditBarView != null )
		{
			scrapBottomBar.removeView( scrapBottomEditBarView );
			scrapBottomEditBarView = null;
		}
		
		if ( viewMask != null )
		{
			fl_scrap_view.removeView( viewMask );
		}
	}
	
	private void  addGroupBar()
	{
		// Built only when absent, so a second call leaves the open bar as it is; the overlay check
		// below is separate so it is added at most once.
		if (groupBarView == null)
		{
			groupBarView = new ScrapGroupBarView(this);
			groupBarView.setGroupBarListener( new ScrapGroupBarView.ScrapGroupBarListener()
			{
				@Override
				public void onClick(ScrapGroupBarView.GroupBarBtns btns)
				{
					if (btns == ScrapGroupBarView.GroupBarBtns.STICKER)
					{
						// The sticker menu gets the current type and tab index and reports its
						// picks back through STICKER_RESULT.
						Intent intent = new Intent(ScrapBookActivity.this, StickerMenuActivity.class);
						intent.putExtra( "StickerTypeEnum" , typeEnum ) ; 
						intent.putExtra("stickerIndex", stickerIndex);
						intent.putExtra("remove", false);
						startActivityForResult(intent, STICKER_RESULT);
					}
					else if (btns == ScrapGroupBarView.GroupBarBtns.PIC)
					{
						Intent intent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						startActivityForResult(intent, SCRAP_PICK_IMAGE);
					}
					else if (btns == ScrapGroupBarView.GroupBarBtns.FONT)
					{
						clickWatermark();
					}
					else if (btns == ScrapGroupBarView.GroupBarBtns.CUT)
					{
						Intent intent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						startActivityForResult(intent, SCRAP_CUTOUT_PICK_IMAGE );
					}   
					
					// Whatever button was pressed, the group bar is closed and the main bar
					// rebuilt so its group button shows unselected.
					if (isGroupBarShow && scrapBottomBarView != null )
					{
						scrapBottomBarView.setBtnGroupSelected(false);
						removeGroupBar();
					}
					
					if ( scrapBottomBarView == null )
					{
						addScrapBottomBarView();
					}
					else
					{
						removeScrapBottomBarView();
						addScrapBottomBarView();
					}
					
					if (isGroupBarShow)
					{
						scrapBottomBarView.setBtnGroupSelected(false);
						removeGroupBar();
					}
					
				}
			});
			groupBar.addView( groupBarView );
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			groupBarView.clearAnimation();
			groupBarView.startAnimation(animation);
			triangle.setVisibility(RelativeLayout.VISIBLE);
			triangle.clearAnimation();
			triangle.startAnimation(animation);
			isGroupBarShow =  true;
			
		}
		// A full-size overlay catches taps outside the group bar and closes it after the button's
		// 125 ms hide animation.
		if ( viewMask2  == null )
		{
			viewMask2  = new View( this );
			viewMask2.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if ( scrapBottomBarView != null )
					{
						scrapBottomBarView.setBtnGroupHiddenAnim();
						new Handler().postDelayed( new Runnable()
						{
							@Override
							public void run()
							{
								removeGroupBar();
							}
						} , 125);
					}
					
				}
			});
			fl_scrap_view.addView( viewMask2 , new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT ,  FrameLayout.LayoutParams.MATCH_PARENT )  );
		}
		
	}
	
	private void  removeGroupBar()
	{
		if (groupBarView != null)
		{
			// Plays the hide animation first; the view is removed 300 ms later, and isGroupBarShow
			// stays true until then.
			Animation animation6 = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			groupBarView.clearAnimation();
			groupBarView.startAnimation(animation6);
			triangle.clearAnimation();
			triangle.startAnimation(animation6);
			
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					groupBar.removeView(groupBarView);
					groupBarView = null;
					// INVISIBLE, not GONE, so the triangle keeps its layout space.
					triangle.setVisibility(View.INVISIBLE);
					isGroupBarShow = false;
				}
			}, 300);
		}
		// The overlay goes at once, so the canvas takes taps again while the bar is still
		// animating out.
		if ( viewMask2  != null )
		{
			fl_scrap_view.removeView( viewMask2  );
			viewMask2 =  null;
		}
	}

	private void showSinglePicBar()
	{
		isSinglePicBarShow = true;
		// The slide-in animation is skipped when an item bar or the edit bar was already in place,
		// so swapping bars does not animate.
		boolean isAnim = true;
		if (isGroupBarShow)
		{
			scrapBottomBarView.setBtnGroupHiddenAnim();
			removeGroupBar();
		}
		
		if ( scrapSinglePicBarView != null )
		{
			scrapBottomBar.removeView( scrapSinglePicBarView );
			scrapSinglePicBarView  =  null;
			isAnim = false;
		}
		
		if (scrapBottomEditBarView != null )
		{
			removeScrapBottomEditBarView(); 
			isAnim = false;
		}
			
		hideAllBar();
		
		scrapSinglePicBarView = new ScrapSinglePicBarView(this);
		// Initial button look follows whether a photo item is selected, the same rule refreshBar
		// applies later.
		if ( view_scrap.isScrapStickerSeleted() )
		{
			scrapSinglePicBarView.setBtnDrawable();
		}
		else
		{
			scrapSinglePicBarView.setBtnPressedSrc();
		}
		
		scrapSinglePicBarView.setSinglePicListener( new ScrapSinglePicBarView.SinglePicListener()
		{
			@Override
			public void onClick(ScrapSinglePicBarView.SinglePicBtns btns)
			{
				// Item-bar buttons: break closes the bar, zoom in and out move the item to the
				// front or back, mirror and flip reflect it horizontally or vertically, rotate
				// turns it.
				if ( btns == ScrapSinglePicBarView.SinglePicBtns.BREAK )
				{
					hideSinglePicBar();
				}
				
				if ( btns == ScrapSinglePicBarView.SinglePicBtns.ZOOM_IN )
				{
					view_scrap.bringToFront();
				}
				
				if ( btns == ScrapSinglePicBarView.SinglePicBtns.ZOOM_OUT )
				{
					view_scrap.bringToUnder();
				}
				
				if ( btns == ScrapSinglePicBarView.SinglePicBtns.MIRROR  )
				{
					view_scrap.setStickerMirrorHorizontal();
				}
				
				if ( btns == ScrapSinglePicBarView.SinglePicBtns.FLIP )
				{
					view_scrap.setStickerMirrorVertical();
				}
				
				if (btns == ScrapSinglePicBarView.SinglePicBtns.ROTATE )
				{
					view_scrap.setStickerRotate();
				}
			}
		});
		
		if (isAnim)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
			scrapSinglePicBarView.clearAnimation();
			scrapSinglePicBarView.setAnimation(animation);
		}
		
		// The item bar replaces the main bar in the same container.
		if (scrapBottomBarView != null)
		{
			removeScrapBottomBarView();
		}
		
		scrapBottomBar.addView( scrapSinglePicBarView );
	}

	private void hideSinglePicBar()
	{
		// Removes the item bar, hides the item panel and resets the selection; a missing main bar
		// is then re-added, or an open group bar is closed after 125 ms.
		if ( scrapSinglePicBarView != null )
		{
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
			scrapSinglePicBarView.clearAnimation();
			scrapSinglePicBarView.setAnimation(animation1);
			scrapBottomBar.removeView( scrapSinglePicBarView );
			scrapSinglePicBarView  =  null;
		}
		
		view_scrap.setPanelVisible( false );
		view_scrap.setScrapStickerSeleted();
		
		isSinglePicBarShow = false;
		
		if (scrapBottomBarView != null)
		{
			if (isGroupBarShow)
			{
				scrapBottomBarView.setBtnGroupHiddenAnim();
				
				new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						removeGroupBar();
					}
				} , 125);
			}
			
		}
		else
		{
			addScrapBottomBarView();
		}
	}
	 
	private void hideSinglePicBar2()
	{
		// Like hideSinglePicBar, except that when the main bar is present and the group bar is
		// closed, it opens the group bar next to the last touch point.
		if ( scrapSinglePicBarView != null )
		{
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
			scrapSinglePicBarView.clearAnimation();
			scrapSinglePicBarView.setAnimation(animation1);
			scrapBottomBar.removeView( scrapSinglePicBarView );
			scrapSinglePicBarView  =  null;
		}
		
		if (scrapBottomBarView != null)
		{
			if (isGroupBarShow)
			{
				scrapBottomBarView.setBtnGroupHiddenAnim();
				
				new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						removeGroupBar();
					}
				} , 125);
			}
			else
			{
				scrapBottomBarView.setBtnGroupShowAnim();
				
				new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						// The bar is given a span of eX ± 84dp and a top 178dp above the touch. A
						// negative top puts the bar below the touch with the triangle pointing up;
						// otherwise it goes above with the triangle pointing down. Example at
						// density 3 with eX = 150, eY = 300: top = 300 - 534 < 0 and left = 150 -
						// 252 < 0, so the left-top branch runs.
						int mWidth = ScreenInfoUtil.screenWidth(CollageQuickApplication.context);
						int lp2TopMargin = (int) eY - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 178);
						int lp2LeftMargin = (int) eX - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 84);
						int lp2Right = (int) eX + ScreenInfoUtil.dip2px(CollageQuickApplication.context, 84);
						int lpLeft = (int) eX - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
						
						// A margin of exactly 0 matches none of the four branches, so the triangle
						// and bar keep their previous layout params.
						if ( lp2TopMargin < 0 && lp2LeftMargin < 0 )   // left - top
						{
							triangle.setBackgroundResource(R.mipmap.img_scrap_triangle_top);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(CollageQuickApplication.context, 20), ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10));
							lp.topMargin = (int) eY;
							// The triangle is held at least 40dp from the left edge. In the
							// example lpLeft = 120, which is not below 40dp = 120, so its left
							// margin is 120.
							if (lpLeft < ScreenInfoUtil.dip2px(CollageQuickApplication.context, 40))
							{
								lp.leftMargin = ScreenInfoUtil.dip2px(CollageQuickApplication.context, 40);
							}
							else
							{
								lp.leftMargin = (int) eX - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
							}
							triangle.setLayoutParams(lp);
							RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							lp2.topMargin = (int) eY + ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
							lp2.leftMargin = ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
							groupBar.setLayoutParams( lp2 );
							
						}
						else if ( lp2TopMargin < 0 && lp2LeftMargin > 0 ) // right --top
						{
							triangle.setBackgroundResource(R.mipmap.img_scrap_triangle_top);
							
							// If the span's right end is inside the screen the bar starts at eX -
							// 84dp; otherwise it is pinned at mWidth - 178dp, and the triangle is
							// held at mWidth - 60dp once lpLeft passes mWidth - 50dp.
							if ( lp2Right < mWidth )
							{
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(CollageQuickApplication.context, 20), ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10));
								lp.topMargin = (int) eY;
								lp.leftMargin = (int) eX - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
								triangle.setLayoutParams(lp);
								RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								lp2.topMargin = (int) eY + ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
								lp2.leftMargin = lp2LeftMargin;
								groupBar.setLayoutParams( lp2 );
							}
							else
							{
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(CollageQuickApplication.context, 20), ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10));
								lp.topMargin = (int) eY;
								if (lpLeft > ( mWidth - ScreenInfoUtil.dip2px( CollageQuickApplication.context , 50 ) ))
								{
									lp.leftMargin = mWidth - ScreenInfoUtil.dip2px( CollageQuickApplication.context , 60);
								}
								else
								{
									lp.leftMargin = (int) eX - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
								}
								triangle.setLayoutParams(lp);
								RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								lp2.topMargin = (int) eY + ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
								lp2.leftMargin = mWidth - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 178);
								groupBar.setLayoutParams( lp2 );
							}
							
						}
						else if (lp2TopMargin > 0 && lp2LeftMargin < 0 )  // left --- bottom
						{
							triangle.setBackgroundResource(R.mipmap.img_scrap_triangle_bottom);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(CollageQuickApplication.context, 20), ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10));
							lp.topMargin = (int) eY - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
							if (lpLeft < ScreenInfoUtil.dip2px(CollageQuickApplication.context, 40))
							{
								lp.leftMargin = ScreenInfoUtil.dip2px(CollageQuickApplication.context, 40);
							}
							else
							{
								lp.leftMargin = (int) eX - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
							}
							triangle.setLayoutParams(lp);
							RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							lp2.topMargin = lp2TopMargin; 
							lp2.leftMargin = ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
							groupBar.setLayoutParams( lp2 );
						}
						else if (lp2TopMargin > 0 && lp2LeftMargin > 0 ) // right --- bottom
						{
							triangle.setBackgroundResource(R.mipmap.img_scrap_triangle_bottom);
							if ( lp2Right < mWidth )
							{

								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(CollageQuickApplication.context, 20), ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10));
								lp.topMargin = (int) eY - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
								lp.leftMargin = (int) eX - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
								triangle.setLayoutParams(lp);
								RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								lp2.topMargin = lp2TopMargin; 
								lp2.leftMargin = lp2LeftMargin;
								groupBar.setLayoutParams( lp2 );
							}
							else
							{
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(CollageQuickApplication.context, 20), ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10));
								lp.topMargin = (int) eY - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
								if ( lpLeft  >  ( mWidth - ScreenInfoUtil.dip2px( CollageQuickApplication.context , 50 ) ) )
								{
									lp.leftMargin = mWidth -  ScreenInfoUtil.dip2px( CollageQuickApplication.context , 60 );
								}
								else
								{
									lp.leftMargin = (int) eX - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 10);
								}
								triangle.setLayoutParams(lp);
								RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								lp2.topMargin = lp2TopMargin; 
								lp2.leftMargin = mWidth - ScreenInfoUtil.dip2px(CollageQuickApplication.context, 178);
								groupBar.setLayoutParams( lp2 );
							}
							
						}
						
						// New stickers from this group bar are placed at the touch point.
						tempX  =  eX;
						tempY  =  eY;
						
						addGroupBar();
					}
				} , 125);
			}
			
		}
		
		else
		{
			addScrapBottomBarView();
		}
		view_scrap.setPanelVisible( false );
		view_scrap.setScrapStickerSeleted();
		isSinglePicBarShow = false;
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// A RESULT_OK result is routed by request code.
			switch (requestCode)
			{
			case BG_PICK_IMAGE:
				Uri uri = data.getData();
				if (uri != null)
				{
					// The picked background goes to the crop screen along with the current ratio
					// name; the crop returns through result code 2 below.
					Intent intent = new Intent(ScrapBookActivity.this,
							ScrapCutActivity.class);
					intent.putExtra("uri", uri.toString());
					intent.putExtra("ratio", ratio.name());
					startActivityForResult(intent, BG_RESULT);
				}
				else
				{
					Toast.makeText( CollageQuickApplication.context , "The image does not exist!" , Toast.LENGTH_LONG ).show();
				}
				break;
				
			case SCRAP_PICK_IMAGE:
				
				Uri uriImg = data.getData();
				if (uriImg != null)
				{
					// Recorded in uriList as well, so the background list built later includes
					// this photo.
					uriList.add( uriImg );						
					AsyncBitmapCropExecute.asyncBitmapCrop(getApplicationContext(), uriImg, getIconScrapCropSize(), new OnBitmapCropListener()
					{
						@Override
						public void onBitmapCropFinish(Bitmap bmp )
						{
							if ( bmp != null && view_scrap != null )
							{
								// Added at the origin with zero scale and degree and last argument
								// 1, unlike template items; nothing happens if the crop gives
								// null.
								view_scrap.addScrapItem(bmp, 0, 0, 0, 0 , 1 );
							}
						}
					});
				}
				else
				{
					Toast.makeText( CollageQuickApplication.context , "The image does not exist!" , Toast.LENGTH_LONG ).show();
				}
				break;
			case SCRAP_CUTOUT_PICK_IMAGE:

				final Uri uriCut = data.getData();
				if (uriCut != null)
				{
					Intent intent = new Intent(ScrapBookActivity.this,
							CutoutActivity.class);
					intent.putExtra("uri", uriCut.toString());
					startActivityForResult( intent , 1 );
				}
				else
				{
					Toast.makeText( CollageQuickApplication.context , "The image does not exist!" , Toast.LENGTH_LONG ).show();
				}
				break;
			default:
				break;
			}
		}
		else if (resultCode == 2)
		{
			// Result code 2 comes from the crop screen; swapOut becomes the background and is
			// cleared so it is used once, and the list selection is dropped because the background
			// is now a photo.
			if (SwapBitmap.swapOut != null && view_scrap != null)
			{
				view_scrap.setBgBitmap(SwapBitmap.swapOut);
				showProjection.reShow();
				SwapBitmap.swapOut = null;
				if (scrapBgImageListView != null)
				{
					scrapBgImageListView.setSelectRes(null);
				}
				
				isBgPhoto  =  true; 
				bgRes  =  null;
			}
		}
		else if (resultCode ==  CutoutActivity.CUTOUT_RESULT  )
		{
			// The cutout screen leaves its bitmap in BitmapIoCache under "cutout.png"; it is added
			// as a sticker at the origin and the cache entry removed.
			Bitmap bitmap =  BitmapIoCache.getBitmap("cutout.png");
			if (bitmap != null  && !bitmap.isRecycled()  )
			{
				view_scrap.addSticker( bitmap  , 0  ,  0  )   ; 
				BitmapIoCache.remove("cutout.png");
			}
		}
		else   if (requestCode == STICKER_RESULT && data != null )
		{
			
			// Reached only when the result code is none of RESULT_OK, 2 or CUTOUT_RESULT; the
			// menu's tab and type are kept for the next time it opens.
			stickerIndex = data.getIntExtra("stickerIndex", 0);
			typeEnum = (StickerTypeEnum) data.getSerializableExtra("StickerTypeEnum");
			
			List<String> list = StickerSwap.stringList ;
			
			if ( list  !=  null  && list.size() > 0   )
			{
				
				// Positions use x = random in [0, maxW) + 50dp and y = random in [0, maxH) +
				// 120dp, with maxH at 150dp on small screens and 200dp otherwise, so stickers stay
				// in a band near the top.
				Random r =  new Random();
				float  maxW  =  ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this, 100)  ;
				float  maxH ;
				if (SysConfig.isMinScreen()  )
			    {
				   maxH  =  ScreenInfoUtil.dip2px(this, 150);
				}
				else 
				{
					maxH = ScreenInfoUtil.dip2px(this, 200) ;
				}
				
				
				for(String name : list)
				{
					tempX =r.nextInt((int) maxW)  + ScreenInfoUtil.dip2px(this, 50);
					tempY =r.nextInt((int) maxH)  + ScreenInfoUtil.dip2px(this, 120);
					addSticker(StickerSwap.resMap.get(name)) ;
				}
				
				
				if ( StickerHistory.getInstance(this).getStickerResHistory().size()  >  0  )
				{
					// isFirst saves its key on the first call, so this increment happens at most
					// once per install, and only when history is not empty.
					if (  isFirst("addSticker")  )
					{
						stickerIndex++;
					}
					
				}
				 
				 
				// Cleared so the same picks are not placed again.
				StickerSwap.stringList = null ;
				StickerSwap.resMap = null ;
			}

		}
	}
	private void addSticker( StickerRes res )
	{
		
		// Placed at tempX and tempY; the history entry is written to storage in onPause.
		view_scrap.addSticker( res.getLocalImageBitmap()  , tempX   ,  tempY  );
		StickerHistory.getInstance( getApplicationContext() ).addSticker( res );
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Saves sticker history whenever the screen leaves the foreground.
		StickerHistory.getInstance(this).putHistory();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the innermost open layer first: in edit mode the back bar, or else edit mode
		// itself; then the group bar; then the item bar; and only then is the exit dialog shown.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (scrapBottomEditBarView != null)
			{
				if ( backSuperiorMenuBar != null )
				{
					if ( scrapBgImageListView != null )
					{
						scrapBgImageListView.hideList();
					}
					showBackMenuBar();
				}
				else
				{
					clickPathBar();
				}
			}
			else if (scrapBottomBarView != null && isGroupBarShow )
			{
				scrapBottomBarView.setBtnGroupHiddenAnim();
				new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						removeGroupBar();
					}
				} , 125);
			}
			else if (scrapSinglePicBarView != null)
			{
				hideSinglePicBar();
			}
			else
			{
				dialogCancel();
			}

		}
		// Returns false for every key, back included.
		return false;
	}
	
	protected void dialogCancel()
	{
		final ExitDialog exitDialog = new ExitDialog(this);
		exitDialog.show();
		exitDialog.setExitTitle(R.string.dialog_message, CollageQuickApplication.TextFont);
		exitDialog.setBtnOkListener(R.string.dialog_ok, CollageQuickApplication.TextFont,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Confirming resets the border choice and finishes the activity; cancel
						// only closes the dialog.
						selectBorderColor = 1;
						ScrapBookActivity.this.finish();
						exitDialog.dismiss();
					}
				});
		exitDialog.setBtnCancelListener(R.string.dialog_cancel, CollageQuickApplication.TextFont,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						exitDialog.dismiss();
					}
				});
	}
	
	@Override
	protected void onDestroy()
	{
		// Frees the background list if open, and destroys the native ad before the activity is
		// torn down.
		if (scrapBgImageListView != null)
		{
			scrapBgImageListView.dispose();
		}
		if (nativeAdFacebook != null)
		{
			nativeAdFacebook.destroy();
		}
	    super.onDestroy();
	}
	
	
	private void loadNativeChart()
	{
		// A worker thread tries to connect to the Facebook Graph host with a 3 s connect timeout;
		// if that throws, the fallback ad is scheduled on the UI thread.
		new Thread( new Runnable() 
		{		
			@Override
			public void run()
			{
				try
				{
					URL url = new URL( "https://graph.facebook.com/" );
					HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
					urlc.setConnectTimeout( 3000 );
					urlc.connect();
					urlc.disconnect();
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
					delayedShowAdmob();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
					delayedShowAdmob();
				}
			}
		}).start(); 
		
		
		// The native ad request runs alongside the probe: on load the ad is shown, on error the
		// fallback loader runs. The probe and the ad error can each start the fallback on their
		// own.
		nativeAdFacebook =  new NativeAd(this, SysConfig.facebook_banner_scrapbook_id);
		nativeAdFacebook.setAdListener( new AdListener() 
		{
			
			@Override
			public void onError(Ad ad, AdError error)
			{
				loadAdmobNormalAd(); 
			}
			
			@Override
			public void onAdLoaded(Ad ad)
			{
				addNativeAd(  (NativeAd) ad );
			}
			
			@Override
			public void onAdClicked(Ad arg0)
			{
			}
		});
		
		try
		{
			// Any exception from loadAd is swallowed, leaving the ad area as it is.
			nativeAdFacebook.loadAd();
		}
		catch (Exception e)
		{
		}
	}
	
	
	
	
	
	
	public void delayedShowAdmob()
	{
		// Uses the field handler, which belongs to the main thread, so the loader runs on the UI
		// thread 100 ms later even when called from the probe thread.
		if ( handler != null )
		{
			handler.postDelayed( new Runnable() 
			{		
				@Override
				public void run()
				{
					loadAdmobNormalAd();
				}
			}, 100);
		}
		
	}
	
	
	public synchronized void addNativeAd( final NativeAd ad )
	{
		// Synchronized so overlapping callbacks do not interleave. The previous ad is unregistered
		// and replaced by this one, and the container is emptied before the new view is added so
		// only one ad shows.
		if ( nativeAdFacebook == null || this ==  null )
		{
			return; 
		}
		
		
		if( nativeAdFacebook  !=  null  )
		{
			nativeAdFacebook.unregisterView(); 
			nativeAdFacebook = null; 
		}
		
		nativeView = (FrameLayout) findViewById(R.id.scrap_ad);
		nativeView.removeAllViews();
		this.nativeAdFacebook = ad;              
		LayoutInflater inflater = (LayoutInflater)this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		facebookNativeView = inflater.inflate(R.layout.facebook_banner  , null );
		inflateAd( ad , facebookNativeView );
		nativeView.addView( facebookNativeView ); 
	}
	public void inflateAd( NativeAd nativeAd, View adView )
	{
		// Binds title, body and icon from the ad, then registers the whole view so taps count as
		// ad interactions.
		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
		
		// Setting the Text
		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());
		
		// Downloading and setting the ad icon.
		NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
		nativeAd.registerViewForInteraction(adView); 
	}
	
	protected void loadAdmobNormalAd()
	{
		// Skips the fallback when SysInfoUtil reports that a WebView may not open; other failures
		// while loading are swallowed.
		if ( SysInfoUtil.isWebViewMayNotOpen( this ) )
		{
			return;
		}
		try
		{
			FrameLayout layout = (FrameLayout) findViewById( R.id.scrap_ad );
			// The container is made visible before loading into it.
			layout.setVisibility( View.VISIBLE );
			AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
			adLoader.loadAdView( this, layout, SysConfig.admob_scrapbook_id );
		}
		catch ( Exception e ) 
		{
			
		}
	}
	
	public void clickWatermark()
	{
		// Posted so the overlay is built after the current click has been handled.
		new Handler().post( new Runnable()
		{
			@Override
			public void run()
			{
				// The text editor is laid over the whole root, draws into the canvas surface, and
				// is removed when editing finishes; the surface is hidden while the editor is
				// open.
				instaTextView = new InstaTextView( getApplicationContext() );
				instaTextView.setFinishEditTextCall( new InstaTextView.FinishEditTextCall()
				{
					@Override
					public void findshEditing()
					{
						rootLayout.removeView(instaTextView);
						instaTextView = null;
					}
					
					@Override
					public void startEditing()
					{
					}
				});
				rootLayout.addView( instaTextView );
				instaTextView.addText();
				instaTextView.getShowTextView().setStickerCanvasView( view_scrap.getSurfaceView() );
				instaTextView.getShowTextView().setIsTouchResult(true);
				view_scrap.getSurfaceView().setVisibility(View.INVISIBLE);
			}
		});
	}
	
	@Override
	public void editTextSticker( final TextDrawer textDrawer )
	{
		// Same overlay as clickWatermark, but it edits the given drawer and, on finish, refreshes
		// the text sticker on the canvas before dropping the editor.
		new Handler().post( new Runnable()
		{
			@Override
			public void run()
			{
				instaTextView = new InstaTextView( getApplicationContext() );
				instaTextView.setFinishEditTextCall( new InstaTextView.FinishEditTextCall()
				{
					@Override
					public void findshEditing()
					{
						rootLayout.removeView(instaTextView);
						 
						view_scrap.updateWatermarkSticker();
						
						instaTextView = null;
					}
					
					@Override
					public void startEditing()
					{}
				});
				rootLayout.addView( instaTextView );
				instaTextView.editText( textDrawer );
				instaTextView.getShowTextView().setStickerCanvasView( view_scrap.getSurfaceView() );
				view_scrap.getSurfaceView().setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private  boolean isFirst(String key) {
		// Returns true on the first call for a key and records "1" in the "scrapbook" preferences,
		// so every later call returns false.
		boolean  first   =true; 
		String value  = PreferencesUtil.get( this , "scrapbook" , key) ;
		if( "1".equals( value) )
		{
			first = false; 
		}
		else 
		{
			addFirrst(key); 
		}

		return  first ;
	}

	private  void addFirrst( String key)
	{
		PreferencesUtil.save(this, "scrapbook", key, "1");
	}
}
