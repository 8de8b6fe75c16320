/*
 * Turns a JSON object's data.location array into a list of ScrapItem placements, one for each
 * entry, reading its x, y, degree and scale values.
 */
package photo.grid.scrapbook.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import photo.grid.scrapbook.res.ScrapItem;

public class BookBuildUtil {

	public List<ScrapItem> bulidBook(JSONObject jb){
		List<ScrapItem> scrapItems=new ArrayList<ScrapItem>();
		try {
			JSONArray location=jb.getJSONObject("data").getJSONArray("location");
			for (int i = 0; i < location.length(); i++) {
				JSONObject placement=location.getJSONObject(i);
				Double x=placement.getDouble("x");
				Double y=placement.getDouble("y");
				int degree=placement.getInt("degree");
				Double scala=placement.getDouble("scale");
				ScrapItem scrapItem=new ScrapItem(x,y,degree,scala);
				scrapItems.add(scrapItem);
			}
		} catch (Exception e) {
			// Any missing key or parse error ends the loop here, so the list keeps the entries
			// read so far and is empty if data.location itself is absent.
			e.printStackTrace();
		}
		return scrapItems;
	}
}
