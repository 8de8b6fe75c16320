/*
 * Inflates a bar of actions for a single picture and forwards each tap to a SinglePicListener as a
 * SinglePicBtns value. Flip, mirror and rotate fire only while isClick is true; setBtnDrawable
 * turns them on with selector drawables and setBtnPressedSrc turns them off with static pressed
 * images, so the icons and the gate change together. Break, zoom-in and zoom-out fire whenever a
 * listener is set. removeButton drops an action from the layout, and addRedPoint shows or hides
 * the two tip images.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import minebex.maker.photoeditor.R;

public class ScrapSinglePicBarView extends RelativeLayout{
	
	private SinglePicListener singlePicListener;
	private ImageView btn_mirror_img;
	private ImageView btn_flip_img;
	private ImageView btn_rotate_img;
	private ImageView upTip,downTip;
	/**
	 * Gate for flip, mirror and rotate; it starts false, so those three do nothing until
	 * setBtnDrawable or setClick(true) runs.
	 */
	private boolean isClick;
	private boolean flag;
	
	public enum SinglePicBtns {
		BREAK, FLIP, MIRROR, ROTATE, ZOOM_IN, ZOOM_OUT
	}

	public ScrapSinglePicBarView(Context context) {
		super(context);
		iniView();
	}
	
	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_scrap_single_pic_bar, this, true);
		upTip = (ImageView)findViewById(R.id.up_tips);
		downTip = (ImageView)findViewById(R.id.down_tips);
		
		btn_mirror_img = (ImageView)findViewById(R.id.btn_mirror_img);
		btn_flip_img = (ImageView)findViewById(R.id.btn_flip_img);
		btn_rotate_img = (ImageView)findViewById(R.id.btn_rotate_img);
		// BREAK ignores the isClick gate and needs only a listener.
		findViewById(R.id.btn_hide).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(singlePicListener != null)
					singlePicListener.onClick(SinglePicBtns.BREAK);
			}
		});
		
		findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both a listener and an open gate are needed; either one missing makes the tap a
				// no-op.
				if(singlePicListener != null && isClick)
					singlePicListener.onClick(SinglePicBtns.FLIP);
			}
		});
		
		findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(singlePicListener != null && isClick)
					singlePicListener.onClick(SinglePicBtns.MIRROR);
			}
		});
		
		findViewById(R.id.btn_rotate).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(singlePicListener != null && isClick)
					singlePicListener.onClick(SinglePicBtns.ROTATE);
			}
		});
		
		// Zoom in and zoom out, like BREAK, skip the isClick gate.
		findViewById(R.id.btn_up_pic).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(singlePicListener != null )
					singlePicListener.onClick(SinglePicBtns.ZOOM_IN);
			}
		});

		findViewById(R.id.btn_down_pic).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(singlePicListener != null )
					singlePicListener.onClick(SinglePicBtns.ZOOM_OUT);
			}
		});
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * The id is looked up anywhere in this view, but removal happens only from single_pic_layout;
	 * if the found view is not a direct child of that LinearLayout, removeView leaves the layout
	 * unchanged.
	 */
	public void removeButton(final int id){
		LinearLayout picLayout = (LinearLayout) findViewById(R.id.single_pic_layout);
		picLayout.removeView(findViewById(id));
	}
	
	public void setSinglePicListener(SinglePicListener singlePicListener) {
		this.singlePicListener = singlePicListener;
	}

	public interface SinglePicListener {
		public void onClick(SinglePicBtns btn);
	}
	
	/**
	 * Shows the static pressed images and closes the gate; setBtnDrawable reverses both.
	 */
	public void setBtnPressedSrc(){
		btn_mirror_img.setImageResource(R.mipmap.img_mirror2_pressed);
		btn_flip_img.setImageResource(R.mipmap.img_flip2_pressed);
		btn_rotate_img.setImageResource(R.mipmap.img_rotate_pressed);
		setClick(false);
	}
	
	public void setBtnDrawable(){
		btn_mirror_img.setImageResource(R.drawable.btn_mirror2_selector);
		btn_flip_img.setImageResource(R.drawable.btn_flip2_selector);
		btn_rotate_img.setImageResource(R.drawable.btn_rotate_sclector);
		setClick(true);
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean click) {
		isClick = click;
	}

	/**
	 * status goes straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or GONE; both
	 * tip images always get the same value.
	 */
	public void addRedPoint(int status) {
		upTip.setVisibility(status);
		downTip.setVisibility(status);
	}
}
