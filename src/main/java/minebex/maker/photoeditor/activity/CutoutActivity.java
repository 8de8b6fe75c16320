/*
 * Lets the user cut a region out of an image and saves the result. onCreate takes the image URI
 * from a share intent of image type or from a "uri" string extra. It then sets up the views at
 * once if storage write permission is already held, or leaves that to onRequestPermissionsResult.
 * onResume decodes the image in the background and hands it to the cutout layout, where the user
 * switches between freehand drawing and a bottom shape panel that supplies mask bitmaps. The
 * cutout button builds the result bitmap on a worker thread and stores it as a PNG under
 * CUTOUT_IMAGE, and the handler then returns CUTOUT_RESULT and closes the activity.
 */
package minebex.maker.photoeditor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import photo.grid.cutoutlayout.view.CutoutView;
import photo.grid.cutoutlayout.widget.CutoutLayout;
import photo.grid.cutoutlayout.widget.CutoutShapeLayout;
import photo.grid.cutoutlayout.widget.adapter.CutoutShapeAdapter;
import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.bitmap.AsyncBitmapCropExecute;
import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.bitmap.OnBitmapCropListener;
import photo.grid.lib.io.BitmapIoCache;
import photo.grid.lib.resource.WBImageRes;
import photo.grid.lib.sysutillib.PreferencesUtil;

import minebex.maker.photoeditor.R;

public class CutoutActivity extends FragmentActivityTemplate {

    /**
     * Name under which the result bitmap is written with BitmapIoCache.putPNG.
     */
    public static final String CUTOUT_IMAGE = "cutout.png";
    private FrameLayout cutoutContent;
    private CutoutShapeLayout shapeLayout;
    private CutoutLayout cutoutLayout;
    /**
     * Latest cutout result. Each cutout tap recycles the previous one before replacing it, and
     * onDestroy recycles the last.
     */
    private Bitmap resultBitmap;
    /**
     * Image still waiting to be decoded. It stays non-null until the decoded bitmap reaches
     * cutoutLayout.
     */
    private Uri imageUri;
    private FrameLayout btnBack;
    private FrameLayout btnCutout;
    private FrameLayout btnDraw;
    private FrameLayout btnSahpe;
    /**
     * Message codes for mHandler. Both codes dismiss the progress dialog, and only COMPLETE also
     * finishes the activity with a result.
     */
    private static final int ERROR = 0;
    private static final int COMPLETE = 1;
    /**
     * Result code passed to setResult once the cutout PNG has been written.
     */
    public static final int CUTOUT_RESULT = 1;
    /**
     * Ties the requestPermissions call to its answer in onRequestPermissionsResult.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10 ;

    /**
     * Created along with the activity, so the worker thread's COMPLETE message brings the dialog
     * dismissal and finish back onto the activity's thread.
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
                    openActivity();
                    break;
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A share with a non-image type leaves imageUri null, so onResume decodes nothing.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            if (intent != null) {
                String uri = intent.getStringExtra("uri");

                if (uri != null) {
                    imageUri = Uri.parse(uri);
                }
            }
        }
        // When permission is not yet granted, the views are built later in
        // onRequestPermissionsResult, after the user answers.
        if (requestPermission()) {
            initView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(imageUri!=null) {
            showProcessDialog();
            // The image is decoded on each resume until it has been set; imageUri is then cleared,
            // so coming back to the foreground keeps the cutout in progress.
            AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri, 960, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bmp) {
                    dismissProcessDialog();
                    // If the views are not built yet because permission is pending, the bitmap is
                    // dropped and imageUri is kept, so a later resume decodes the image again.
                    if (cutoutLayout != null) {
                        cutoutLayout.setEditBitmap(bmp);
                        imageUri = null;
                    }
                }
            });
        }
    }

    /**
     * Call after WRITE_EXTERNAL_STORAGE permission check passed.
     */
    private void initView(){
        cutoutContent=(FrameLayout)findViewById(R.id.cutout_content);
        // The guide overlay appears only on the first run, and isFrist records that run while it
        // checks.
        if(isFrist()){
            setGuideLayout();
        }
        cutoutLayout=(CutoutLayout) findViewById(R.id.layout_cutout);

        btnBack=(FrameLayout)findViewById(R.id.btn_cutoutback);
        btnCutout=(FrameLayout) findViewById(R.id.btn_cutout);
        btnDraw=(FrameLayout)findViewById(R.id.btn_draw);
        btnSahpe=(FrameLayout)findViewById(R.id.btn_shape);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnBack.setBackgroundResource(R.drawable.ripple_bg);
            btnCutout.setBackgroundResource(R.drawable.ripple_bg);
            btnDraw.setBackgroundResource(R.drawable.ripple_bg);
            btnSahpe.setBackgroundResource(R.drawable.ripple_bg);
        }
        // Draw mode is the starting tool, and the blue background marks whichever tool is active.
        btnDraw.setBackgroundColor(Color.parseColor("#4285f4"));
        btnDraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundColor(Color.parseColor("#4285f4"));
                btnSahpe.setBackgroundColor(Color.parseColor("#00000000"));
                // Switches to freehand mode and removes the shape panel. The next shape tap then
                // builds a new panel and resets the mask to the first asset shape.
                cutoutLayout.setDraw(true);
                if(shapeLayout!=null) {

                    TranslateAnimation t = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                    t.setDuration(200);
                    shapeLayout.startAnimation(t);
                    cutoutLayout.removeView(shapeLayout);
                    shapeLayout=null;
                }
            }
        });
        btnSahpe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundColor(Color.parseColor("#00000000"));
                btnSahpe.setBackgroundColor(Color.parseColor("#4285f4"));
                clickCutoutShape();

            }
        });
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CutoutActivity.this.finish();
            }
        });
        btnCutout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the shape panel the same way the draw button does, before any cutout
                // starts.
                if(shapeLayout!=null) {
                    TranslateAnimation t = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                    t.setDuration(200);
                    shapeLayout.startAnimation(t);
                    cutoutLayout.removeView(shapeLayout);
                    shapeLayout=null;
                }

                // Nothing is saved when the layout reports no cutout, so the tap only closes the
                // shape panel.
                if(cutoutLayout.isCutout()) {
                    new Thread(new Runnable() {
                        public void run() {
                            // Locking on the activity makes two quick taps run these steps one
                            // after the other on resultBitmap instead of at the same time.
                            synchronized (CutoutActivity.this) {
                                showProcessDialog();
                                // The isRecycled check stops a bitmap that was already recycled
                                // from being recycled a second time.
                                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                    (resultBitmap).recycle();
                                    resultBitmap = null;
                                }
                                resultBitmap = cutoutLayout.getResultBitmap();
                                BitmapIoCache.putPNG(CUTOUT_IMAGE, resultBitmap);
                                // The PNG is written before this message is sent, so the caller
                                // finds the file when the activity returns.
                                mHandler.sendEmptyMessage(COMPLETE);
                            }
                        }
                    }).start();
                }
            }
        });
        // Any pointer move on the cutout view slides the visible shape panel down and hides it
        // without removing it, so the next shape tap shows the same panel again.
        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void pointerMove() {
               if(shapeLayout!=null&&shapeLayout.getVisibility()==View.VISIBLE) {
                   TranslateAnimation t = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                   t.setDuration(200);
                   shapeLayout.startAnimation(t);
                   shapeLayout.setVisibility(View.INVISIBLE);
               }
            }
        });

    }
    /**
     * The intent carries no data; the result is read from the CUTOUT_IMAGE cache entry.
     */
    public void openActivity(){
        Intent intent=new Intent();
        setResult(CUTOUT_RESULT,intent);
        CutoutActivity.this.finish();
    }
    /**
     * Builds the shape panel only once, pinned to the bottom of cutoutLayout, with the first asset
     * shape as the mask and drawing turned off. Each call hides the panel, then 100 ms later
     * slides it up by its own height.
     */
    private void  clickCutoutShape(){
        if(shapeLayout==null) {
            shapeLayout = new CutoutShapeLayout(CutoutActivity.this);
            FrameLayout.LayoutParams framelayoutparams =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            framelayoutparams.gravity=Gravity.BOTTOM;
            cutoutLayout.addView(shapeLayout, framelayoutparams);
            cutoutLayout.setMaskBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "shape/res/01.png", 1));
            cutoutLayout.setDraw(false);
        }
        shapeLayout.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A draw or cutout tap within the 100 ms has already removed the panel.
                if (shapeLayout == null) return;

                TranslateAnimation t=new TranslateAnimation(0,0,shapeLayout.getHeight(),0);
                t.setDuration(200);
                shapeLayout.startAnimation(t);
                shapeLayout.setVisibility(View.VISIBLE);
            }
        },100);
        // The listener is set again on every call. Each tapped item's tag must be a WBImageRes,
        // and its bitmap becomes the new mask.
        shapeLayout.OnItemClickListner(new CutoutShapeAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int pos) {
                WBImageRes  res = (WBImageRes) view.getTag();
                cutoutLayout.setMaskBitmap(res.getLocalImageBitmap());

            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the in-memory bitmap is released here; the PNG already written to the cache stays.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            (resultBitmap).recycle();
            resultBitmap = null;
        }
    }
    /**
     * Shows a full-screen black overlay at 0x99 alpha (153 of 255, about 60% opaque) with the
     * guide image centred. One tap anywhere hides it for the rest of the session.
     */
    private void setGuideLayout(){

        cutoutContent.setVisibility(View.VISIBLE);
        ImageView Limage=new ImageView(this);
        Limage.setImageResource(R.drawable.guide);
        FrameLayout.LayoutParams framelayoutparams =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        framelayoutparams.gravity=Gravity.CENTER;
        cutoutContent.addView(Limage,framelayoutparams);
        cutoutContent.setBackgroundColor(Color.parseColor("#99000000"));
        cutoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoutContent.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Any stored value other than "1", including none on the first launch, returns true and saves
     * "1", so every later launch returns false.
     */
    private boolean isFrist(){
        String isFist= PreferencesUtil.get(getApplicationContext(), "first", "first");
        if(!"1".equals(isFist)){
            first();
            return true;
        }
        return false;
    }
    private void first(){
        PreferencesUtil.save(getApplicationContext(), "first", "first", "1");
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it asks the user, after a
     * toast when a rationale is due, and returns false.
     */
    public boolean requestPermission() {
        boolean hasPermission = false;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The rationale flag is true after the user has denied once without choosing not
                // to be asked again, so the toast shows only on repeat requests.
                Toast.makeText(this, "please give me the permission", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
        } else {
            hasPermission = true;
        }

        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled; other codes are ignored.
        switch (requestCode){
            case EXTERNAL_STORAGE_REQ_CODE:{
                // A grant sets up the views. An empty result (request cancelled) or a denial closes
                // the activity.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    initView();
                } else {
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }
}
