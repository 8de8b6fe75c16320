/*
 * A bottom bar of five aspect-ratio buttons (1:1, 4:5, 5:4, 3:4, 4:3) inflated from a layout. Each
 * tap first reports the matching ScaleBarBtns constant to the registered ScaleBarListener. It then
 * moves the highlight, both the button's selected state and its label colour, through showSelected
 * and setSelectedTextColor. setSelectScaleBtn moves the same highlight from code, using a numeric
 * ratio type, without notifying the listener. Wide screens get the inner layout stretched to
 * screen width at construction, and small screens get smaller buttons and text after each size
 * change.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.application.CollageQuickApplication;

// 底部比例选择栏
public class ScaleBarView extends FrameLayout {
    // 选择按钮枚举
    public enum ScaleBarBtns {
        SCALE11, SCALE45, SCALE54, SCALE34, SCALE43; // 1:1, 4:5, 5:4, 3:4,4:3

        /**
         * Enum constants are single shared instances, so a value stored through setExtra is seen
         * by every user of that constant until it is replaced; it starts as null.
         */
        private Object extra = null;

        ScaleBarBtns() {
        }

        ;

        /**
         * No constant in the list passes data, so every constant is built by the no-argument
         * constructor and its extra starts null.
         */
        ScaleBarBtns(Object data) {
            extra = data;
        }

        public void setExtra(Object data) {
            extra = data;
        }

        public Object getExtra() {
            return extra;
        }

    }

    /**
     * Bound to the Looper of the thread that builds the view; onSizeChanged uses it to defer the
     * small-screen resize.
     */
    private Handler handler = new Handler();

    /**
     * Item按钮点击监听器，主要是给Activity使用。
     */
    public interface ScaleBarListener {
        void onScaleBarClick(ScaleBarBtns index);
    }

    /**
     * Stays null until setScaleBarListener is called; while null, taps on the buttons neither
     * notify anyone nor change the highlight.
     */
    private ScaleBarListener scaleBarListener;

    private View scaleBtn11;
    private View scaleBtn45;
    private View scaleBtn54;
    private View scaleBtn34;
    private View scaleBtn43;

    //缩放比例文字
    private TextView tvScale11;
    private TextView tvScale45;
    private TextView tvScale54;
    private TextView tvScale34;
    private TextView tvScale43;

    /**
     * Compared with the screen width in dp in iniView: only screens wider than this get the bar
     * stretched to full width.
     */
    private static final int barWidthDp = 446;   // 底边条的参考宽度

    public ScaleBarView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Inflates the layout into this view before any findViewById, so the lookups below find the
     * children; the five button and label pairs are wired the same way, each tap passing its own
     * constant.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_scale_bar, this, true);

        tvScale11 = (TextView) findViewById(R.id.tv_scale11);
        tvScale45 = (TextView) findViewById(R.id.tv_scale45);
        tvScale54 = (TextView) findViewById(R.id.tv_scale54);
        tvScale34 = (TextView) findViewById(R.id.tv_scale34);
        tvScale43 = (TextView) findViewById(R.id.tv_scale43);
        tvScale11.setTypeface(CollageQuickApplication.TextFont);
        tvScale45.setTypeface(CollageQuickApplication.TextFont);
        tvScale54.setTypeface(CollageQuickApplication.TextFont);
        tvScale34.setTypeface(CollageQuickApplication.TextFont);
        tvScale43.setTypeface(CollageQuickApplication.TextFont);

        scaleBtn11 = findViewById(R.id.btn_scale11_img);
        scaleBtn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first, and the highlight changes only when a listener
                // exists.
                if (null != scaleBarListener) {
                    scaleBarListener.onScaleBarClick(ScaleBarBtns.SCALE11);
                    showSelected(scaleBtn11);
                    setSelectedTextColor(tvScale11);
                }
            }
        });

        scaleBtn45 = findViewById(R.id.btn_scale45_img);
        scaleBtn45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != scaleBarListener) {
                    scaleBarListener.onScaleBarClick(ScaleBarBtns.SCALE45);
                    showSelected(scaleBtn45);
                    setSelectedTextColor(tvScale45);
                }
            }
        });

        scaleBtn54 = findViewById(R.id.btn_scale54_img);
        scaleBtn54.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != scaleBarListener) {
                    scaleBarListener.onScaleBarClick(ScaleBarBtns.SCALE54);
                    showSelected(scaleBtn54);
                    setSelectedTextColor(tvScale54);
                }
            }
        });

        scaleBtn34 = findViewById(R.id.btn_scale34_img);
        scaleBtn34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != scaleBarListener) {
                    scaleBarListener.onScaleBarClick(ScaleBarBtns.SCALE34);
                    showSelected(scaleBtn34);
                    setSelectedTextColor(tvScale34);
                }
            }
        });

        scaleBtn43 = findViewById(R.id.btn_scale43_img);
        scaleBtn43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != scaleBarListener) {
                    scaleBarListener.onScaleBarClick(ScaleBarBtns.SCALE43);
                    showSelected(scaleBtn43);
                    setSelectedTextColor(tvScale43);
                }
            }
        });
        // 如果屏幕足够大，就铺满
        if (ScreenInfoUtil.screenWidthDp(getContext()) > barWidthDp) {
            // Example: on a 480 dp wide screen (480 > 446) the layout gets the full screen width
            // in pixels as its width and match_parent height; on a 400 dp screen it keeps its
            // inflated size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ScreenInfoUtil.screenWidth(getContext()), FrameLayout.LayoutParams.MATCH_PARENT);
            View layout = findViewById(R.id.scale_select_type_ll);
            layout.setMinimumWidth(ScreenInfoUtil.screenWidth(getContext()));
            layout.setLayoutParams(params);
        }

    }

    /**
     * Runs on every size change; the resize work is posted rather than done here, so the new
     * layout params are applied after the current layout pass instead of during it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (SysConfig.isMinScreen()) {//小屏适配
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int btn_size = ScreenInfoUtil.dip2px(getContext(), 46);
                    int marginBottomSize = ScreenInfoUtil.dip2px(getContext(), 4);
                    // The same size and bottom margin go to all five buttons; each cast requires
                    // the button's parent to be a RelativeLayout, otherwise it throws
                    // ClassCastException.
                    RelativeLayout.LayoutParams btn11LP = (RelativeLayout.LayoutParams) scaleBtn11.getLayoutParams();
                    btn11LP.width = btn_size;
                    btn11LP.height = btn_size;
                    btn11LP.bottomMargin = marginBottomSize;
                    scaleBtn11.setLayoutParams(btn11LP);
                    RelativeLayout.LayoutParams btn45LP = (RelativeLayout.LayoutParams) scaleBtn45.getLayoutParams();
                    btn45LP.width = btn_size;
                    btn45LP.height = btn_size;
                    btn45LP.bottomMargin = marginBottomSize;
                    scaleBtn45.setLayoutParams(btn45LP);
                    RelativeLayout.LayoutParams btn54LP = (RelativeLayout.LayoutParams) scaleBtn54.getLayoutParams();
                    btn54LP.width = btn_size;
                    btn54LP.height = btn_size;
                    btn54LP.bottomMargin = marginBottomSize;
                    scaleBtn54.setLayoutParams(btn54LP);
                    RelativeLayout.LayoutParams btn34LP = (RelativeLayout.LayoutParams) scaleBtn34.getLayoutParams();
                    btn34LP.width = btn_size;
                    btn34LP.height = btn_size;
                    btn34LP.bottomMargin = marginBottomSize;
                    scaleBtn34.setLayoutParams(btn34LP);
                    RelativeLayout.LayoutParams btn43LP = (RelativeLayout.LayoutParams) scaleBtn43.getLayoutParams();
                    btn43LP.width = btn_size;
                    btn43LP.height = btn_size;
                    btn43LP.bottomMargin = marginBottomSize;
                    scaleBtn43.setLayoutParams(btn43LP);
                    // setTextSize(float) takes scaled pixels, so every label becomes 16 sp.
                    tvScale11.setTextSize(16);
                    tvScale45.setTextSize(16);
                    tvScale54.setTextSize(16);
                    tvScale34.setTextSize(16);
                    tvScale43.setTextSize(16);
                }
            });
        }
    }

    /**
     * Passing null turns off both the callbacks and the tap-driven highlight.
     */
    public void setScaleBarListener(ScaleBarListener scaleBarListener) {
        this.scaleBarListener = scaleBarListener;
    }

    /**
     * Clears all five buttons and then selects one, so at most one button shows as selected at a
     * time.
     */
    private void showSelected(View selectedView) {
        scaleBtn11.setSelected(false);
        scaleBtn45.setSelected(false);
        scaleBtn54.setSelected(false);
        scaleBtn34.setSelected(false);
        scaleBtn43.setSelected(false);
        selectedView.setSelected(true);
    }

    /**
     * Same reset-then-set pattern for the labels: all five go back to the base colour, and only
     * the given label takes the highlight colour.
     */
    private void setSelectedTextColor(TextView textView) {
        tvScale11.setTextColor(Color.parseColor("#FFFFFF"));
        tvScale45.setTextColor(Color.parseColor("#FFFFFF"));
        tvScale54.setTextColor(Color.parseColor("#FFFFFF"));
        tvScale34.setTextColor(Color.parseColor("#FFFFFF"));
        tvScale43.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setTextColor(Color.parseColor("#4285f4"));
    }

    /**
     * Maps ratio types 1 to 5 in enum order (1 = 1:1, 2 = 4:5, 3 = 5:4, 4 = 3:4, 5 = 4:3); any
     * other value leaves the current highlight as it is. The listener is not called, so this only
     * syncs the display with a ratio chosen elsewhere.
     */
    public void setSelectScaleBtn(int ratioType) {
        switch (ratioType) {
            case 1:
                showSelected(scaleBtn11);
                setSelectedTextColor(tvScale11);
                break;
            case 2:
                showSelected(scaleBtn45);
                setSelectedTextColor(tvScale45);
                break;
            case 3:
                showSelected(scaleBtn54);
                setSelectedTextColor(tvScale54);
                break;
            case 4:
                showSelected(scaleBtn34);
                setSelectedTextColor(tvScale34);
                break;
            case 5:
                showSelected(scaleBtn43);
                setSelectedTextColor(tvScale43);
                break;
        }
    }
}
