/*
 * Inflates a row of four image buttons and maps each tap to a GroupBarBtns value (sticker, pic,
 * font, cut) passed to the listener set by setGroupBarListener. Every tap logs a Flurry "btn"
 * event whether or not a listener is set, reusing one map whose "group_btn" entry is replaced with
 * that button's label.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import minebex.maker.photoeditor.R;

public class ScrapGroupBarView extends LinearLayout {
	
	private ImageView btnGroupSticker;
	private ImageView btnGroupPic;
	private ImageView btnGroupFont;
	private ImageView btnGroupCut;
	private ScrapGroupBarListener groupBarListener;
	/**
	 * Shared by all four handlers; it holds only the "group_btn" entry, replaced on each tap.
	 */
	private Map<String,String> maps;
	
	public enum GroupBarBtns {
		STICKER, PIC, FONT, CUT
	}

	public ScrapGroupBarView(Context context) {
		super(context);
		iniView();
	}
	
	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout as children of this LinearLayout, so the lookups below find
		// the buttons.
		inflater.inflate(R.layout.view_scrap_group_bar, this, true);
		// Created before the handlers are attached, since each handler writes into it.
		maps=new HashMap<>();
		btnGroupSticker = (ImageView) findViewById(R.id.btn_scrap_sticker);
		btnGroupSticker
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(groupBarListener!=null) {
							groupBarListener.onClick(GroupBarBtns.STICKER);
						}
						// Outside the null check, so taps are logged even before a listener
						// exists.
						maps.put("group_btn", " Sticker ");
						FlurryAgent.logEvent("btn", maps);
					}
				});
		
		btnGroupPic = (ImageView) findViewById(R.id.btn_scrap_pic);
		btnGroupPic
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(groupBarListener!=null) {
							groupBarListener.onClick(GroupBarBtns.PIC);
						}
						maps.put("group_btn", " Pic ");
						FlurryAgent.logEvent("btn", maps);
					}
				});
		btnGroupFont = (ImageView) findViewById(R.id.btn_scrap_font);
		btnGroupFont
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(groupBarListener!=null) {
							groupBarListener.onClick(GroupBarBtns.FONT);
						}
						maps.put("group_btn", " Font ");
						FlurryAgent.logEvent("btn", maps);
					}
				});
		btnGroupCut = (ImageView) findViewById(R.id.btn_scrap_cut);
		btnGroupCut
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(groupBarListener!=null) {
							groupBarListener.onClick(GroupBarBtns.CUT);
						}
						maps.put("group_btn", " Cut ");
						FlurryAgent.logEvent("btn", maps);
					}
				});
	}

	/**
	 * Passing null stops the notifications, but the logging in each handler goes on.
	 */
	public void setGroupBarListener(ScrapGroupBarListener listener) {
		this.groupBarListener = listener;
	}

	public interface ScrapGroupBarListener {
		public void onClick(GroupBarBtns btn);
	}
}
