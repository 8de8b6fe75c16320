/*
 * A bottom bar with edit, group and save buttons; each tap is reported as a BottomBarBtns value to
 * a ScrapBottomBarListener and logged as a Flurry "btn" event. The group button is a toggle: its
 * icon plays a show or hide animation, and its selected state flips 125 ms later. The public
 * setBtnGroup methods drive the same animation, or set the state directly, from outside. On small
 * screens the group button is resized after each size change.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.SysConfig;

// 破碎画布界面的底边条
public class ScrapBottomBarView extends RelativeLayout {
    // 选择按钮枚举
    public enum BottomBarBtns {
        EDIT, GROUP, SAVE, BORDER  // 编辑，组合，保存，边框
    }

    private RelativeLayout btnScrapEdit;
    private RelativeLayout btnGroup;
    private RelativeLayout btnScrapSave;

    private Animation btnGroupShowAnim;     // 碎片组合按钮，显示动画
    private Animation btnGroupHiddenAnim;   // 碎片组合按钮，隐藏动画
    private ImageView imgBtnGroup;          // 碎片组合按钮
    /**
     * One map is reused for every event: each tap overwrites the bottom_btn entry, so each logged
     * event carries exactly one parameter.
     */
    private Map<String, String> maps;

    /**
     * Bound to the constructing thread's Looper and used only to defer the small-screen resize.
     */
    private Handler handler = new Handler();

    /**
     * Item按钮点击监听器，主要是给Activity使用。
     */
    public interface ScrapBottomBarListener {
        void onClick(BottomBarBtns index);
    }

    private ScrapBottomBarListener bottomBarListener;

    public ScrapBottomBarView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_scrap_bottom_bar, this, true);

        maps = new HashMap<String, String>();


        btnScrapEdit = (RelativeLayout) findViewById(R.id.btn_scrap_edit);

        btnScrapEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != bottomBarListener) {
                    bottomBarListener.onClick(BottomBarBtns.EDIT);
                }
                maps.put("bottom_btn", " Edit ");
                FlurryAgent.logEvent("btn", maps);
            }
        });

        btnGroupShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.btn_group_show_anim);
        // Fill-after keeps the icon in its end-of-animation state once the show animation
        // finishes, instead of snapping back.
        btnGroupShowAnim.setFillAfter(true);
        btnGroupHiddenAnim = AnimationUtils.loadAnimation(getContext(), R.anim.btn_group_hidden_anim);
        btnGroupShowAnim.setFillAfter(true);

        btnGroup = (RelativeLayout) findViewById(R.id.btn_scrap_group);
        imgBtnGroup = (ImageView) findViewById(R.id.img_scrap_group);
        btnGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current selected state picks the direction: selected plays the hide
                // animation and unselected plays the show animation, while the state itself flips
                // 125 ms later.
                if (btnGroup.isSelected()) {
                    imgBtnGroup.clearAnimation();
                    imgBtnGroup.startAnimation(btnGroupHiddenAnim);
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            btnGroup.setSelected(false);
                        }
                    }, 125);
                } else {
                    imgBtnGroup.clearAnimation();
                    imgBtnGroup.startAnimation(btnGroupShowAnim);

                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            btnGroup.setSelected(true);
                        }
                    }, 125);
                }
                // The listener runs at once, before the delayed flip, so inside its onClick
                // btnGroup.isSelected() still returns the state from before this tap.
                if (null != bottomBarListener) {
                    bottomBarListener.onClick(BottomBarBtns.GROUP);

                }
                maps.put("bottom_btn", " Group ");
                FlurryAgent.logEvent("btn", maps);
            }
        });

        btnScrapSave = (RelativeLayout) findViewById(R.id.btn_scrap_save);
        btnScrapSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != bottomBarListener) {
                    bottomBarListener.onClick(BottomBarBtns.SAVE);
                }
                maps.put("bottom_btn", " Save ");
                FlurryAgent.logEvent("btn", maps);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the group button is resized, to a 42 dp square, and the change is posted so that it
        // lands after the current layout pass.
        if (SysConfig.isMinScreen()) {//小屏适配
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int btn_size = ScreenInfoUtil.dip2px(getContext(), 42);
                    RelativeLayout.LayoutParams btngroupLP = (RelativeLayout.LayoutParams) btnGroup.getLayoutParams();
                    btngroupLP.width = btn_size;
                    btngroupLP.height = btn_size;
                    btnGroup.setLayoutParams(btngroupLP);
                }
            });
        }
    }

    /**
     * With no listener set, taps are still logged and the group toggle still animates; only the
     * callback is skipped.
     */
    public void setBottomBarListener(ScrapBottomBarListener bottomBarListener) {
        this.bottomBarListener = bottomBarListener;
    }

    /*
    设置组合按钮相关
     */
    public void setBtnGroupHiddenAnim() {
        // Same hide sequence as a tap on a selected group button, but with no listener call or
        // logging; the deselect lands 125 ms after the call.
        if (imgBtnGroup != null) {
            imgBtnGroup.clearAnimation();
            imgBtnGroup.startAnimation(btnGroupHiddenAnim);

            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    btnGroup.setSelected(false);
                }
            }, 125);
        }
    }

    /**
     * Plays the show animation and selects the button 125 ms later, with no listener call or
     * logging.
     */
    public void setBtnGroupShowAnim() {
        if (imgBtnGroup != null) {
            imgBtnGroup.clearAnimation();
            imgBtnGroup.startAnimation(btnGroupShowAnim);

            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    btnGroup.setSelected(true);
                }
            }, 125);
        }
    }

    /**
     * Sets the state at once, with no animation; a flip still pending from a tap or an animated
     * setter overwrites it when its 125 ms delay ends.
     */
    public void setBtnGroupSelected(boolean selected) {
        btnGroup.setSelected(selected);
    }
}
