/*
 * Shows a swipeable pager with two pages, positions 0 and 1, each a TopLikesQuotesFragment, and
 * keeps two text tabs in step with the visible page. Swiping fires onPageSelected, which restyles
 * the tabs through selectTab. Tapping a tab restyles the tabs and moves the pager to that page.
 * Both paths end in the same state.
 */
package in.quavodor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.f.a.d;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import in.quavodor.MerryChristmasGreetings.R;
import in.quavodor.utils.QuoteService;

public class CategoryFragment2 extends d {

    ViewPager viewPager;
    CategoryPagerAdapter pagerAdapter;
    QuoteService api;
    TextView imageTab, textTab;
    CircularProgressBar progressBar;
    LinearLayout emptyLayout;

    /**
     * Position 0 highlights imageTab, and any other value highlights textTab. Each branch sets
     * both tabs, so the two never both look selected. Example: selectTab(1) gives textTab the
     * selected background and gradient color, and gives imageTab the unselected background and
     * white text.
     */
    private void selectTab(int tab) {
        if (tab == 0) {
            imageTab.setTextColor(ContextCompat.getColor(n(), R.color.gradient_color_1));
            textTab.setTextColor(ContextCompat.getColor(n(), R.color.white));
            imageTab.setBackgroundResource(R.drawable.bg_tab_cat_selected);
            textTab.setBackgroundResource(R.drawable.bg_tab_cat_unselected);
        } else {
            textTab.setTextColor(ContextCompat.getColor(n(), R.color.gradient_color_1));
            imageTab.setTextColor(ContextCompat.getColor(n(), R.color.white));
            textTab.setBackgroundResource(R.drawable.bg_tab_cat_selected);
            imageTab.setBackgroundResource(R.drawable.bg_tab_cat_unselected);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        api = new QuoteService(n());
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 3 is more than the two pages, so neither page is torn down when it is off
        // screen. Each page keeps its loaded list while the other is shown.
        viewPager.setOffscreenPageLimit(3);
        imageTab = (TextView) view.findViewById(R.id.tv_tab_image);
        textTab = (TextView) view.findViewById(R.id.tv_tab_text);
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_cat);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        // The progress bar and empty layout start hidden, and the pager is shown. Each page has
        // its own spinner and empty message.
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                selectTab(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The child manager makes the page fragments belong to this one rather than to its host.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                // When the page actually changes, setCurrentItem also fires onPageSelected, so
                // selectTab runs a second time with the same index and gives the same result.
                viewPager.setCurrentItem(0);
            }
        });

        textTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });

        return view;
    }


    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // FragmentPagerAdapter asks for a position only when no fragment exists for it yet.
            // The position becomes the page's quote type: 0 gives image quotes and 1 gives text
            // quotes. newInstance is an instance method, so a throwaway instance is created just
            // to call it.
            return new TopLikesQuotesFragment().newInstance(pos);
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tabs that selectTab styles.
            return 2;
        }

    }

}
