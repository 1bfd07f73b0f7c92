/*
 * Full-screen guide activity that shows swipeable pages in a square pager with a circle indicator;
 * the close button or any touch that reaches the activity ends it. Screen sizes and status bar
 * height come from static fields of gHomeActivity, which must already be set.
 */
package com.melredor.guniversalrecorder.plus.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melredor.guniversalrecorder.plus.R;
import com.melredor.guniversalrecorder.plus.gHomeActivity;
import com.viewpagerindicator.CirclePageIndicator;

public class CirclesStyledLayout extends BaseGuideActivity {

	
	CirclesStyledLayout activity;
	Button closeButton = null;
	RelativeLayout squareLayout = null;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_layout_with_circles);
		
		activity = this;
		
		squareLayout = (RelativeLayout) this.findViewById(R.id.square_layout);
		
		// Takes the shorter screen side so the square fits in either orientation; 720x1280 with a
		// 50-pixel status bar gives 720 - 50 - 50 = 620 per side.
		int width = (gHomeActivity.screenHeight > gHomeActivity.screenWidth)? 
						gHomeActivity.screenWidth : gHomeActivity.screenHeight;
		
		squareLayout.getLayoutParams().height = width - gHomeActivity.statusBarHeight - 50;
		squareLayout.getLayoutParams().width = width - gHomeActivity.statusBarHeight - 50;
		
        this.pagerAdapter = new GuidePagerAdapter(this.getSupportFragmentManager());
        this.viewPager = (ViewPager) this.findViewById(R.id.pager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.pageIndicator = (CirclePageIndicator)this.findViewById(R.id.indicator);
        this.pageIndicator.setViewPager(this.viewPager);
        
        closeButton = (Button) this.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new CloseButtonListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Any touch not consumed by a child view closes the guide.
		finish();
		return true;
	}

}
