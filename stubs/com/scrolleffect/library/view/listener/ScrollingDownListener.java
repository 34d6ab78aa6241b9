// Stand-in for the scroll-effect library (com.scrolleffect.library), which this build cannot have:
// while a list scrolls down its footer slides down out of the way, by as much as the list
// scrolled and at most the minimum footer translation; scrolling up brings it back.
package com.scrolleffect.library.view.listener;

import android.view.View;
import android.widget.AbsListView;

import com.scrolleffect.library.view.type.Anchor;

public class ScrollingDownListener implements AbsListView.OnScrollListener {

    private final View footer;
    private final int maxTranslation;
    private int lastScrollY;

    private ScrollingDownListener(Builder builder) {
        footer = builder.footer;
        maxTranslation = builder.minFooterTranslation;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (first == null || footer == null) {
            return;
        }
        // Rows of one list are taken to be of one height.
        int scrollY = firstVisibleItem * first.getHeight() - first.getTop();
        float translation = footer.getTranslationY() + scrollY - lastScrollY;
        footer.setTranslationY(Math.max(0, Math.min(maxTranslation, translation)));
        lastScrollY = scrollY;
    }

    public static class Builder {

        private View footer;
        private int minFooterTranslation;

        /** The footer is the only anchor there is. */
        public Builder(Anchor anchor) {
        }

        public Builder setFooter(View footer) {
            this.footer = footer;
            return this;
        }

        public Builder setMinFooterTranslation(int minFooterTranslation) {
            this.minFooterTranslation = minFooterTranslation;
            return this;
        }

        public ScrollingDownListener build() {
            return new ScrollingDownListener(this);
        }
    }
}
