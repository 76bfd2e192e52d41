/*
 * Supplies a three-page pager whose pages are inflated on demand from fixed layouts, one per
 * position, and removed again when the pager discards them. Each page view also serves as its own
 * key object, which is what the identity check in isViewFromObject relies on.
 */
package com.cyletec.ui.sbb.cockpit.introduction.view.adapter;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyletec.ui.R;

public class IntroductionAdapter
    extends PagerAdapter
{
    /**
     * Must equal the number of cases in instantiateItem, because the pager asks for positions from
     * zero up to this count minus one.
     */
    private static int COUNT_OF_PAGE = 3;
    private LayoutInflater layoutInflater;

    public IntroductionAdapter(Activity activity)
    {
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object)
    {
        View view = (View) object;
        viewGroup.removeView(view);
    }

    @Override
    public int getCount()
    {
        return COUNT_OF_PAGE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = null;
        switch (position) {
            case 0:
                view = layoutInflater.inflate(R.layout.recycler_item_introduction_tour_tip, container, false);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.recycler_item_introduction_highlights, container, false);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.recycler_item_introduction_control_all_train, container, false);
                break;
        }

        // The pager expects instantiateItem to attach its page itself, and destroyItem later
        // removes this same view from the container.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

}
