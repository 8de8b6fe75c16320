/*
 * Lets the user crop one image for the scrapbook. onCreate reads an image uri and a ratio name
 * from the launching intent. iniActivity decodes the image asynchronously into a CropImageView and
 * sets the crop shape that matches the ratio. Confirming stores the cropped bitmap in the static
 * SwapBitmap.swapOut and finishes with result code 2 and an empty intent, so the caller has to
 * read the bitmap from that field.
 */
package minebex.maker.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.isseiaoki.simplecropview.CropImageView;

import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.bitmap.AsyncBitmapCropExecute;
import photo.grid.lib.bitmap.OnBitmapCropListener;
import photo.grid.lib.swap.SwapBitmap;

import minebex.maker.photoeditor.R;

public class ScrapCutActivity extends FragmentActivityTemplate {
    private FrameLayout btnOk;
    private CropImageView cropImageView;
    private Uri imageUri;
    /**
     * Stays null when the ratio name matches none of FILL, ONETOONE or FOURTOFIVE, and in that
     * case no crop mode or ratio is set.
     */
    private ScrapBookActivity.Ratio ratio;
    private String ratioName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.view_scrap_cut);
        Intent startIntent = getIntent();
        if (startIntent != null) {
            String uriStr= startIntent.getStringExtra("uri");
            if (uriStr != null) {
                imageUri = Uri.parse(uriStr);
            }
            // The ratio arrives as an enum constant's name and is matched back with equals.
            ratioName = startIntent.getStringExtra("ratio");
            if(ratioName.equals(ScrapBookActivity.Ratio.FILL.name())){
                ratio = ScrapBookActivity.Ratio.FILL;
            }else if(ratioName.equals(ScrapBookActivity.Ratio.ONETOONE.name())){
                ratio = ScrapBookActivity.Ratio.ONETOONE;
            }else if(ratioName.equals(ScrapBookActivity.Ratio.FOURTOFIVE.name())){
                ratio = ScrapBookActivity.Ratio.FOURTOFIVE;
            }
        }
        iniActivity();
    }
    private void iniActivity(){
        btnOk = (FrameLayout)findViewById(R.id.btn_sticker_right);
        cropImageView = (CropImageView)findViewById(R.id.cropImageView);
        if (imageUri != null) {
            // The crop view stays empty until onBitmapCropFinish delivers the decoded bitmap; with
            // no uri it stays empty.
            AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri,
                    SysConfig.getImageQuality(), new OnBitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bmp) {
                            cropImageView.setImageBitmap(bmp);
                        }
                    });
        }
        cropImageView.setInitialFrameScale(1f);
        cropImageView.setBackgroundColor(Color.BLACK);
        // ONETOONE selects CropMode.CUSTOM, FILL a 2:3 custom ratio, and FOURTOFIVE a 4:5 custom
        // ratio.
        if(ratio == ScrapBookActivity.Ratio.ONETOONE){
            cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
        }else  if(ratio == ScrapBookActivity.Ratio.FILL){
            cropImageView.setCustomRatio(2,3,100);
        }else  if(ratio == ScrapBookActivity.Ratio.FOURTOFIVE){
            cropImageView.setCustomRatio(4,5,100);
        }
        btnOk = (FrameLayout)findViewById(R.id.btn_sticker_right);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The bitmap goes through a static field rather than the intent, so the caller has
                // to take it from SwapBitmap.swapOut.
                SwapBitmap.swapOut = cropImageView.getCroppedBitmap();
                ScrapCutActivity.this.setResult(2, intent);
                ScrapCutActivity.this.finish();
            }
        });
        // Back finishes without setResult, so the caller gets RESULT_CANCELED and
        // SwapBitmap.swapOut is not touched.
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrapCutActivity.this.finish();
            }
        });
    }
}
