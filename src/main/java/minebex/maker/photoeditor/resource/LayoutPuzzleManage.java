/*
 * Builds a single shared catalogue of collage layout templates, grouped by how many photos each
 * layout holds, and reads every template's JSON from the app assets up front. The first call to
 * getSingletManager runs the constructor. The constructor creates 15 lists in order, one per photo
 * count from 1 to 15, and fills each one through iniItem. Callers then fetch a whole group with
 * getPuzzleRess. Every resource shares the context passed on that first call. Because all parsing
 * happens in the constructor, the first call pays for every asset read.
 */
package minebex.maker.photoeditor.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.resource.WBRes;
import photo.grid.lib.resource.manager.WBManager;

public class LayoutPuzzleManage implements WBManager {

	/**
	 * Created lazily and never replaced once set, so every later caller gets the groups built with
	 * the first caller's context.
	 */
	private static LayoutPuzzleManage bManager;

	/**
	 * The outer index is the photo count minus one: index 0 holds the 1-photo layouts and index 14
	 * the 15-photo ones. The order of the puzzles.add calls in the constructor fixes this mapping,
	 * so adding a group out of sequence would shift the group returned for every count.
	 */
	private List<List<PuzzleRes>> puzzles;

	/**
	 * Kept from the first construction; each PuzzleRes is given this same context through iniItem.
	 */
	private Context context;

	/**
	 * Returns the shared manager and constructs it only on the first call, so the context passed
	 * on any later call is ignored.
	 */
	public static LayoutPuzzleManage getSingletManager(Context context) {
		if (bManager == null) {
			bManager = new LayoutPuzzleManage(context);
		}
		return bManager;
	}

	/**
	 * Builds the 15 groups, 136 layouts in all, and parses each template file as it goes. Within a
	 * group, the list order is the order of the add calls, not the number in the file name. For
	 * example, t_1_1 loads template3.json and t_1_3 loads template1.json, so the entry at index 0
	 * of group 1 is template3.
	 */
	private LayoutPuzzleManage(Context context) {
		this.context = context;
		puzzles = new ArrayList<List<PuzzleRes>>();
		List<PuzzleRes> ress = new ArrayList<PuzzleRes>();
		ress.add(iniItem(context, "t_1_1", "templates/img_number_1/template3.json", 1));
		ress.add(iniItem(context, "t_1_19", "templates/img_number_1/template19.json", 1));
		ress.add(iniItem(context, "t_1_20", "templates/img_number_1/template20.json", 1));
		ress.add(iniItem(context, "t_1_21", "templates/img_number_1/template24.json", 1));
		ress.add(iniItem(context, "t_1_circular", "templates/img_number_1/template10.json", 1));
		ress.add(iniItem(context, "t_1_9", "templates/img_number_1/template12.json", 1));
		ress.add(iniItem(context, "t_1_2", "templates/img_number_1/template6.json", 1));
		ress.add(iniItem(context, "t_1_3", "templates/img_number_1/template1.json", 1));
		ress.add(iniItem(context, "t_1_4", "templates/img_number_1/template9.json", 1));
		ress.add(iniItem(context, "t_1_5", "templates/img_number_1/template5.json", 1));
		ress.add(iniItem(context, "t_1_6", "templates/img_number_1/template8.json", 1));
		ress.add(iniItem(context, "t_1_7", "templates/img_number_1/template4.json", 1));
		ress.add(iniItem(context, "t_1_8", "templates/img_number_1/template2.json", 1));
		// The one-photo group (13 layouts) becomes index 0, so both getPuzzleRess(1) and
		// getPuzzleRess(0) return it.
		puzzles.add(ress);
		List<PuzzleRes> ressN2 = new ArrayList<PuzzleRes>();
		ressN2.add(iniItem(context, "t_2_1", "templates/img_number_2/template3.json", 2));
		ressN2.add(iniItem(context, "t_2_19", "templates/img_number_2/template19.json", 2));
		ressN2.add(iniItem(context, "t_2_23", "templates/img_number_2/template23.json", 2));
		ressN2.add(iniItem(context, "t_2_20", "templates/img_number_2/template20.json", 2));
		ressN2.add(iniItem(context, "t_2_25", "templates/img_number_2/template25.json", 2));
		ressN2.add(iniItem(context, "t_2_18", "templates/img_number_2/template18.json", 2));
		ressN2.add(iniItem(context, "t_2_3", "templates/img_number_2/template1.json", 2));
		ressN2.add(iniItem(context, "t_2_21", "templates/img_number_2/template21.json", 2));
		ressN2.add(iniItem(context, "t_2_22", "templates/img_number_2/template22.json", 2));
		ressN2.add(iniItem(context, "t_2_24", "templates/img_number_2/template24.json", 2));
		ressN2.add(iniItem(context, "t_2_14", "templates/img_number_2/template16.json", 2));
		ressN2.add(iniItem(context, "t_2_15", "templates/img_number_2/template17.json", 2));
		ressN2.add(iniItem(context, "t_2_circular", "templates/img_number_2/template14.json", 2));
		ressN2.add(iniItem(context, "t_2_2", "templates/img_number_2/template10.json", 2));
		ressN2.add(iniItem(context, "t_2_4", "templates/img_number_2/template11.json", 2));
		ressN2.add(iniItem(context, "t_2_5", "templates/img_number_2/template6.json", 2));
		ressN2.add(iniItem(context, "t_2_6", "templates/img_number_2/template12.json", 2));
		ressN2.add(iniItem(context, "t_2_7", "templates/img_number_2/template4.json", 2));
		ressN2.add(iniItem(context, "t_2_8", "templates/img_number_2/template13.json", 2));
		ressN2.add(iniItem(context, "t_2_9", "templates/img_number_2/template9.json", 2));
		ressN2.add(iniItem(context, "t_2_10", "templates/img_number_2/template5.json", 2));
		ressN2.add(iniItem(context, "t_2_11", "templates/img_number_2/template8.json", 2));
		ressN2.add(iniItem(context, "t_2_12", "templates/img_number_2/template2.json", 2));
		ressN2.add(iniItem(context, "t_2_13", "templates/img_number_2/template7.json", 2));
		// The two-photo group, the largest with 24 layouts, becomes index 1.
		puzzles.add(ressN2);
		List<PuzzleRes> ressN3 = new ArrayList<>();
		ressN3.add(iniItem(context, "t_3_14", "templates/img_number_3/template14.json", 3));
		ressN3.add(iniItem(context, "t_3_11", "templates/img_number_3/template11.json", 3));
		ressN3.add(iniItem(context, "t_3_12", "templates/img_number_3/template12.json", 3));
		ressN3.add(iniItem(context, "t_3_1", "templates/img_number_3/template4.json", 3));
		ressN3.add(iniItem(context, "t_3_circular", "templates/img_number_3/template7.json", 3));
		ressN3.add(iniItem(context, "t_3_7", "templates/img_number_3/template9.json", 3));
		ressN3.add(iniItem(context, "t_3_8", "templates/img_number_3/template10.json", 3));
		ressN3.add(iniItem(context, "t_3_2", "templates/img_number_3/template3.json", 3));
		ressN3.add(iniItem(context, "t_3_3", "templates/img_number_3/template1.json", 3));
		ressN3.add(iniItem(context, "t_3_4", "templates/img_number_3/template5.json", 3));
		ressN3.add(iniItem(context, "t_3_5", "templates/img_number_3/template2.json", 3));
		ressN3.add(iniItem(context, "t_3_6", "templates/img_number_3/template6.json", 3));
		// Index 2 receives the twelve 3-photo layouts; indexes 3 and 4 then get 14 layouts each.
		puzzles.add(ressN3);
		List<PuzzleRes> ressN4 = new ArrayList<>();
		ressN4.add(iniItem(context, "t_4_1", "templates/img_number_4/template1.json", 4));
		ressN4.add(iniItem(context, "t_4_9", "templates/img_number_4/template12.json", 4));
		ressN4.add(iniItem(context, "t_4_10", "templates/img_number_4/template13.json", 4));
		ressN4.add(iniItem(context, "t_4_11", "templates/img_number_4/template14.json", 4));
		ressN4.add(iniItem(context, "t_4_16", "templates/img_number_4/template16.json", 4));
		ressN4.add(iniItem(context, "t_4_circular2", "templates/img_number_4/template10.json", 4));
		ressN4.add(iniItem(context, "t_4_circular1", "templates/img_number_4/template9.json", 4));
		ressN4.add(iniItem(context, "t_4_2", "templates/img_number_4/template5.json", 4));
		ressN4.add(iniItem(context, "t_4_3", "templates/img_number_4/template2.json", 4));
		ressN4.add(iniItem(context, "t_4_4", "templates/img_number_4/template3.json", 4));
		ressN4.add(iniItem(context, "t_4_5", "templates/img_number_4/template4.json", 4));
		ressN4.add(iniItem(context, "t_4_6", "templates/img_number_4/template6.json", 4));
		ressN4.add(iniItem(context, "t_4_7", "templates/img_number_4/template7.json", 4));
		ressN4.add(iniItem(context, "t_4_8", "templates/img_number_4/template8.json", 4));
		puzzles.add(ressN4);
		List<PuzzleRes> ressN5 = new ArrayList<>();
		ressN5.add(iniItem(context, "t_5_1", "templates/img_number_5/template1.json", 5));
		ressN5.add(iniItem(context, "t_5_11", "templates/img_number_5/template11.json", 5));
		ressN5.add(iniItem(context, "t_5_12", "templates/img_number_5/template12.json", 5));
		ressN5.add(iniItem(context, "t_5_13", "templates/img_number_5/template13.json", 5));
		ressN5.add(iniItem(context, "t_5_14", "templates/img_number_5/template14.json", 5));
		ressN5.add(iniItem(context, "t_5_2", "templates/img_number_5/template2.json", 5));
		ressN5.add(iniItem(context, "t_5_3", "templates/img_number_5/template9.json", 5));
		ressN5.add(iniItem(context, "t_5_4", "templates/img_number_5/template10.json", 5));
		ressN5.add(iniItem(context, "t_5_5", "templates/img_number_5/template6.json", 5));
		ressN5.add(iniItem(context, "t_5_6", "templates/img_number_5/template8.json", 5));
		ressN5.add(iniItem(context, "t_5_7", "templates/img_number_5/template3.json", 5));
		ressN5.add(iniItem(context, "t_5_8", "templates/img_number_5/template4.json", 5));
		ressN5.add(iniItem(context, "t_5_9", "templates/img_number_5/template7.json", 5));
		ressN5.add(iniItem(context, "t_5_10", "templates/img_number_5/template5.json", 5));
		puzzles.add(ressN5);
		List<PuzzleRes> ressN6 = new ArrayList<>();
		ressN6.add(iniItem(context, "t_6_1", "templates/img_number_6/template1.json", 6));
		ressN6.add(iniItem(context, "t_6_2", "templates/img_number_6/template10.json", 6));
		ressN6.add(iniItem(context, "t_6_3", "templates/img_number_6/template8.json", 6));
		ressN6.add(iniItem(context, "t_6_4", "templates/img_number_6/template3.json", 6));
		ressN6.add(iniItem(context, "t_6_5", "templates/img_number_6/template7.json", 6));
		ressN6.add(iniItem(context, "t_6_6", "templates/img_number_6/template9.json", 6));
		ressN6.add(iniItem(context, "t_6_7", "templates/img_number_6/template2.json", 6));
		ressN6.add(iniItem(context, "t_6_8", "templates/img_number_6/template4.json", 6));
		ressN6.add(iniItem(context, "t_6_9", "templates/img_number_6/template5.json", 6));
		ressN6.add(iniItem(context, "t_6_10", "templates/img_number_6/template6.json", 6));
		// Index 5 receives ten 6-photo layouts. After this, groups for 7 to 10 photos hold six
		// templates each and groups for 11 to 15 photos hold five.
		puzzles.add(ressN6);

		List<PuzzleRes> ressN7 = new ArrayList<>();
		ressN7.add(iniItem(context, "t_7_1", "templates/img_number_7/template1.json", 7));
		ressN7.add(iniItem(context, "t_7_2", "templates/img_number_7/template2.json", 7));
		ressN7.add(iniItem(context, "t_7_3", "templates/img_number_7/template3.json", 7));
		ressN7.add(iniItem(context, "t_7_4", "templates/img_number_7/template4.json", 7));
		ressN7.add(iniItem(context, "t_7_5", "templates/img_number_7/template5.json", 7));
		ressN7.add(iniItem(context, "t_7_6", "templates/img_number_7/template6.json", 7));
		puzzles.add(ressN7);

		List<PuzzleRes> ressN8 = new ArrayList<>();
		ressN8.add(iniItem(context, "t_8_1", "templates/img_number_8/template1.json", 8));
		ressN8.add(iniItem(context, "t_8_2", "templates/img_number_8/template2.json", 8));
		ressN8.add(iniItem(context, "t_8_3", "templates/img_number_8/template3.json", 8));
		ressN8.add(iniItem(context, "t_8_4", "templates/img_number_8/template4.json", 8));
		ressN8.add(iniItem(context, "t_8_5", "templates/img_number_8/template5.json", 8));
		ressN8.add(iniItem(context, "t_8_6", "templates/img_number_8/template6.json", 8));
		puzzles.add(ressN8);

		List<PuzzleRes> ressN9 = new ArrayList<>();
		ressN9.add(iniItem(context, "t_9_1", "templates/img_number_9/template1.json", 9));
		ressN9.add(iniItem(context, "t_9_2", "templates/img_number_9/template2.json", 9));
		ressN9.add(iniItem(context, "t_9_3", "templates/img_number_9/template3.json", 9));
		ressN9.add(iniItem(context, "t_9_4", "templates/img_number_9/template4.json", 9));
		ressN9.add(iniItem(context, "t_9_5", "templates/img_number_9/template5.json", 9));
		ressN9.add(iniItem(context, "t_9_6", "templates/img_number_9/template6.json", 9));
		puzzles.add(ressN9);

		List<PuzzleRes> ressN10 = new ArrayList<>();
		ressN10.add(iniItem(context, "t_10_1", "templates/img_number_10/template1.json", 10));
		ressN10.add(iniItem(context, "t_10_2", "templates/img_number_10/template2.json", 10));
		ressN10.add(iniItem(context, "t_10_3", "templates/img_number_10/template3.json", 10));
		ressN10.add(iniItem(context, "t_10_4", "templates/img_number_10/template4.json", 10));
		ressN10.add(iniItem(context, "t_10_5", "templates/img_number_10/template5.json", 10));
		ressN10.add(iniItem(context, "t_10_6", "templates/img_number_10/template6.json", 10));
		puzzles.add(ressN10);

		List<PuzzleRes> ressN11 = new ArrayList<>();
		ressN11.add(iniItem(context, "t_11_1", "templates/img_number_11/template1.json", 11));
		ressN11.add(iniItem(context, "t_11_2", "templates/img_number_11/template2.json", 11));
		ressN11.add(iniItem(context, "t_11_3", "templates/img_number_11/template3.json", 11));
		ressN11.add(iniItem(context, "t_11_4", "templates/img_number_11/template4.json", 11));
		ressN11.add(iniItem(context, "t_11_5", "templates/img_number_11/template5.json", 11));
		puzzles.add(ressN11);

		List<PuzzleRes> ressN12 = new ArrayList<>();
		ressN12.add(iniItem(context, "t_12_1", "templates/img_number_12/template1.json", 12));
		ressN12.add(iniItem(context, "t_12_2", "templates/img_number_12/template2.json", 12));
		ressN12.add(iniItem(context, "t_12_3", "templates/img_number_12/template3.json", 12));
		ressN12.add(iniItem(context, "t_12_4", "templates/img_number_12/template4.json", 12));
		ressN12.add(iniItem(context, "t_12_5", "templates/img_number_12/template5.json", 12));
		puzzles.add(ressN12);

		List<PuzzleRes> ressN13 = new ArrayList<>();
		ressN13.add(iniItem(context, "t_13_1", "templates/img_number_13/template1.json", 13));
		ressN13.add(iniItem(context, "t_13_2", "templates/img_number_13/template2.json", 13));
		ressN13.add(iniItem(context, "t_13_3", "templates/img_number_13/template3.json", 13));
		ressN13.add(iniItem(context, "t_13_4", "templates/img_number_13/template4.json", 13));
		ressN13.add(iniItem(context, "t_13_5", "templates/img_number_13/template5.json", 13));
		puzzles.add(ressN13);

		List<PuzzleRes> ressN14 = new ArrayList<>();
		ressN14.add(iniItem(context, "t_14_1", "templates/img_number_14/template1.json", 14));
		ressN14.add(iniItem(context, "t_14_2", "templates/img_number_14/template2.json", 14));
		ressN14.add(iniItem(context, "t_14_3", "templates/img_number_14/template3.json", 14));
		ressN14.add(iniItem(context, "t_14_4", "templates/img_number_14/template4.json", 14));
		ressN14.add(iniItem(context, "t_14_5", "templates/img_number_14/template5.json", 14));
		puzzles.add(ressN14);

		List<PuzzleRes> ressN15 = new ArrayList<>();
		ressN15.add(iniItem(context, "t_15_1", "templates/img_number_15/template1.json", 15));
		ressN15.add(iniItem(context, "t_15_2", "templates/img_number_15/template2.json", 15));
		ressN15.add(iniItem(context, "t_15_3", "templates/img_number_15/template3.json", 15));
		ressN15.add(iniItem(context, "t_15_4", "templates/img_number_15/template4.json", 15));
		ressN15.add(iniItem(context, "t_15_5", "templates/img_number_15/template5.json", 15));
		// The last group appended becomes index 14, which is the highest count getPuzzleRess
		// accepts.
		puzzles.add(ressN15);
	}

	/**
	 * Creates one template resource and parses its JSON at once. setContext and setLayoutPath must
	 * run before loadDataFromFile, because loading reads the file at that path through that
	 * context's assets; moving them after the load would leave the JSON unread. The imageNumber
	 * argument repeats the group's photo count, for example 2 for every entry of the second group,
	 * and this variant sets no icon file name.
	 */
	private PuzzleRes iniItem(Context context, String name, String layoutPath, int imageNumber) {
		PuzzleRes startRes = new PuzzleRes();
		startRes.setContext(context);
		startRes.setName(name);
		startRes.setImageNumber(imageNumber);
		startRes.setLayoutPath(layoutPath);
		// If the asset is missing or is not valid JSON, the error is only printed and the resource
		// is still returned, with a null JSON object.
		startRes.loadDataFromFile();
		startRes.setIconType(WBRes.LocationType.ASSERT);
		return startRes;
	}

	/**
	 * Returns the stored list itself rather than a copy, so any change a caller makes is seen by
	 * everyone holding the singleton. Valid inputs are 0 to 15. For example, number 3 reads index
	 * 2, the twelve 3-photo layouts, while 16 or a negative count makes the list lookup throw
	 * IndexOutOfBoundsException.
	 */
	public List<PuzzleRes> getPuzzleRess(int number) {
		// an image count of 0 falls back to the single-image layouts
		if (number == 0)
			number = 1;
		return puzzles.get(number - 1);
	}

	/**
	 * Reports the number of photo-count groups, 15, not the total of 136 layouts.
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
