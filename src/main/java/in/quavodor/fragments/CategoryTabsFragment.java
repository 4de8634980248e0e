/*
 * Places two PopularQuotesFragment pages, built with positions 0 and 1, behind the same two-tab
 * layout used for categories, keeping the pager and the two text views in step through selectTab.
 * Swiping raises onPageSelected, which restyles the tabs, and tapping a tab restyles it and moves
 * the pager. The tab labels stay as the layout sets them, and the progress bar and empty layout
 * are hidden because this fragment fetches nothing itself.
 */
package in.quavodor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import in.quavodor.MerryChristmasGreetings.R;
import in.quavodor.utils.QuoteService;

public class CategoryTabsFragment extends androidx.f.a.d {
    ViewPager viewPager;

    TextView imageTab;

    TextView textTab;

    CircularProgressBar progressBar;

    LinearLayout emptyLayout;

    TabsPagerAdapter pagerAdapter;

    QuoteService helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        helper = new QuoteService(n());

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The limit exceeds the two pages, so neither page fragment is destroyed on swiping.
        viewPager.setOffscreenPageLimit(3);
        imageTab = (TextView) view.findViewById(R.id.tv_tab_image);
        textTab = (TextView) view.findViewById(R.id.tv_tab_text);
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_cat);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the host's.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });

        textTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restyle now, since setCurrentItem on the page already showing raises no
                // page-selected event.
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });

        return view;
    }

    /**
     * Position 0 highlights imageTab and any other position highlights textTab; text colour and
     * background are set on both tabs each time, so they never look selected together.
     */
    private void selectTab(int position) {
        if (position == 0) {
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

    public class TabsPagerAdapter extends FragmentPagerAdapter {
        TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position through newInstance, called on a throwaway instance;
            // FragmentPagerAdapter asks for a page only when none exists yet for that position.
            return new PopularQuotesFragment().newInstance(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
