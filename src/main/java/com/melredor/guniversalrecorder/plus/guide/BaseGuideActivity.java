package com.melredor.guniversalrecorder.plus.guide;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The base of the guide screens: holds the pager, its adapter and the page indicator.
 */
public class BaseGuideActivity extends FragmentActivity {
    protected FragmentPagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    protected CirclePageIndicator pageIndicator;
}
