/*
 * Shows a grid of stickers for one category and lets the user pick up to 20 of them. The picks are
 * returned through the StickerSwap statics with STICKER_RESULT. Every category except HALLOWEEN
 * and WEDDING is marked unlocked in preferences as soon as it is opened. For those two, a video-ad
 * overlay covers the grid until its button has been tapped once, and that tap unlocks the category
 * for later visits.
 */
package photo.grid.newsticker.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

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
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerHistory;
import photo.grid.newsticker.util.StickerSwap;

/**
 * 贴图
 */
public class StickerActivity extends FragmentActivityTemplate {

	private FrameLayout btnBack, btnSelected;

	private StickerTypeEnum typeEnum = StickerTypeEnum.EMOJI; // 默认贴图分类索引Emoji

	private int stickerIndex;// 贴图索引

	private GridView stickerGrid;

	private StickerAdapter adapter;

	private TextView txtNumber;

	public static final int PICK_IMAGE = 9;

	public static final int STICKER_RESULT = 0x1001;

	public static String STICKER_PREFERENCES = "STICKER";

	public static boolean islargeMemoryDevice = false;

	private List<String> stringList = new ArrayList<String>();

	private Map<String, StickerRes> resMap = new HashMap<String, StickerRes>();

	private String local;
	
	private FrameLayout adLyout;
	
	private LinearLayout videoAd;

	/** By vungle 开始 **/
	final VunglePub vunglePub = VunglePub.getInstance();
	final AdConfig overrideConfig = new AdConfig();
	/** By vungle 结束 **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sicker);
		// The intent extra replaces the EMOJI default.
		typeEnum = (StickerTypeEnum) getIntent().getSerializableExtra("StickerTypeEnum");
		
		if(typeEnum != StickerTypeEnum.HALLOWEEN && typeEnum != StickerTypeEnum.WEDDING){
			setUnlock(typeEnum.getName());
		}
		
		stickerIndex = getIntent().getIntExtra("stickerIndex", 0);
		ActivityManager aManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		aManager.getMemoryInfo(memoryInfo);
		// Memory class is in megabytes, so 96 MB or more sets the shared static flag.
		islargeMemoryDevice = aManager.getMemoryClass() >= 96;

		// The language code is checked in initUI to adjust the ad text margin for "zh".
		local = Locale.getDefault().getLanguage();

		initUI();// 初始化UI
		
		if(isUnlock(typeEnum.getName())){
			adLyout.setVisibility(View.GONE);
		}else{
			adLyout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The ad listener is set again on each start. The unlock is stored even when no ad can be
		// played.
		overrideConfig.setOrientation(Orientation.autoRotate);
		videoAd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (vunglePub.isAdPlayable())
				{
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
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		vunglePub.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// Sticker history is saved and the adapter released before the base class tears down.
		StickerHistory.getInstance(getApplicationContext()).putHistory();
		if(adapter != null){
			adapter.dispose();
			adapter = null;	
		}
		vunglePub.clearEventListeners();
		super.onDestroy();
	}

	private void initUI() {
		adLyout = (FrameLayout) findViewById(R.id.ad_video_layout);
		videoAd = (LinearLayout) findViewById(R.id.video_ad);
		stickerGrid = (GridView) findViewById(R.id.sticker_grid);

		btnBack = (FrameLayout) findViewById(R.id.btn_back_menu);

		btnSelected = (FrameLayout) findViewById(R.id.btn_selected);

		txtNumber = (TextView) findViewById(R.id.txt_selected_number);

		adapter = new StickerAdapter(this, typeEnum);
		// A click listener, even a null one, makes the overlay clickable, so taps on it do not
		// reach the grid beneath.
		adLyout.setOnClickListener(null);
		if(typeEnum == StickerTypeEnum.WEDDING){
			stickerGrid.setBackgroundColor(Color.parseColor("#d195ff"));
		}
		stickerGrid.setAdapter(adapter);
		stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StickerRes res = (StickerRes) adapter.getStickrAssetsManager().getRes(position);
				// A successful remove means the sticker was already chosen, so the tap deselects
				// it. Otherwise the sticker is added only while fewer than 20 are chosen. With 20
				// picked, a new sticker shows a warning, but tapping one of the 20 still removes
				// it.
				if (!stringList.remove(res.getName())){
					if (stringList.size() < 20) {
						stringList.add(res.getName());// 记录选择的贴图
						resMap.put(res.getName(), res);
						// 更新颜色 如果贴图被选择将其颜色高亮
						adapter.setSelected(stickerIndex, position);
					} else {
						Toast.makeText(StickerActivity.this, getResources().getString(R.string.sticker_dialog_choose),
								Toast.LENGTH_LONG).show();
					}
				}else {
					// 取消选择，更新高亮状态
					adapter.setSelected(stickerIndex, position);
				}

				// The count is refreshed after every tap, including a refused one.
				txtNumber.setText(String.valueOf(stringList.size()));
			}
		});

		btnSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openActivity(stringList, resMap);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		if ("zh".equals(local)) {
			TextView txrt = (TextView) findViewById(R.id.txt_ad_messenge);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) txrt.getLayoutParams();
			lp.leftMargin = ScreenInfoUtil.dip2px(this, 10);
			txrt.setLayoutParams(lp);
		}
	}

	/**
	 * Same hand-off as the cutout screen: copies go to StickerSwap and the returned intent is
	 * empty.
	 */
	protected void openActivity(List<String> list, Map<String, StickerRes> resMap) {

		// 确认选择的贴图并返回结果
		Intent intent = new Intent();
		StickerSwap.stringList = new ArrayList<String>(list);
		StickerSwap.resMap = new HashMap<String, StickerRes>(resMap);
		setResult(STICKER_RESULT, intent);
		finish();
	}

	/**
	 * Each category's unlock is a boolean in the STICKER preferences, keyed by the category name.
	 */
	private void setUnlock(String type) {
		PreferencesUtil.save(this, STICKER_PREFERENCES, type, true);
	}

	private boolean isUnlock(String type) {
		return PreferencesUtil.getBoolean(this, STICKER_PREFERENCES, type);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. Every key returns false, so other keys go on to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
