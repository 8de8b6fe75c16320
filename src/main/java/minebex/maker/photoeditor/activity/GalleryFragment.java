/*
 * Lists image files from the device's media store and shows them as square thumbnails, each a
 * quarter of the screen wide, in a grid. onCreateView fills uris through loadPhotos before the
 * adapter is attached, and PhotoAdapter reads that list for its count, items and cell contents.
 * Thumbnails arrive asynchronously from the shared IconBitmapPool, so each cell is tagged with its
 * Uri and a result that comes back late is dropped if the cell now shows another photo. Each cell
 * the adapter creates is kept so release can free its bitmap, and a tap hands a one-item list to
 * the host activity.
 */
package minebex.maker.photoeditor.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.bitmap.OnBitmapCropListener;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.lib.view.image.IgnoreRecycleImageView;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.utils.IconBitmapPool;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.MediaSelectedListener;

/**
 * A grid of the photos of one folder, or of every folder for "all", newest first. The photos are
 * those GalleryActivity.findFolder counts. A tap hands the tapped photo alone to the activity.
 */
public class GalleryFragment extends Fragment {
    private static final String FOLDER_KEY = "folder";
    private static final int COLUMNS = 4;

    /**
     * Photo Uris in the cursor's order, newest first; grid positions index straight into this
     * list.
     */
    private final List<Uri> uris = new ArrayList<Uri>();
    /**
     * Each cell created by getView, kept so release can reach the ones still on screen.
     */
    private final List<ImageView> cells = new ArrayList<ImageView>();
    private IconBitmapPool iconBitmapPool;

    public static GalleryFragment newInstance(MediaOptions options, String folder, int maxSelect, Object unused) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString(FOLDER_KEY, folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        iconBitmapPool = IconBitmapPool.getSingleton();
        // Cleared first because onCreateView runs again when the view is recreated, and the same
        // fragment instance would otherwise list each photo twice.
        uris.clear();
        loadPhotos(getArguments().getString(FOLDER_KEY));
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_gallery, container, false);
        grid.setAdapter(new PhotoAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<MediaItem> picked = new ArrayList<MediaItem>();
                // The host activity must implement MediaSelectedListener, or this cast fails on
                // the first tap.
                picked.add(new MediaItem(MediaItem.PHOTO, uris.get(position)));
                ((MediaSelectedListener) getActivity()).onHasSelected(picked);
            }
        });
        return grid;
    }

    private void loadPhotos(String folder) {
        Cursor cursor = null;
        try {
            // Only images larger than 100000 bytes are returned, sorted by date added with the
            // newest first.
            cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    "_size>?", new String[]{"100000"}, "date_added desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // A path whose only slash is at index 0, such as "/a.jpg", has no folder to
                // compare and is skipped, as is a null path.
                if (path == null || path.lastIndexOf("/") < 1)
                    continue;
                // The folder is the path up to its last slash: "/sdcard/DCIM/a.jpg" matches the
                // folder "/sdcard/DCIM".
                if ("all".equals(folder) || path.substring(0, path.lastIndexOf("/")).equals(folder)) {
                    uris.add(Uri.fromFile(new File(path)));
                }
            }
        } catch (Throwable e) {
            // A failed query leaves uris holding whatever was added before the error; the grid
            // simply shows fewer photos.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Frees the thumbnails still shown; a cached one is only let go, the pool recycles it.
     */
    public void release() {
        for (ImageView cell : cells) {
            // With the pool caching, bitmaps belong to the pool, so the cell only drops its
            // reference; otherwise the cell's bitmap is recycled here.
            if (iconBitmapPool.isCache())
                cell.setImageBitmap(null);
            else
                BitmapUtil.RecycleImageView(cell);
        }
        cells.clear();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int position) {
            return uris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageView cell;
            // New cells are sized here once; a reused convertView keeps its size and has its old
            // thumbnail cleared the same way release does.
            if (convertView == null) {
                cell = new IgnoreRecycleImageView(getActivity(), null);
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int size = ScreenInfoUtil.screenWidth(getActivity()) / COLUMNS;
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                cells.add(cell);
            } else {
                cell = (ImageView) convertView;
                if (iconBitmapPool.isCache())
                    cell.setImageBitmap(null);
                else
                    BitmapUtil.RecycleImageView(cell);
            }
            final Uri uri = uris.get(position);
            // The tag is what the crop listener compares against to tell whether this cell still
            // shows the same Uri when its bitmap arrives.
            cell.setTag(uri);
            OnBitmapCropListener listener = new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bmp) {
                    // The cell may show another photo by now.
                    if (bmp != null && !bmp.isRecycled() && uri.equals(cell.getTag()))
                        cell.setImageBitmap(bmp);
                }
            };
            if (iconBitmapPool.getBitmap(getActivity(), uri, listener)) {
                iconBitmapPool.getBitmap(getActivity(), uri, listener);
            }
            return cell;
        }
    }
}
