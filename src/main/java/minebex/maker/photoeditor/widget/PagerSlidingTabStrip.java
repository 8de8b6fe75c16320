/*
 * A horizontally scrolling row of text tabs kept in step with a ViewPager. setViewPager builds one
 * tab per adapter page and listens for page changes. A page change and a tab tap both end in the
 * same state: a tap calls setCurrentItem, whose page change reaches selectTab. The red dot sits on
 * at most one tab, and dotsPosition remembers which, so the dot survives a rebuild of the tabs.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

/**
 * One tab a page, titled by the pager adapter. The tab of the current page is selected, a tap on a
 * tab turns the pager to it, and one tab may carry a dot.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final ShapeDrawable dot;
    private ViewPager pager;
    /**
     * -1 means no tab carries the dot.
     */
    private int dotsPosition = -1;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tab container fill the strip's width even when the tabs together are narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int dotSize = ScreenInfoUtil.dip2px(context, 6);
        dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.RED);
        // A 6dp red circle, one drawable for whichever tab holds it.
        dot.setBounds(0, 0, dotSize, dotSize);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Tabs from any earlier call are dropped, so calling this again rebuilds the row from the
        // new adapter.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = ScreenInfoUtil.dip2px(getContext(), 12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Leaves a 4dp gap between a title and its dot: the 12dp side padding divided by
            // three.
            tab.setCompoundDrawablePadding(padding / 3);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Selection and dot are applied again because the new tabs carry neither. A dot set before
        // this call takes effect only here.
        selectTab(pager.getCurrentItem());
        setDotsPosition(dotsPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the strip. With a tab at left 300 and 100 wide in a strip 400
            // wide, it scrolls to 300 - (400 - 100) / 2 = 150. A position with no tab skips the
            // scroll.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * Puts the dot on the tab at position; -1 takes it away.
     */
    public void setDotsPosition(int position) {
        // The position is stored even when no tabs exist yet, so setViewPager can apply it later.
        // The dot goes to the right of the title.
        dotsPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setCompoundDrawables(null, null, i == position ? dot : null, null);
        }
    }
}
