/*
 * Template resource that carries a layout asset path, a photo count and the JSON parsed from that
 * path. loadDataFromFile reads the whole asset into memory and parses it, which requires the
 * inherited context field to be set first.
 */
package minebex.maker.photoeditor.resource;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

import photo.grid.lib.resource.WBRes;

public class PuzzleRes extends WBRes {

	private String layoutPath;

	private int imageNumber;

	private JSONObject jsonObject;

	public String getLayoutPath() {
		return layoutPath;
	}

	public void setLayoutPath(String layoutPath) {
		this.layoutPath = layoutPath;
	}

	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * Does nothing for a null or empty path. readLine drops line breaks, so lines are joined
	 * directly before parsing. Any read or parse error is printed and leaves jsonObject unchanged.
	 */
	public void loadDataFromFile() {
		if (layoutPath != null && !layoutPath.isEmpty()) {
			AssetManager assetManager = context.getAssets();
			InputStream is;
			BufferedReader reader;
			try {
				StringBuilder sb = new StringBuilder();
				is = assetManager.open(layoutPath);
				reader = new BufferedReader(new InputStreamReader(is), 4096);
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}
				reader.close();
				jsonObject = new JSONObject(sb.toString());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
