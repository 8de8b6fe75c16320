/*
 * Builds the editor's bottom tool bar, where each button reports a BottomBarBtns value to one
 * BottomBarListener. Template, blur, adjust, filter and scale first clear the other buttons
 * through hideAllButton, then show their own indicator among five views through showSelected.
 * Sticker, font and snap only notify. The blur button can be locked from outside and the shadow
 * icon restyled, while the shadow toggle lives in a static field shared by every instance. On
 * narrow screens the bar is a scroll view that plays a one-time scroll hint.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;

public class BottomBarView extends FrameLayout {

    private View img_1;
    private View img_2;
    private View img_3;
    private View img_4;
    private View img_5;

    private View templateBtn;
    private View fontBtn;
    private View scaleBtn;
    private View stickerBtn;
    private View snapBtn;

    private View shadowBtn;
    private View adjustBtn;
    private View blurBtn;
    private View filterBtn;

    private HorizontalScrollView bottomScroll;

    /**
     * Screen widths in dp above this value get a fixed full-width layout; narrower screens keep
     * scrolling and are scrolled by this distance in the hint.
     */
    private static final int barWidthDp = 546;
    /**
     * Static, so the scroll hint runs only once per process, for the first size change that finds
     * a scroll view.
     */
    private static boolean isScroll = true;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler();

    private BottomBarListener bottomBarListener;

    private ImageView shadowImage ;

    /**
     * Flips the static ShadowSelected and swaps the icon to match before notifying, so the
     * listener sees the new state. It also clears the main buttons' selection but shows no
     * indicator.
     */
    private View.OnClickListener shadowListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bottomBarListener != null) {
                hideAllButton();
                ShadowSelected = !ShadowSelected;
                if (ShadowSelected) {
                    shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
                } else {
                    shadowImage.setImageResource(R.mipmap.img_shadow);
                }
                bottomBarListener.onClick(BottomBarBtns.SHADOW);
            }
        }
    };

     /**
      * Kept as a field so setBgLock can detach and reattach it.
      */
     private OnClickListener  bgListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (bottomBarListener != null) {
                hideAllButton();
                bottomBarListener.onClick(BottomBarBtns.BLUR);
                blurBtn.setSelected(!blurBtn.isSelected());
                showSelected(img_2);
            }
        }
    };

    private ImageView blurImage;
    private boolean isBgLock;
    private boolean isShadowLock;
    /**
     * Static, so one shadow state is shared by all instances; it is written by the shadow click
     * and by setShadowImage.
     */
    public static boolean ShadowSelected;


    public BottomBarView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bottom_bar, this, true);
        img_1 = findViewById(R.id.img_select_1);
        img_2 = findViewById(R.id.img_select_2);
        img_3 = findViewById(R.id.img_select_3);
        img_4 = findViewById(R.id.img_select_4);
        img_5 = findViewById(R.id.img_select_5);

        adjustBtn = findViewById(R.id.btn_adjust);
        adjustBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bottomBarListener != null) {
                    hideAllButton();
                    bottomBarListener.onClick(BottomBarBtns.ADJUST);
                    adjustBtn.setSelected(true);
                    showSelected(img_3);
                }

            }
        });

        blurBtn =  findViewById(R.id.btn_blur);
        blurBtn.setOnClickListener(bgListener);

        filterBtn = findViewById(R.id.btn_filter);
        filterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    hideAllButton();
                    showSelected(img_4);
                    bottomBarListener.onClick(BottomBarBtns.FLITER);
                    // hideAllButton has just cleared this button, so the toggle always ends
                    // selected; the blur and template handlers behave the same way.
                    filterBtn.setSelected(!filterBtn.isSelected());
                }
            }
        });

        scaleBtn =  findViewById(R.id.btn_scale);
        scaleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bottomBarListener != null) {
                    hideAllButton();
                    showSelected(img_5);
                    bottomBarListener.onClick(BottomBarBtns.SCALE);
                    // hideAllButton does not clear scaleBtn, so this really toggles: a second
                    // scale click unselects it while its indicator stays shown.
                    scaleBtn.setSelected(!scaleBtn.isSelected());
                }
            }
        });
        stickerBtn  = findViewById(R.id.btn_sticker);
        stickerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sticker, font and snap only notify and leave the selection and indicators as
                // they were.
                if (bottomBarListener != null) {
                    bottomBarListener.onClick(BottomBarBtns.STICKER);
                }
            }
        });


        templateBtn = findViewById(R.id.btn_template);
        templateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    hideAllButton();
                    showSelected(img_1);
                    bottomBarListener.onClick(BottomBarBtns.TEMPLATE);
                    templateBtn.setSelected(!templateBtn.isSelected());
                }
            }
        });
        templateBtn.setSelected(true);
        fontBtn = findViewById(R.id.btn_font);
        fontBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    bottomBarListener.onClick(BottomBarBtns.FONT);
                }
            }
        });
         shadowBtn = findViewById(R.id.btn_shadow);
        shadowBtn.setOnClickListener(shadowListener);

         snapBtn = findViewById(R.id.btn_snap);
        snapBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    bottomBarListener.onClick(BottomBarBtns.SNAP);
                }
            }
        });

         blurImage = (ImageView) findViewById(R.id.btn_blur_img);
         shadowImage = (ImageView) findViewById(R.id.btn_shadow_img);


        // On wide screens the root layout is forced to the full screen width and bottomScroll
        // stays null, which disables the scroll hint in onSizeChanged.
        if (ScreenInfoUtil.screenWidthDp(getContext()) > barWidthDp) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenInfoUtil.screenWidth(getContext()),
                    FrameLayout.LayoutParams.MATCH_PARENT);
            View layout = findViewById(R.id.bottom_root_layout);
            layout.setMinimumWidth(ScreenInfoUtil.screenWidth(getContext()));
            layout.setLayoutParams(lp);
        } else {
            bottomScroll = (HorizontalScrollView) findViewById(R.id.bottom_bar_scroll);
        }
    }

    /**
     * Clears adjust, sticker, template, filter and blur, while scale and shadow keep their
     * selection.
     */
    private void hideAllButton() {
        //这里只做控制，不做逻辑处理
        adjustBtn.setSelected(false);
        stickerBtn.setSelected(false);
        templateBtn.setSelected(false);
        filterBtn.setSelected(false);
        blurBtn.setSelected(false);
    }


    public void setBottomBarListener(BottomBarListener bottomBarListener) {
        this.bottomBarListener = bottomBarListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The hint scrolls right by barWidthDp at 1000 ms and back by the same distance at 2300
        // ms. isScroll is cleared first so later size changes do not repeat it.
        if (isScroll && bottomScroll != null) {
            isScroll = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomScroll.smoothScrollBy(ScreenInfoUtil.dip2px(getContext(), barWidthDp), 0);
                }
            }, 1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomScroll.smoothScrollBy(-ScreenInfoUtil.dip2px(getContext(), barWidthDp), 0);
                }
            }, 2300);
        }
    }

    public boolean isBgLock() {
        return isBgLock;
    }

    /**
     * Returns early when the state is unchanged. Locking removes the blur click listener so taps
     * do nothing and shows the disabled icon; unlocking restores bgListener and the normal icon.
     */
    public void setBgLock(boolean bgLock) {
        if (isBgLock == bgLock) return;
        isBgLock = bgLock;
        if (isBgLock) {
            blurBtn.setOnClickListener(null);
            blurImage.setImageResource(R.mipmap.img_background_invalid);
        } else {
            blurBtn.setOnClickListener(bgListener);
            blurImage.setImageResource(R.mipmap.img_background);
        }
    }

    /**
     * Records the lock flag and returns early when it is unchanged.
     */
    public void setShadowLock(boolean shadowLock) {
        if (isShadowLock == shadowLock) return;
        isShadowLock = shadowLock;

        if (isShadowLock) {
        } else if (ShadowSelected) {
        }

    }

    /**
     * Sets the static shadow state and its icon without notifying the listener, so the next shadow
     * click toggles from this value. The parameter hides the static field, which is why
     * this.ShadowSelected is used to write it.
     */
    public void setShadowImage(boolean ShadowSelected) {
        if (ShadowSelected) {
            shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
            this.ShadowSelected = true;
        } else {
            shadowImage.setImageResource(R.mipmap.img_shadow);
            this.ShadowSelected = false;

        }
    }



    /**
     * Hides all five indicators and then shows only the given one.
     */
    private void showSelected(View v)
    {
        img_1.setVisibility(INVISIBLE);
        img_2.setVisibility(INVISIBLE);
        img_3.setVisibility(INVISIBLE);
        img_4.setVisibility(INVISIBLE);
        img_5.setVisibility(INVISIBLE);
        v.setVisibility(VISIBLE);
    }


    /**
     * Values passed to BottomBarListener.onClick; FLITER is the value sent by the filter button.
     */
    public enum BottomBarBtns {

        ADJUST,
        BLUR,
        FLITER,
        FONT,
        SCALE,
        TEMPLATE,
        STICKER,//添加贴纸
        SHADOW,
        SNAP;

        /**
         * Enum constants are single shared instances, so an extra set on a constant is seen by
         * every holder of that constant until it is replaced.
         */
        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public Object getExtra() {
            return extra;
        }

        private BottomBarBtns() {
        }

        private Object extra = null;

        private BottomBarBtns(Object extra) {
            this.extra = extra;
        }
    }

    public interface BottomBarListener {
        void onClick(BottomBarBtns btn);
    }
}
