/*
 * Holds a flat, single shared catalogue of magazine-style templates, each with an asset icon and a
 * JSON layout file that is parsed when the catalogue is built. getSingletManager creates the
 * instance on first use, the constructor fills the list through iniItem, and callers pick an entry
 * by position with getPuzzleRes. The constructor and iniItem are protected, so a subclass can
 * reuse them.
 */
package minebex.maker.photoeditor.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.resource.WBRes;
import photo.grid.lib.resource.manager.WBManager;

public class MagzinePuzzleManage implements WBManager {

	/**
	 * Created once, so context arguments on later calls are ignored. It is always a
	 * MagzinePuzzleManage, even when reached through a subclass name, because getSingletManager
	 * constructs this class directly.
	 */
	private static MagzinePuzzleManage manage;

	protected Context context;

	/**
	 * Holds 24 entries ordered by ascending photo count: four 1-photo, five 2-photo, ten 3-photo,
	 * four 4-photo and one 5-photo template.
	 */
	private List<PuzzleRes> puzzles;

	public static MagzinePuzzleManage getSingletManager(Context context) {
		if (manage == null) {
			manage = new MagzinePuzzleManage(context);
		}
		return manage;
	}

	/**
	 * Entry names and folder numbers differ (for example, mag_3 reads folder magzine_5), and the
	 * icons mix .jpg and .png. Each pair of paths must therefore be checked against the assets,
	 * not derived from the name.
	 */
	protected MagzinePuzzleManage(Context context) {
		this.context = context;
		puzzles = new ArrayList<PuzzleRes>();
		puzzles.add(iniItem(context, "mag_1", "magzines/magzine_1/icon.jpg", "magzines/magzine_1/magzinedata.json", 1));
		puzzles.add(iniItem(context, "mag_2", "magzines/magzine_2/icon.jpg", "magzines/magzine_2/magzinedata.json", 1));
		puzzles.add(iniItem(context, "mag_3", "magzines/magzine_5/icon.jpg", "magzines/magzine_5/magzinedata.json", 1));
		puzzles.add(iniItem(context, "mag_29", "magzines/magzine_25/icon.jpg", "magzines/magzine_25/magzinedata.json", 1));
		puzzles.add(iniItem(context, "mag_32", "magzines/magzine_28/icon.png", "magzines/magzine_28/magzinedata.json", 2));
		puzzles.add(iniItem(context, "mag_4", "magzines/magzine_8/icon.jpg", "magzines/magzine_8/magzinedata.json", 2));
		puzzles.add(iniItem(context, "mag_5", "magzines/magzine_14/icon.jpg", "magzines/magzine_14/magzinedata.json", 2));
		puzzles.add(iniItem(context, "mag_38", "magzines/magzine_34/icon.png", "magzines/magzine_34/magzinedata.json", 2));
		puzzles.add(iniItem(context, "mag_6", "magzines/magzine_17/icon.jpg", "magzines/magzine_17/magzinedata.json", 2));
		puzzles.add(iniItem(context, "mag_10", "magzines/magzine_6/icon.jpg", "magzines/magzine_6/magzinedata.json", 3));
		puzzles.add(iniItem(context, "mag_43", "magzines/magzine_39/icon.jpg", "magzines/magzine_39/magzinedata.json", 3));
		puzzles.add(iniItem(context, "mag_8", "magzines/magzine_3/icon.jpg", "magzines/magzine_3/magzinedata.json", 3));
		puzzles.add(iniItem(context, "mag_9", "magzines/magzine_11/icon.jpg", "magzines/magzine_11/magzinedata.json", 3));
		puzzles.add(iniItem(context, "mag_27", "magzines/magzine_23/icon.jpg", "magzines/magzine_23/magzinedata.json", 3));
		puzzles.add(iniItem(context, "mag_28", "magzines/magzine_24/icon.jpg", "magzines/magzine_24/magzinedata.json", 3));
		puzzles.add(iniItem(context, "mag_25", "magzines/magzine_21/icon.jpg", "magzines/magzine_21/magzinedata.json", 3));
		puzzles.add(iniItem(context, "mag_35", "magzines/magzine_31/icon.jpg", "magzines/magzine_31/magzinedata.json", 3));
		puzzles.add(iniItem(context, "mag_34", "magzines/magzine_30/icon.jpg", "magzines/magzine_30/magzinedata.json", 3));
		puzzles.add(iniItem(context, "mag_11", "magzines/magzine_15/icon.jpg", "magzines/magzine_15/magzinedata.json", 3));
		puzzles.add(iniItem(context, "mag_19", "magzines/magzine_7/icon.jpg", "magzines/magzine_7/magzinedata.json", 4));
		puzzles.add(iniItem(context, "mag_36", "magzines/magzine_32/icon.jpg", "magzines/magzine_32/magzinedata.json", 4));
		puzzles.add(iniItem(context, "mag_26", "magzines/magzine_22/icon.jpg", "magzines/magzine_22/magzinedata.json", 4));
		puzzles.add(iniItem(context, "mag_44", "magzines/magzine_40/icon.jpg", "magzines/magzine_40/magzinedata.json", 4));
		puzzles.add(iniItem(context, "mag_21", "magzines/magzine_9/icon.jpg", "magzines/magzine_9/magzinedata.json", 5));
	}

	/**
	 * Sets up an entry the same way as a layout template, plus an icon path. Context and layout
	 * path are set before loadDataFromFile because loading reads them. A missing or malformed JSON
	 * file leaves the entry with a null JSON object, but the entry is still added.
	 */
	protected PuzzleRes iniItem(Context context, String name, String icon, String layoutPath, int imageNumber) {
		PuzzleRes startRes = new PuzzleRes();
		startRes.setContext(context);
		startRes.setName(name);
		startRes.setImageNumber(imageNumber);
		startRes.setLayoutPath(layoutPath);
		startRes.loadDataFromFile();
		startRes.setIconType(WBRes.LocationType.ASSERT);
		startRes.setIconType(WBRes.LocationType.ASSERT);
		startRes.setIconFileName(icon);
		return startRes;
	}

	/**
	 * Takes a zero-based position, unlike the photo-count lookup in the layout catalogue. For
	 * example, 0 returns mag_1 and 23 returns mag_21, the 5-photo entry; any value outside 0 to 23
	 * throws IndexOutOfBoundsException.
	 */
	public PuzzleRes getPuzzleRes(int number) {
		return puzzles.get(number);
	}

	/**
	 * Returns the number of templates, 24.
	 */
	@Override
	public int getCount() {
		return puzzles.size();
	}

	@Override
	public WBRes getRes(int id) {
		return null;
	}

	@Override
	public WBRes getRes(String resKey) {
		return null;
	}

	@Override
	public boolean isRes(String resKey) {
		return false;
	}
}
