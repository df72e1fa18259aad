/*
 * Turns a list of drawable resource ids into square image cells for a grid, reusing the recycled
 * ImageView when the grid offers one and building a new one otherwise.
 */
package com.lanvilin.flowerclock.lwp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows each dial drawable of the list as one grid cell.
 */
public class ClockAdapter extends ArrayAdapter<Integer> {

	public ClockAdapter(Context context, int resource, List<Integer> dialIds) {
		super(context, resource, dialIds);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(getContext());
			// 150 dp converted to pixels, so at density 2.0 each cell is 300 by 300 px.
			int size = (int) (150 * getContext().getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Set on every call, so a recycled view shows this position's drawable.
		imageView.setImageResource(getItem(position));
		return imageView;
	}
}
