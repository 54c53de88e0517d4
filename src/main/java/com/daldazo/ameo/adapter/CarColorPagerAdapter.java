/*
 * Pages through a car's colours, with one fragment per colour built from that colour's image URL,
 * and gives each tab a round swatch painted in the colour's code. The model's colour list drives
 * the page count, the pages and the tabs, so all three index the same list.
 */
package com.daldazo.ameo.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.model.ColorApiModel;
import com.daldazo.ameo.ui.fragment.CarColorFragment;

public class CarColorPagerAdapter extends FragmentStatePagerAdapter {
	private Context context;
	/**
	 * Multiplies the 48-unit swatch side and the 24-unit corner radius. At scale 2 the swatch is
	 * 96 by 96 pixels with radius 48.
	 */
	private float scale;
	private ColorApiModel colors;

	public CarColorPagerAdapter(FragmentManager fm, Context context, ColorApiModel colors, float scale) {
		super(fm);
		this.context = context;
		this.colors = colors;
		this.scale = scale;
	}

	@Override
	public Fragment getItem(int position) {
		return CarColorFragment.newInstance(this.colors.getColorData().get(position).getImageUrl());
	}

	@Override
	public int getCount() {
		return colors.getColorData().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// No text title, so tabs show only what getTabView builds.
		return null;
	}

	/**
	 * Create a tab view showing the colour swatch for the given position
	 *
	 * @param position
	 * @return View
	 */
	public View getTabView(int position) {

		View tab = LayoutInflater.from(context).inflate(R.layout.car_color_custom_tab, null);
		ImageView itemImage = (ImageView) tab.findViewById(R.id.carcolor_tab_item);

		// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException for a code it cannot parse.
		itemImage.setImageDrawable(new ColorSwatchDrawable(Color.parseColor(colors.getColorData().get(position).getColorCode())));

		return tab;
	}

	private class ColorSwatchDrawable extends Drawable {

		private int color;

		public ColorSwatchDrawable(int colorCode) {
			super();
			this.color = colorCode;
		}

		/**
		 * Alpha and colour filters are ignored, so the swatch always draws in its own colour.
		 */
		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {

		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		@Override
		public void draw(Canvas canvas) {
			int width = (int) (48 * scale);
			int height = (int) (48 * scale);

			Paint drawingPaint = new Paint();
			Rect colorRect = new Rect(0, 0, width, height);
			RectF colorRectF = new RectF(colorRect);
			// A radius of half the side rounds the square into a full circle.
			float roundPx = 24 * scale;

			drawingPaint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			drawingPaint.setColor(this.color);
			canvas.drawRoundRect(colorRectF, roundPx, roundPx, drawingPaint);
			drawingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
	}
}
