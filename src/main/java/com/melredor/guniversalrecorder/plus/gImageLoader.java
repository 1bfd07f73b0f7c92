/*
 * Puts list-row images on an ImageView: a bitmap is set directly, and a type string selects one of
 * three drawable resources.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class gImageLoader {

	gMemoryCache memoryCache = new gMemoryCache();
	
	ExecutorService executorService;
	
	final int mp3 = R.drawable.ic_action_full_screen_right;
	final int locked_mp3 = R.drawable.ic_action_full_screen_off;
	final int raw = R.drawable.ic_action_down;
	
	public gImageLoader(Context con) {

		executorService = Executors.newFixedThreadPool(5);
	}

	public void DisplayImage(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Matching ignores case; null shows the "open" icon, while an unknown non-null type leaves the
	 * view's current image, which a recycled row may still carry.
	 */
	public void DisplayImage(String type, ImageView imageView) {
		if(type != null)
		{
			if(type.equalsIgnoreCase("open"))
			{
				imageView.setImageResource(mp3);
			}
			if(type.equalsIgnoreCase("locked"))
			{
				imageView.setImageResource(locked_mp3);
			}
			if(type.equalsIgnoreCase("raw"))
			{
				imageView.setImageResource(raw);
			}
		}
		else
		{
			imageView.setImageResource(mp3);
		}
		
	}
}
