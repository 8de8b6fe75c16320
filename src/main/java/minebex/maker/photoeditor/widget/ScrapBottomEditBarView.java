/*
 * Inflates a bottom bar of five edit buttons for a scrap collage and reports each tap to one
 * registered listener as a BottomEditBarBtns value. Taps on scale, adjust, blur and border first
 * clear the selected state of those four buttons through hideAllButton, then show one of four
 * indicator views through showSelected. The shadow tap instead flips ShadowSelected and swaps its
 * icon; the icon's starting state is read from the ScrapView passed to the constructor. Taps also
 * log a Flurry "btn" event using one shared map whose single key is overwritten per button.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import photo.grid.scrapbook.widget.ScrapView;

import minebex.maker.photoeditor.R;

public class ScrapBottomEditBarView extends RelativeLayout {

	private ScrapBottomEditBarListener bottomBarListener;
	private ScrapView scrapView;
	private ImageView blurImage;
	private ImageView shadowImage;
	private View blurBtn;
	private View adjustBtn;
	private View scaleBtn;
	private View shadowBtn;
	private View borderBtn;
	private View img_1;
	private View img_2;
	private View img_3;
	private View img_4;
	/**
	 * Reused by every click handler; each put overwrites the "bottom_edit_btn" key, so the map
	 * holds one entry when the event is logged.
	 */
	private Map<String,String> maps;
	/**
	 * Tracks the shadow icon: true goes with img_shadow_invalid, false with img_shadow. It is set
	 * by setShadowImage and flipped by the shadow tap.
	 */
	public boolean ShadowSelected = false;
	
	public enum BottomEditBarBtns {
		SCALE, BLUR, ADJUST,SHADOW,BORDER
	}
	
	/**
	 * Blur handler; unlike scale, adjust and border, it does nothing at all, including logging,
	 * until a listener is set.
	 */
	private OnClickListener bgListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (bottomBarListener != null) {
				hideAllButton();
				bottomBarListener.onClick(BottomEditBarBtns.BLUR);
				// hideAllButton has just cleared blurBtn, so this toggle leaves it selected on
				// each tap.
				blurBtn.setSelected(!blurBtn.isSelected());
				showSelected(img_2);
				maps.put("bottom_edit_btn", " Blur ");
				FlurryAgent.logEvent("btn", maps);
			}
			
		}
	};
	
	/**
	 * Shadow handler: it clears the four other buttons' selection but leaves the indicator views
	 * as they are. ShadowSelected is flipped before the listener call, so the listener sees the
	 * new value.
	 */
	private OnClickListener shadowListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (bottomBarListener != null) {
				hideAllButton();
				ShadowSelected = !ShadowSelected;
				if(ShadowSelected)
					shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
				else
					shadowImage.setImageResource(R.mipmap.img_shadow);
				bottomBarListener.onClick(BottomEditBarBtns.SHADOW);
				maps.put("bottom_edit_btn", " Shadow ");
				FlurryAgent.logEvent("btn", maps);
			}
		}
	};

	/**
	 * scrapView must be non-null, because iniView reads its shadow state at the end of inflation.
	 */
	public ScrapBottomEditBarView(Context context, ScrapView scrapView) {
		super(context);
		this.scrapView = scrapView;
		iniView();
	}

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the layout becomes this view's children, so the findViewById
		// calls below search it.
		inflater.inflate(R.layout.view_scrap_bottom_edit_bar, this, true);
		img_1 = findViewById(R.id.img_select_1);
		img_2 = findViewById(R.id.img_select_2);
		img_3 = findViewById(R.id.img_select_3);
		
		img_4 = findViewById(R.id.img_select_4);
		// Created before any handler can run, since every handler writes into it.
		maps=new HashMap<>();
		
		scaleBtn = findViewById(R.id.btn_scrap_scale);
		scaleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					hideAllButton();
					showSelected(img_1);
					bottomBarListener.onClick(BottomEditBarBtns.SCALE);
					scaleBtn.setSelected(true);
				}
					// These two lines are outside the null check, so a scale tap is logged even
					// with no listener set.
					maps.put("bottom_edit_btn", " Scale ");
					FlurryAgent.logEvent("btn", maps);
			}
		});

		adjustBtn = findViewById(R.id.btn_scrap_adjust);
		adjustBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					hideAllButton();
					bottomBarListener.onClick(BottomEditBarBtns.ADJUST);
					adjustBtn.setSelected(true);
					showSelected(img_3);
				}
				
				// Also outside the null check, so adjust taps are logged without a listener.
				maps.put("bottom_edit_btn", " Adjust ");
				FlurryAgent.logEvent("btn", maps);
			}
		});

		blurBtn = findViewById(R.id.btn_scrap_blur);
		blurBtn.setOnClickListener(bgListener);

		shadowBtn = findViewById(R.id.btn_scrap_shadow);
		shadowBtn.setOnClickListener(shadowListener);
		
		borderBtn = findViewById(R.id.btn_scrap_border);
		borderBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					hideAllButton();
					bottomBarListener.onClick(BottomEditBarBtns.BORDER);
					borderBtn.setSelected(true);
					showSelected(img_4);
					
					maps.put("bottom_edit_btn", " Border ");
					FlurryAgent.logEvent("btn", maps);
				}
			}
		});

		blurImage = (ImageView) findViewById(R.id.btn_blur_img);
		shadowImage = (ImageView) findViewById(R.id.btn_shadow_img);
		
		// Must come after shadowImage is looked up, since setShadowImage writes to it.
		setShadowImage(scrapView.getScrapStcikerShadow());
	}
	
	/**
	 * Adjust, blur, scale and border are cleared here. The indicator images are handled by
	 * showSelected.
	 */
	private void hideAllButton(){
		adjustBtn.setSelected(false);
		blurBtn.setSelected(false);
		scaleBtn.setSelected(false);
		borderBtn.setSelected(false);
	}
/**
 * 这个方法的作用是给使用者提供调用实现该接口的类选择选项的操作接口
 */
	public void setBottomEditBarListener(ScrapBottomEditBarListener listener) {
		this.bottomBarListener = listener;
	}
	
	public interface ScrapBottomEditBarListener {
		public void onClick(BottomEditBarBtns btn);
	}
	
	/**
	 * Updates the icon and ShadowSelected together without notifying the listener; e.g. true shows
	 * img_shadow_invalid and sets the flag.
	 */
	public void setShadowImage(boolean flag){
		if(flag){
			shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
			ShadowSelected = true;
		}else{
			shadowImage.setImageResource(R.mipmap.img_shadow);
			ShadowSelected = false;
		}
	}
	
	/**
	 * Hides all four indicators and then shows the given one, so at most one is visible
	 * afterwards.
	 */
	private void showSelected(View select_view){
		img_1.setVisibility(View.INVISIBLE);
		img_2.setVisibility(View.INVISIBLE);
		img_3.setVisibility(View.INVISIBLE);
		img_4.setVisibility(View.INVISIBLE);
		select_view.setVisibility(View.VISIBLE);
	}
	/**
	 * Moves the indicator to scale only; it neither selects scaleBtn nor calls the listener.
	 */
	public void showScaleSelected(){
		showSelected(img_1);
	}
	
}
