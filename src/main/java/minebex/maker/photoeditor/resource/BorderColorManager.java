/*
 * Singleton list of border colour choices. Each entry is a ColorRes that pairs an asset icon with
 * a colour, and entries are served by position or name through the WBManager interface.
 */
package minebex.maker.photoeditor.resource;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.resource.WBRes;
import photo.grid.lib.resource.manager.WBManager;

public class BorderColorManager implements WBManager
{
	private static BorderColorManager    manager;
	private List<ColorRes> resList = new ArrayList<ColorRes>();
	
	public static BorderColorManager getInstance(Context context)
	{
		// Lazily created on the first call; the context from that call is kept in every item, and
		// later contexts are ignored.
		if( manager==null )
		{
			manager = new  BorderColorManager(context);
		}
		return  manager;
	}
	
	private BorderColorManager(Context context)
	{
		// The first entry uses colour 0, which in ARGB is fully transparent, matching its "none"
		// label.
		resList.add( initItem(context,"none", "border/img_00.png", 0) );
		resList.add( initItem(context,"01", "border/img_01.png", Color.parseColor("#ffffff")) );
		resList.add( initItem(context,"02", "border/img_02.png", Color.parseColor("#000000")) );
		resList.add( initItem(context,"03", "border/img_03.png", Color.parseColor("#e5c9ea")) );
		resList.add( initItem(context,"04", "border/img_04.png", Color.parseColor("#fafa68")) );
		resList.add( initItem(context,"05", "border/img_05.png", Color.parseColor("#ff9574")) );
		resList.add( initItem(context,"06", "border/img_06.png", Color.parseColor("#81d0ab")) );
		resList.add( initItem(context,"07", "border/img_07.png", Color.parseColor("#a090c9")) );
		resList.add( initItem(context,"08", "border/img_08.png", Color.parseColor("#005e2d")) );
	}
	
	/**
	 * Icons are marked as asset-located, so they load from the assets folder by file name; the
	 * name argument becomes the display text.
	 */
	private ColorRes initItem( Context context, String name, String iconPath, int color )
	{
		ColorRes res = new ColorRes();
		res.setContext(context);
		res.setShowText(name);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(iconPath);
		res.setColor(color);
		return res;
	}
	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int pos) {
		return resList.get(pos);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes res = null;
		WBRes r = null;
		// Linear search that returns the first match, or null when no item has the given name.
		for( int i=0; i<resList.size(); i++ )
		{
			r = resList.get(i);
			if( r.getName().compareTo(name)==0 )
			{
				res = r;
				break;
			}
		}
		return res;
	}

	@Override
	public boolean isRes(String name) {
		// Reports false for every name.
		return false;
	}

}
