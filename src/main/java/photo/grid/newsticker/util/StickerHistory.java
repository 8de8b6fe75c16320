/*
 * Keeps a usage-count history of picked stickers, persisted in preferences under one key. Each
 * entry's key is a JSON string holding name, iconPath, imagePath and locationType, and its value
 * is the pick count as decimal text. One shared instance loads and prunes the stored map on first
 * use. addSticker and removeSticker change only the in-memory map, so putHistory must run to write
 * changes back. getStickerResHistory rebuilds StickerRes objects from the keys, most-used first.
 */
package photo.grid.newsticker.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import photo.grid.lib.resource.WBRes;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.newsticker.resources.res.StickerRes;

public class StickerHistory {
    /**
     * This field is static and replaced on every getInstance call, so the methods use the context
     * from the latest caller.
     */
    private static Context context;
    private HashMap<String, String> hashMap;
    private static String STICKER_HISTORY_KEY = "new_sticker_history";
    private static StickerHistory stickerHistory;
    /**
     * Caps how many sorted entries getStickerResHistory examines.
     */
    private int maxSize = 30;
    /**
     * True when the history was empty at load or after pruning. addSticker clears it, and nothing
     * here sets it back to true afterwards.
     */
    private boolean isNull;

    /**
     * The instance is created only once, so the stored map is read with the first caller's
     * context.
     */
    public static StickerHistory getInstance(Context con) {
        context = con;
        if (stickerHistory == null)
            stickerHistory = new StickerHistory();
        return stickerHistory;
    }

    private StickerHistory() {

        hashMap = (HashMap<String, String>) PreferencesUtil.getAll(context, STICKER_HISTORY_KEY);
        // An empty stored map starts a fresh one and marks the history empty.
        if (hashMap.size() == 0) {
            hashMap = new HashMap<String, String>();
            isNull = true;
        }
        else {
            List<String> delList = new ArrayList<>();
            // Drops an entry when its CACHE file is missing, its asset cannot be opened, or its
            // key is not valid JSON or lacks a field. Keys are collected first and removed
            // afterwards, because removing during keySet iteration would throw
            // ConcurrentModificationException.
            for (String key : hashMap.keySet()) {
                AssetManager am = context.getResources().getAssets();
                InputStream is = null;
                try {
                    JSONObject jsonObject = new JSONObject(key);
                    String imagePath = jsonObject.getString("imagePath");
                    String locationType = jsonObject.getString("locationType");
                    if (locationType.equals(WBRes.LocationType.CACHE.name())) {
                        if (!new File(imagePath).exists()) {
                            delList.add(key);
                        }
                    } else {
                        is = am.open(imagePath);
                        if (is == null) {
                            delList.add(key);
                        }
                    }
                } catch (Exception e) {
                    delList.add(key);
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }

            for (String key : delList) {
                hashMap.remove(key);
            }

            if (hashMap.size() == 0){
                isNull = true;
            }
            // Writes the pruned map back so that dropped entries also leave preferences. This runs
            // only when something was stored.
            putHistory();
        }
    }

    public List<StickerRes> getStickerResHistory() {
        List<Map.Entry<String, String>> mappingList = new ArrayList<>();
        for (Map.Entry<String, String> mapping : hashMap.entrySet()) {
            mappingList.add(mapping);
        }
        // Sorts by count, highest first, so counts 7, 3 and 1 come back in that order. Ties keep
        // the map's iteration order.
        Collections.sort(mappingList, new SortByNumber());
        List<StickerRes> list = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, String> mapping : mappingList) {
            try {
                JSONObject jsonObject = new JSONObject(mapping.getKey());
                String name = jsonObject.getString("name");
                String iconPath = jsonObject.getString("iconPath");
                String imagePath = jsonObject.getString("imagePath");
                String locationType = jsonObject.getString("locationType");
                // Any location type other than CACHE, including an unknown one, is rebuilt as
                // ASSERT.
                WBRes.LocationType lt = WBRes.LocationType.ASSERT;
                if (locationType != null && locationType.equals(WBRes.LocationType.CACHE.name())) {
                    lt = WBRes.LocationType.CACHE;
                }
                StickerRes res = new StickerRes();
                res.setContext(context);
                res.setName(name);
                res.setIconFileName(iconPath);
                res.setIconType(lt);
                res.setImageFileName(imagePath);
                res.setImageType(lt);
                // CACHE entries whose file vanished after load are skipped, but they still count
                // toward the maxSize limit below.
                if (!locationType.equals(WBRes.LocationType.CACHE.name()) ||
                        (locationType.equals(WBRes.LocationType.CACHE.name()) && new File(imagePath).exists())) {
                    list.add(res);
                }

                // Stops once maxSize entries (30) have been examined, so the list never holds more
                // than 30 stickers.
                if (i == maxSize - 1) {
                    break;
                }
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public void addSticker(StickerRes res) {
        // Names starting with history are ignored, and stickers rebuilt from this history carry
        // the history_ prefix.
        if (res.getName().startsWith("history")) {
            return;
        } else {
            Map<String, String> resMap = new HashMap<>();
            resMap.put("name", "history_" + res.getName());
            resMap.put("iconPath", res.getIconFileName());
            resMap.put("imagePath", res.getImageFileName());
            // A later pick hits the same entry only when all four fields, including the icon
            // type's name, match.
            resMap.put("locationType", res.getIconType().name());
            JSONObject jsonObject = new JSONObject(resMap);
            String jsonKey = jsonObject.toString();
            // The first pick stores 1, and a repeat pick parses the text and adds one, so a stored
            // 2 becomes 3.
            String num = hashMap.get(jsonKey);
            if (num == null) {
                hashMap.put(jsonKey, "1");
            } else {
                int n = Integer.parseInt(num);
                ++n;
                hashMap.put(jsonKey, "" + n);
            }
            isNull = false;
        }
    }

    public void removeSticker(StickerRes res) {
        // Rebuilds the key the same way addSticker does and removes that entry if present. isNull
        // is left unchanged, and nothing is saved until putHistory runs.
        Map<String, String> resMap = new HashMap<>();
        resMap.put("name", "history_" + res.getName());
        resMap.put("iconPath", res.getIconFileName());
        resMap.put("imagePath", res.getImageFileName());
        resMap.put("locationType", res.getIconType().name());
        JSONObject jsonObject = new JSONObject(resMap);
        String jsonKey = jsonObject.toString();
        hashMap.remove(jsonKey);
    }

    public boolean isNull(){
        return isNull;
    }

    public void putHistory() {
        // Overwrites the stored history with the whole current map.
        PreferencesUtil.save(context, STICKER_HISTORY_KEY, hashMap);
    }

    /**
     * Orders entries by their count value, descending, and every value must parse as an int.
     */
    class SortByNumber implements Comparator<Map.Entry<String, String>> {
        @Override
        public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {

            // in descending order
            int nlhs = Integer.parseInt(lhs.getValue());
            int nrhs = Integer.parseInt(rhs.getValue());
            // Returns -1 when the left count is larger, so larger counts sort first.
            return nlhs > nrhs ? -1 : nlhs < nrhs ? 1 : 0;
        }
    }
}
