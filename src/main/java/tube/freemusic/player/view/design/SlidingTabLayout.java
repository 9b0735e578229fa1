/*
 * Tab strip for a ViewPager, built from the pager's adapter. setViewPager clears the strip, hooks
 * an internal listener onto the pager and adds one TextView per page. Tapping a tab only moves the
 * pager; the pager's onPageSelected then updates the strip's selected position, the tabs' selected
 * states and the scroll, and forwards the event to the outside listener. TabStrip draws the
 * indicator under the child at that position. setDistributeEvenly and setCustomTabView are read
 * only while the tabs are built, so they must come before setViewPager.
 */
package tube.freemusic.player.view.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one TextView per page showing its title, an indicator under the
 * selected tab, and a tap on a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for the tab at a position.
     */
    public interface TabColorizer {
        /**
         * Called on every draw of the strip, with the selected position, to colour the indicator.
         */
        int getIndicatorColor(int position);
    }

    /**
     * Converted to pixels in TabStrip by screen density: at density 2 this is 6 px, and the int
     * cast drops any fraction.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final TabStrip mTabStrip;
    private boolean mDistributeEvenly;
    /**
     * Zero means no custom layout, and a plain TextView is built for each tab.
     */
    private int mTabViewLayoutId;
    private ViewPager mViewPager;
    /**
     * May be null; each forwarding call checks it first.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets evenly distributed tabs stretch to the full width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * The layout must be a TextView; it is inflated once per page.
     */
    public void setCustomTabView(int layoutResId) {
        mTabViewLayoutId = layoutResId;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // TabStrip reads the colorizer only in onDraw, so the strip is redrawn here to show the
        // new colour without waiting for a page change.
        mTabStrip.mColorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    /**
     * Receives the pager's page changes after the strip has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first keeps a second call from adding a second set of tabs; a null pager leaves
        // the strip empty.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // The pager needs its adapter before this runs. The count is read only here, so pages
        // added later get no tab until setViewPager is called again.
        final PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView;
            if (mTabViewLayoutId != 0) {
                // The strip is passed only to get matching layout params and is not attached here;
                // the cast fails if the layout's root is not a TextView.
                tabView = (TextView) LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            } else {
                tabView = new TextView(getContext());
            }
            tabView.setText(adapter.getPageTitle(i));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Zero width with weight 1 splits the strip equally: four tabs on a 400 px strip get
            // 100 px each. Otherwise each tab is as wide as its text and the strip may scroll.
            if (mDistributeEvenly) {
                lp.width = 0;
                lp.weight = 1;
            }
            tabView.setLayoutParams(lp);

            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes only the pager; the strip follows through
                    // InternalViewPagerListener.onPageSelected.
                    mViewPager.setCurrentItem(position);
                }
            });
            // The pager fires no onPageSelected for the page it starts on, so the first selection
            // is set here and on the strip below.
            tabView.setSelected(i == mViewPager.getCurrentItem());
            mTabStrip.addView(tabView);
        }
        mTabStrip.mSelectedPosition = mViewPager.getCurrentItem();
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The position is stored before invalidate because onDraw reads it to place the
            // indicator.
            mTabStrip.mSelectedPosition = position;
            mTabStrip.invalidate();
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
            // getChildAt gives null for a position with no tab, so there is nothing to scroll to.
            View selectedTab = mTabStrip.getChildAt(position);
            if (selectedTab != null) {
                // Keeps the selected tab in view when the tabs are wider than the strip.
                smoothScrollTo(selectedTab.getLeft(), 0);
            }
            // The outside listener is called last, after the strip already shows the new page.
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Row of tabs that draws the indicator under the selected one.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint mPaint = new Paint();
        private final int mIndicatorHeight;
        private TabColorizer mColorizer;
        private int mSelectedPosition;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this the indicator is never drawn.
            setWillNotDraw(false);
            mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(mSelectedPosition);
            // Nothing is drawn before the tabs exist or after they are cleared.
            if (selected == null) {
                return;
            }
            // White is used when no colorizer is set.
            mPaint.setColor(mColorizer != null ? mColorizer.getIndicatorColor(mSelectedPosition) : Color.WHITE);
            // Spans the selected tab from its left to its right edge over the bottom rows of the
            // strip: with a height of 48 px and a 6 px indicator, from y 42 to 48.
            canvas.drawRect(selected.getLeft(), getHeight() - mIndicatorHeight, selected.getRight(), getHeight(), mPaint);
        }
    }
}
