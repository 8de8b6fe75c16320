/*
 * Inflates a bar of three scale options and reports taps to a ScrapScaleBarListener as
 * ScrapScaleBarBtns values. When a listener is set, a tap also selects that button and colors its
 * label through showSelected and setSelectedTextColor, leaving one option highlighted.
 * setScrapSelectScaleBtn applies the same highlight from an int code without notifying anyone. On
 * small screens, onSizeChanged posts a Runnable that shrinks the buttons and enlarges no further
 * than fixed label sizes.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.application.CollageQuickApplication;

public class ScrapScaleBarView extends RelativeLayout{
	
	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the view;
	 * onSizeChanged uses it to defer the resize.
	 */
	private Handler handler = new Handler();
	private ScrapScaleBarListener scaleBarListener;
	private View scaleBtn11;
	private View scaleBtn45;
	private View scaleBtnFill;
    private TextView tvScaleFill;
    private TextView tvScale11;
    private TextView tvScale45;
	
	public enum ScrapScaleBarBtns {
		SCALEFILL,SCALE11,SCALE45
	}


	public ScrapScaleBarView(Context context) {
		super(context);
		iniView();
	}
	
	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_scrap_scale_bar, this, true);
		
		// swallow clicks on the bar background
		findViewById(R.id.scale_select_type_ll).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
     
        tvScaleFill = (TextView) findViewById(R.id.tv_scale_fill);
        tvScale11 = (TextView) findViewById(R.id.tv_scale11);
        tvScale45 = (TextView) findViewById(R.id.tv_scale45);
        
        // All three labels share the typeface stored statically on the application class.
        tvScaleFill.setTypeface(CollageQuickApplication.TextFont);
        tvScale11.setTypeface(CollageQuickApplication.TextFont);
        tvScale45.setTypeface(CollageQuickApplication.TextFont);

		scaleBtnFill = findViewById(R.id.btn_scale_fill_img);
		scaleBtnFill.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The highlight is inside the null check too, so without a listener a tap changes
				// nothing visible.
				if (scaleBarListener != null) {
					scaleBarListener.onScaleBarClick(ScrapScaleBarBtns.SCALEFILL);
					showSelected(scaleBtnFill);
					setSelectedTextColor(tvScaleFill);
				}
			}
		});

		scaleBtn11 = findViewById(R.id.btn_scale11_img);
		scaleBtn11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (scaleBarListener != null) {
					scaleBarListener.onScaleBarClick(ScrapScaleBarBtns.SCALE11);
					showSelected(scaleBtn11);
					setSelectedTextColor(tvScale11);
				}
			}
		});
		

		scaleBtn45 = findViewById(R.id.btn_scale45_img);
		scaleBtn45.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (scaleBarListener != null) {
					scaleBarListener.onScaleBarClick(ScrapScaleBarBtns.SCALE45);
					showSelected(scaleBtn45);
					setSelectedTextColor(tvScale45);
				}
			}
		});	
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		 // Runs on each size change; on small screens the same fixed sizes are simply applied
		 // again.
		 if (SysConfig.isMinScreen()) {
			 // Posting runs the resize in a later message rather than inside the size-change
			 // callback itself.
			 handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Each button becomes a 46dp square with a 4dp bottom margin; e.g. on a
					// 2x-density screen that is about 92px and 8px.
					int dip2pxSize = ScreenInfoUtil.dip2px(getContext(),46);
					int dip4px = ScreenInfoUtil.dip2px(getContext(), 4);
			    	// The cast relies on the button's parent being a RelativeLayout, since
			    	// getLayoutParams returns the parent's params type.
			    	RelativeLayout.LayoutParams params11 = (RelativeLayout.LayoutParams)scaleBtn11.getLayoutParams();
			    	params11.width = dip2pxSize;
			    	params11.height = dip2pxSize;
			    	params11.bottomMargin = dip4px;
			    	scaleBtn11.setLayoutParams(params11);
			    	
			    	RelativeLayout.LayoutParams params45 = (RelativeLayout.LayoutParams)scaleBtn45.getLayoutParams();
			    	params45.width = dip2pxSize;
			    	params45.height = dip2pxSize;
			    	params45.bottomMargin  = dip4px;
			    	scaleBtn45.setLayoutParams(params45);
			    	
			    	RelativeLayout.LayoutParams paramsFull  = (RelativeLayout.LayoutParams)scaleBtnFill.getLayoutParams();
			    	paramsFull.width = dip2pxSize;
			    	paramsFull.height = dip2pxSize;
			    	paramsFull.bottomMargin = dip4px;
			    	scaleBtnFill.setLayoutParams(paramsFull);
			    	
			    	// setTextSize with one argument uses scaled-pixel units, so this is 16sp.
			    	tvScale11.setTextSize(16);
			    	tvScale45.setTextSize(16);
			    	tvScaleFill.setTextSize(16);
				}
			});
		}
		
	}

	public void setScrapScaleBarListener(ScrapScaleBarListener listener) {
		this.scaleBarListener = listener;
	}

	public interface ScrapScaleBarListener {
		public void onScaleBarClick(ScrapScaleBarBtns btn);
	}
	
	
	
	/**
	 * Clears all three buttons and then selects the given one, so a state-list background shows
	 * only that option as chosen.
	 */
	private void showSelected(View view){
		scaleBtn11.setSelected(false);
		scaleBtn45.setSelected(false);
		scaleBtnFill.setSelected(false);
		view.setSelected(true);
	}
	
	/**
	 * Resets all three labels to white and then gives the chosen one the #4285f4 color.
	 */
	private void setSelectedTextColor(TextView textView) {
		tvScale11.setTextColor(Color.parseColor("#FFFFFF"));
	    tvScale45.setTextColor(Color.parseColor("#FFFFFF"));
	    tvScaleFill.setTextColor(Color.parseColor("#FFFFFF"));
	    textView.setTextColor(Color.parseColor("#4285f4"));
	}
	
	/**
	 * Code 1 highlights scaleBtnFill, 2 scaleBtn11 and 3 scaleBtn45; any other value leaves the
	 * current highlight as it is. The listener is not called.
	 */
	public void setScrapSelectScaleBtn(int selected_btn){
         switch (selected_btn) {
		case 1:
			showSelected(scaleBtnFill);
			setSelectedTextColor(tvScaleFill);
			break;
        case 2:
        	showSelected(scaleBtn11);
        	setSelectedTextColor(tvScale11);
			break;
        case 3:
        	showSelected(scaleBtn45);
        	setSelectedTextColor(tvScale45);
			break;
		default:
			break;
		}
	}
}
