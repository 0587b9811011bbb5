/*
 * Supplies the pages of a tutorial pager, each built by inflating one slide layout and filling its
 * image and text from the two resource arrays at the same position. The page object is the
 * inflated view itself, so isViewFromObject compares by identity and destroyItem removes that same
 * view from the container.
 */
package com.syvidex.drinkandtell.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvidex.drinkandtell.R;

public class CustomPagerAdapter extends PagerAdapter {

	/**
	 * Drawables in page order; the length of this array alone sets getCount, so adding a slide
	 * means adding an entry here and in slideTexts.
	 */
	private int[] slideImages = new int[] {
			R.drawable.slide1,
			R.drawable.slide2,
            R.drawable.slide3,
            R.drawable.slide4,
			R.drawable.logo
	};

    /**
     * getCount uses slideImages.length, so this array needs at least as many entries as slideImages;
     * slideTexts[position] indexes it with the same position.
     */
    private int[] slideTexts = new int[] {
            R.string.tutorial_slide_1_p_1,
            R.string.tutorial_slide_2_p_1,
            R.string.tutorial_slide_3_p_1,
            R.string.tutorial_slide_4_p_1,
            R.string.tutorial_slide_5_p_1

    };

	Activity context;

	public CustomPagerAdapter(Activity context){
		this.context=context;
	}

	@Override
	public int getCount() {
		return slideImages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View child =
				context.getLayoutInflater().inflate(R.layout.layout_tutorial_slide,null);
		ImageView imageView = (ImageView)
				child.findViewById(R.id.image_slide);
		// CENTER_INSIDE scales a slide down to fit the image view but never enlarges it, and keeps
		// its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setImageResource(slideImages[position]);

		// The view must be attached before it is returned, since the pager looks it up by the
		// returned object.
		container.addView(child,0);
		TextView textView1 = (TextView)  child.findViewById(R.id.text1);
		textView1.setText(context.getResources().getString(slideTexts[position]));
        return child;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout)object);
	}
}
