/*
 * Keeps a TabHost and a ViewPager in step: the constructor registers this object as the tab-change
 * listener, as the pager's adapter and as the pager's page-change listener. addTab records a
 * fragment class and its arguments in two parallel lists, at the same index as the new tab, so tab
 * n and page n match. getItem builds a page's fragment from those lists. Selecting a tab moves the
 * pager, and settling on a page selects the tab.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a TabHost to a ViewPager: each tab's fragment is a page of the pager, and the selected
 * tab and the current page follow each other.
 */
public class TabsAdapter extends FragmentPagerAdapter
    implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

  private final Context mContext;
  private final TabHost mTabHost;
  private final ViewPager mViewPager;
  private final List<Class<?>> mClasses = new ArrayList<Class<?>>();
  private final List<Bundle> mArgs = new ArrayList<Bundle>();

  public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
    super(activity.getSupportFragmentManager());
    mContext = activity;
    mTabHost = tabHost;
    mViewPager = pager;
    mTabHost.setOnTabChangedListener(this);
    // The adapter is set while getCount is still 0; pages appear as each addTab notifies the
    // pager.
    mViewPager.setAdapter(this);
    mViewPager.setOnPageChangeListener(this);
  }

  /**
   * Adds a tab whose page is a new instance of the given fragment class with the given arguments.
   */
  public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
    // The tab shows an empty view: the pager holds the content.
    tabSpec.setContent(new TabHost.TabContentFactory() {
      public View createTabContent(String tag) {
        return new View(mContext);
      }
    });
    // mClasses and mArgs must stay the same length: getCount reads one list, and getItem indexes
    // both by the same position.
    mClasses.add(fragmentClass);
    mArgs.add(args);
    mTabHost.addTab(tabSpec);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mClasses.size();
  }

  @Override
  public Fragment getItem(int position) {
    // Creates a new instance from the stored class name and Bundle each time it is called; the
    // Bundle is passed as it was stored.
    return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
  }

  public void onTabChanged(String tabId) {
    // Reads the current tab's index rather than tabId, because pages are matched to tabs by
    // position only.
    mViewPager.setCurrentItem(mTabHost.getCurrentTab());
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  public void onPageSelected(int position) {
    // The tab change this causes comes back through onTabChanged as setCurrentItem with the page
    // that is already current.
    mTabHost.setCurrentTab(position);
  }

  public void onPageScrollStateChanged(int state) {
  }
}
