/*
 * Runs the app's start screen. onCreate starts the push and ad SDKs, marks most sticker types as
 * unlocked in preferences, then iniActivity sizes the layout and wires each button to its next
 * screen. Collage, magazine and scrapbook taps go through requestPermission, so they open their
 * screen only once storage write access is granted, and a refused request closes this screen. The
 * header image and the three selector buttons load their bitmaps in onStart and release them in
 * onStop, so they hold that memory only while the screen is visible. A sticker picked from the
 * bottom list comes back through onActivityResult, which opens the scrapbook when
 * StickerSwap.stringList holds entries.
 */
package minebex.maker.photoeditor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.igexin.sdk.PushManager;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;
import java.util.Map;

import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.instatextview.utils.SelectorImageView;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.newsticker.activity.StickerActivity;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerSwap;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;
import minebex.maker.photoeditor.widget.adapters.HomeBottomListAdapter;

public class HomeActivity extends FragmentActivityTemplate {
    /**
     * Request code that ties requestPermission to onRequestPermissionsResult; the callback acts
     * only on this value.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    private LinearLayoutManager layoutManager;
    private RecyclerView homeRecyclerView;
    private HomeBottomListAdapter homeBottomListAdapter;
    /**
     * Request code for StickerActivity launches, matched in onActivityResult.
     */
    public static int STICKER_RESULT = 1;
    /**
     * Shared by every click handler: each one overwrites the single "home_btn" entry before
     * logging, so the map never holds more than that one key.
     */
    private Map<String, String> maps;
    private View btnSet;
    private ImageView home_image;
    /**
     * Made visible only on the first resume that finds no stored flag; see isFirst.
     */
    private ImageView redPoint;
    private SelectorImageView btnCollage;
    private SelectorImageView btnMag;
    private SelectorImageView btnScrap;

    final VunglePub vunglePub = VunglePub.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The vunglePub instance set up here is later given matching onResume and onPause calls in
        // this activity's lifecycle methods.
        PushManager.getInstance().initialize(this.getApplicationContext());
        vunglePub.init(this,SysConfig.vungle_app_id);
        // Every sticker type except HALLOWEEN and WEDDING is saved as true under its name. This
        // runs on each creation and never writes those two keys.
        for(int i = 0; i < StickerTypeEnum.values().length; i++){
            StickerTypeEnum stickerTypeEnum = StickerTypeEnum.values()[i];
            if(stickerTypeEnum != StickerTypeEnum.HALLOWEEN&&stickerTypeEnum != StickerTypeEnum.WEDDING){
                setUnlock(stickerTypeEnum.getName());
            }
        }
        ((TextView)findViewById(R.id.home_collage_text)).setTypeface(CollageQuickApplication.TextFont);
        ((TextView)findViewById(R.id.home_magzine_text)).setTypeface(CollageQuickApplication.TextFont);
        ((TextView)findViewById(R.id.home_scrapbook_text)).setTypeface(CollageQuickApplication.TextFont);
        ((TextView)findViewById(R.id.app_log_text)).setTypeface(CollageQuickApplication.TextFont);
        // iniActivity has to assign the selector buttons here, before onStart calls loadImage on
        // them.
        iniActivity();
        ((TextView)findViewById(R.id.fs_text)).setTypeface(CollageQuickApplication.HomeFont);
        ((TextView)findViewById(R.id.home_more_text)).setTypeface(CollageQuickApplication.TextFont);
    }

    private void iniActivity() {
        redPoint = (ImageView)findViewById(R.id.red_point);
        btnSet = findViewById(R.id.btn_setting);
        home_image = (ImageView)findViewById(R.id.home_image);
        RelativeLayout.LayoutParams homeParams = (RelativeLayout.LayoutParams)home_image.getLayoutParams();
        // The header height is three quarters of the screen width, and the division runs first: a
        // 1082-pixel width gives 1082 / 4 = 270, then 270 * 3 = 810.
        homeParams.height = ScreenInfoUtil.screenWidth(this) / 4 * 3;
        home_image.setLayoutParams(homeParams);
        // If 240dp converts to 720 pixels on a 1080-pixel-wide screen, the margin is (1080 - 720)
        // / 8 = 45 pixels. It is applied left and right to the button row and to each of the three
        // option rows.
        int margin = (ScreenInfoUtil.screenWidth(this)-ScreenInfoUtil.dip2px(this,240)) / 8;
        View home_btn_ll = findViewById(R.id.home_btn_ll);
        if(home_btn_ll != null){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) home_btn_ll.getLayoutParams();
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            home_btn_ll.setLayoutParams(lp);
        }

        View home_collage_rl = findViewById(R.id.home_collage_rl);
        if(home_collage_rl != null){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) home_collage_rl.getLayoutParams();
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            home_collage_rl.setLayoutParams(lp);
        }

        View home_scrapbook_rl = findViewById(R.id.home_scrapbook_rl);
        if(home_scrapbook_rl != null){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) home_scrapbook_rl.getLayoutParams();
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            home_scrapbook_rl.setLayoutParams(lp);
        }

        // Unlike the three views above, this one is not null-checked, so the layout has to contain
        // home_magzine_rl.
        View home_magzine_rl = findViewById(R.id.home_magzine_rl);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) home_magzine_rl.getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        home_magzine_rl.setLayoutParams(lp);

        homeRecyclerView = (RecyclerView)findViewById(R.id.home_recycler_view);
        // Horizontal orientation makes the bottom sticker list scroll sideways.
        layoutManager = new LinearLayoutManager(CollageQuickApplication.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        homeRecyclerView.setLayoutManager(layoutManager);

        maps = new HashMap<>();
        homeBottomListAdapter = new HomeBottomListAdapter(CollageQuickApplication.context,false);
        homeBottomListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is translated through getRandomPositions() into the sticker index sent to
                // StickerActivity, so position must be within that array.
                int[] stickerIndexes = homeBottomListAdapter.getRandomPositions();
                Intent intent = null;
                intent = new Intent(HomeActivity.this, StickerActivity.class);
                intent.putExtra("stickerIndex", stickerIndexes[position]);
                intent.putExtra("StickerTypeEnum",homeBottomListAdapter.getStickerTypeEnum(position));
                startActivityForResult(intent, STICKER_RESULT);
                // Every handler logs the same "btn" event and differs only in the label stored
                // under "home_btn".
                maps.put("home_btn"," FunnyStickers ");
                FlurryAgent.logEvent("btn",maps);
            }
        });
        homeRecyclerView.setAdapter(homeBottomListAdapter);

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SetingActivity.class);
                startActivity(intent);
                maps.put("home_btn"," Set ");
                FlurryAgent.logEvent("btn",maps);
            }
        });

        btnCollage = ((SelectorImageView)findViewById(R.id.home_collage_img));
        btnCollage.setImgID(R.mipmap.icon_collage);
        btnCollage.setImgPressedID(R.mipmap.icon_collage_pressed);
        btnCollage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without the permission nothing opens, and the user has to tap again after
                // granting it. The event below is logged either way.
                if (requestPermission()) {
                    Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                    intent.putExtra("start_activity_key", GalleryActivity.COLLAGE_ACTIVITY);
                    startActivity(intent);
                }
                maps.put("home_btn"," Collage ");
                FlurryAgent.logEvent("btn",maps);
            }
        });
        btnMag = ((SelectorImageView)findViewById(R.id.home_magzine_img));
        btnMag.setImgID(R.mipmap.icon_magzine);
        btnMag.setImgPressedID(R.mipmap.icon_magzine_pressed);
        btnMag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (requestPermission()) {
                    Intent intent = new Intent(HomeActivity.this, SelectMagzineActivity.class);
                    startActivity(intent);
                }
                maps.put("home_btn"," Template ");
                FlurryAgent.logEvent("btn",maps);
            }
        });
        btnScrap =  ((SelectorImageView)findViewById(R.id.home_scrapbook_img));
        btnScrap.setImgID(R.mipmap.icon_scrapbook);
        btnScrap.setImgPressedID(R.mipmap.icon_scrapbook_pressed);
        btnScrap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (requestPermission()) {
                    Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                    intent.putExtra("start_activity_key", GalleryActivity.SCRAP_ACTIVITY);
                    // Scrapbook selection is capped at 9 pictures; the collage launch passes no
                    // limit.
                    intent.putExtra("max_select_pic_key", 9);
                    startActivity(intent);
                }
                maps.put("home_btn"," Scrapbook ");
                FlurryAgent.logEvent("btn",maps);
            }
        });
        View btnMore = findViewById(R.id.btn_home_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this,MoreStickersActivity.class);
                // MoreStickersActivity reads this false as its haveDiy flag, which otherwise
                // defaults to true.
                intent.putExtra("remove",false);
                startActivity(intent);
                maps.put("home_btn"," More ");
                FlurryAgent.logEvent("btn",maps);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The header is decoded again on each start because onStop recycles it. Low-memory devices
        // use the overload that takes an extra argument, 2.
        if (home_image != null) {
            Bitmap image = null;
            if(CollageQuickApplication.isLowMemoryDevice) {
                image = BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_home.jpg", 2);
            }else{
                image = BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_home.jpg");
            }
            home_image.setImageBitmap(image);
        }
        // Each loadImage here is paired with a releaseImage in onStop.
        btnCollage.loadImage();
        btnMag.loadImage();
        btnScrap.loadImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the bottom list on every return to the screen.
        if(homeBottomListAdapter != null){
            homeBottomListAdapter.notifyDataSetChanged();
        }
        vunglePub.onResume();
        // isFirst writes its flag while reading it, so the red point shows on the first resume
        // only. It stays hidden after that, including on later resumes of the same instance.
        if(isFirst("home")){
            redPoint.setVisibility(View.VISIBLE);
        }else{
            redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because the bitmap is recycled here, onStart has to load it again before the screen
        // shows.
        if (home_image != null) {
            BitmapUtil.RecycleImageView(this.home_image);
        }
        btnCollage.releaseImage();
        btnMag.releaseImage();
        btnScrap.releaseImage();
    }


    /**
     * Returns true only if the permission is already granted. Otherwise it asks the system for the
     * permission, after a toast when a rationale is due, and returns false. The answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean requestPermission() {
        boolean result = false;
        int permissionCheck = ContextCompat.checkSelfPermission(HomeActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "please give me the permission", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(HomeActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTERNAL_STORAGE_REQ_CODE);
            } else {
                result = true;
            }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE:
                // A grant does nothing further, so the user must tap the button again. A refusal,
                // or the empty arrays the platform sends when the request is cancelled, closes the
                // home screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry a data intent are handled, and resultCode is never checked.
        // Entries in the shared static StickerSwap.stringList are what trigger the scrapbook
        // screen.
        if (data != null) {
            if (requestCode == STICKER_RESULT) {
                if (StickerSwap.stringList != null
                        && StickerSwap.stringList.size() > 0) {
                    Intent intent = new Intent(HomeActivity.this, ScrapBookActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
    /**
     * Returns true and stores "1" for the key in the "home" preferences when "1" is not stored
     * yet; after that every call returns false. Any stored value other than "1" counts as first
     * again.
     */
    private boolean isFirst(String key){
        String value = PreferencesUtil.get(this,"home", key);
        if("1".equals(value)){
            return false;
        }else{
            addFirrst(key,"1");
            return true;
        }
    }
    private void addFirrst(String key,String value){
        PreferencesUtil.save(this,"home",key,value);
    }
    /**
     * Stores true for the given sticker type name in StickerActivity's sticker preference file.
     */
    private void setUnlock(String key){
        PreferencesUtil.save(this,StickerActivity.STICKER_PREFERENCES,key,true);
    }

}
