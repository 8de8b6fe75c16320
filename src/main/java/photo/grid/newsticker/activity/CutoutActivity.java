/*
 * Lets the user cut a region out of one photo and hands the result back as a sticker. The photo
 * comes either from a shared image or from a "uri" string extra. On the first resume it is cropped
 * off the main thread and loaded into the cutout layout. The user either draws freely or picks a
 * shape mask from a bottom panel that slides in and out. A cutout tap saves the result as a PNG on
 * a worker thread and wraps it in a cache-located sticker. A handler then publishes the sticker
 * through the shared StickerSwap statics and closes the screen with STICKER_RESULT.
 */
package photo.grid.newsticker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.grid.cutoutlayout.view.CutoutView;
import photo.grid.cutoutlayout.widget.CutoutLayout;
import photo.grid.cutoutlayout.widget.CutoutShapeLayout;
import photo.grid.cutoutlayout.widget.adapter.CutoutShapeAdapter;
import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.bitmap.AsyncBitmapCropExecute;
import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.bitmap.OnBitmapCropListener;
import photo.grid.lib.io.BitmapIoCache;
import photo.grid.lib.packages.AppPackages;
import photo.grid.lib.resource.WBImageRes;
import photo.grid.lib.resource.WBRes;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.newsticker.R;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.util.StickerSwap;

public class CutoutActivity extends FragmentActivityTemplate {
    private static final int ERROR = 0;
    private static final int COMPLETE = 1;
    private FrameLayout btnBack, btnCutout,cutoutContent;
    private CutoutLayout cutoutLayout;
    private FrameLayout btnDraw, btnSahpe;
    private Uri imageUri;
    private Bitmap resultBitmap;
    private CutoutShapeLayout shapeLayout;
    private List<String> list = new ArrayList<String>();
    private Map<String, StickerRes> resMap = new HashMap<String, StickerRes>();
    private String imagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A share is taken only when its MIME type starts with "image/". A share with no stream
        // closes the screen with a warning, while any other launch reads the optional "uri" extra.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                this.imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (this.imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    this.finish();
                }
            }
        } else {
            if (intent != null) {
                String uriStr = intent.getStringExtra("uri");
                if (uriStr != null) {
                    this.imageUri = Uri.parse(uriStr);
                }
            }
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
        // The image is cropped on the first resume only: imageUri is cleared once it is set, so
        // later resumes keep the bitmap being edited.
        if (this.imageUri != null) {
            showProcessDialog();
            AsyncBitmapCropExecute.asyncBitmapCrop(CutoutActivity.this, imageUri, 800, new OnBitmapCropListener() {

                @Override
                public void onBitmapCropFinish(Bitmap bmp) {
                    dismissProcessDialog();
                    // If the layout is not there yet, imageUri stays set, so the next resume crops
                    // the image again.
                    if (cutoutLayout != null) {
                        cutoutLayout.setEditBitmap(bmp);
                        imageUri = null;
                    }
                }
            });
        }
    }

    private void initView() {
        cutoutContent = (FrameLayout) findViewById(R.id.cutout_content);
        // isFrist() also records that the guide has been seen, so the overlay appears on the first
        // open only.
        if (isFrist()) {
            setGuideLayout();
        }
        cutoutLayout = (CutoutLayout) CutoutActivity.this.findViewById(R.id.layout_cutout);
        btnBack = (FrameLayout) findViewById(R.id.btn_cutoutback);
        btnCutout = (FrameLayout) findViewById(R.id.btn_cutout);
        btnDraw = (FrameLayout) findViewById(R.id.btn_draw);
        btnSahpe = (FrameLayout) findViewById(R.id.btn_shape);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnBack.setBackgroundResource(R.drawable.ripple_bg);
            btnCutout.setBackgroundResource(R.drawable.ripple_bg);
            btnDraw.setBackgroundResource(R.drawable.ripple_bg);
            btnSahpe.setBackgroundResource(R.drawable.ripple_bg);
        }

        // Draw mode is the starting selection, so its button starts highlighted.
        btnDraw.setBackgroundColor(Color.parseColor("#4285f4"));
        btnDraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                btnDraw.setBackgroundColor(Color.parseColor("#4285f4"));
                btnSahpe.setBackgroundColor(Color.parseColor("#00000000"));
                // The shape panel slides down by its own height over 200 ms and is then removed
                // and nulled. A later shape tap builds a fresh panel and resets the mask to the
                // default shape.
                cutoutLayout.setDraw(true);
                if (shapeLayout != null) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, shapeLayout
                            .getHeight());
                    translateAnimation.setDuration(200);
                    shapeLayout.startAnimation(translateAnimation);
                    cutoutLayout.removeView(shapeLayout);
                    shapeLayout = null;
                }
            }

        });

        btnSahpe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundColor(Color.parseColor("#00000000"));
                btnSahpe.setBackgroundColor(Color.parseColor("#4285f4"));
                clickCutoutShape();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCutout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any open shape panel is dismissed the same way before the cutout is taken.
                if (shapeLayout != null) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, shapeLayout
                            .getHeight());
                    translateAnimation.setDuration(200);
                    shapeLayout.startAnimation(translateAnimation);
                    cutoutLayout.removeView(shapeLayout);
                    shapeLayout = null;
                }

                // When the layout reports no cutout, the tap does nothing.
                if (cutoutLayout.isCutout()) {

                    // Saving runs off the main thread. The lock on the activity makes two quick
                    // taps save one after the other rather than overlapping.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (CutoutActivity.this) {

                                showProcessDialog();
                                // Any earlier result is recycled before being replaced, so only
                                // one result bitmap is held.
                                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                    resultBitmap.recycle();
                                    resultBitmap = null;
                                }
                                resultBitmap = cutoutLayout.getResultBitmap();
                                String appName = AppPackages.getAppName(CutoutActivity.this.getApplicationContext().getPackageName());
                                // The output folder is named after the app and sits in external
                                // storage. mkdir creates only that last level.
                                String dir = Environment.getExternalStorageDirectory().getPath() + "/" + appName;
                                File file = new File(dir);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                // The name is "diy_" plus the current time in milliseconds, so
                                // repeated cutouts get distinct files.
                                String imgName = "diy_" + System.currentTimeMillis() + ".png";
                                imagePath = dir + "/" + imgName;

                                BitmapIoCache.putBitmapFromPath(imagePath, resultBitmap);
                                // Icon and image both point to the same saved file with CACHE
                                // location, so the sticker is loaded from that path.
                                StickerRes res = new StickerRes();
                                res.setName(imgName);
                                res.setImageType(WBRes.LocationType.CACHE);
                                res.setIconType(WBRes.LocationType.CACHE);
                                res.setIconFileName(imagePath);
                                res.setImageFileName(imagePath);
                                // The name is both the list entry and the map key, matching the
                                // list-plus-map pair that StickerActivity returns.
                                list.add(res.getName());
                                resMap.put(res.getName(), res);
                                // The result is handed back through the handler, so the dialog is
                                // dismissed and the screen finished on the handler's thread.
                                mHandler.sendEmptyMessage(COMPLETE);
                            }
                        }
                    }).start();
                }
            }
        });

        // Moving a finger on the image only hides the panel, without removing it. The next shape
        // tap reuses that panel and keeps the current mask.
        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {

            @Override
            public void pointerMove() {
                if (shapeLayout != null && shapeLayout.getVisibility() == View.VISIBLE) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, shapeLayout
                            .getHeight());
                    translateAnimation.setDuration(200);
                    shapeLayout.startAnimation(translateAnimation);
                    shapeLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    dismissProcessDialog();
                    break;
                case COMPLETE:
                    dismissProcessDialog();
                    openActivity(list, resMap);
                    break;
            }
        }

    };
    /**
     * The chosen names and resources are copied into StickerSwap's static fields. The result
     * intent itself carries no extras, so the receiver must read those statics after
     * STICKER_RESULT arrives.
     */
    public void openActivity(List<String> list, Map<String, StickerRes> resMap) {
        Intent intent = new Intent();
        StickerSwap.stringList = new ArrayList<String>(list);
        StickerSwap.resMap = new HashMap<String, StickerRes>(resMap);
        setResult(StickerActivity.STICKER_RESULT, intent);
        finish();
    }
    /**
     * The panel is created lazily. On first creation it is docked at the bottom, the default asset
     * mask is applied and drawing is switched off.
     */
    private void clickCutoutShape() {
        if (shapeLayout == null) {
            shapeLayout = new CutoutShapeLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            cutoutLayout.addView(shapeLayout, lp);
            cutoutLayout.setMaskBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "shape/res/01.png", 1));
            cutoutLayout.setDraw(false);

        }
        // The panel is kept invisible and slid up from its own height after 100 ms. By then it has
        // been laid out, so getHeight() gives the real start offset.
        shapeLayout.setVisibility(View.INVISIBLE);

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A draw or cutout tap within the 100 ms has already removed the panel.
                if (shapeLayout == null) return;
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, shapeLayout
                        .getHeight(), 0);
                translateAnimation.setDuration(200);
                shapeLayout.startAnimation(translateAnimation);
                shapeLayout.setVisibility(View.VISIBLE);
            }
        }, 100);

        // The listener is set again on every shape tap. Each item view's tag is taken as a
        // WBImageRes, and its bitmap becomes the new mask.
        shapeLayout.OnItemClickListner(new CutoutShapeAdapter.OnItemClickListener() {

            @Override
            public void itemClick(View view, int pos) {
                WBImageRes res = (WBImageRes) view.getTag();
                cutoutLayout.setMaskBitmap(res.getLocalImageBitmap());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The result bitmap is released only if it still exists and is not already recycled.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }
    /**
     * The guide is a centred image over a translucent dark overlay. One tap on the overlay hides
     * it for good.
     */
    private void setGuideLayout() {
        cutoutContent.setVisibility(View.VISIBLE);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.guide);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        cutoutContent.addView(imageView, params);
        cutoutContent.setBackgroundColor(Color.parseColor("#99000000"));
        cutoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoutContent.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Any stored value other than "1", including a missing one, counts as first. It is then
     * overwritten with "1", so this returns true once.
     */
    private boolean isFrist() {
        boolean isFirst = false;
        String key = "diy";
        String value = PreferencesUtil.get(getApplicationContext(), key, "first");
        if ("1".equals(value)) {
            isFirst = false;
        } else {
            isFirst = true;
            first();
        }
        return isFirst;
    }

    private void first() {
        PreferencesUtil.save(getApplicationContext(), "diy", "first", "1");
    }

}
