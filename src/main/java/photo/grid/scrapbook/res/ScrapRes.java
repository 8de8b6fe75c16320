/*
 * Describes one scrapbook layout: an asset path to its JSON definition, the image count it serves
 * and the parsed JSON. loadDataFromFile reads the asset text and parses it into jsonObject, so the
 * context and layoutPath must be set before it is called.
 */
package photo.grid.scrapbook.res;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

import photo.grid.lib.resource.WBRes;

public class ScrapRes extends WBRes {
    private String layoutPath;
    private int imageNumber;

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

    private JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }


    public void loadDataFromFile() {
        // With no path, jsonObject is left untouched.
        if (layoutPath == null || layoutPath == "") {
            return;
        }
        AssetManager am = context.getAssets();
        try {
            StringBuilder builder = new StringBuilder();
            InputStream in = am.open(layoutPath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in), 4096);
            String line = null;
            // Lines are appended without their line breaks, which JSON parsing tolerates.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            jsonObject = new JSONObject(builder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
