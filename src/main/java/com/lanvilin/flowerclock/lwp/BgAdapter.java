/*
 * Feeds the background Gallery with one thumbnail view per drawable id. Position and item id are
 * both the array index, which BackgroundSetting stores as the selection.
 */
package com.lanvilin.flowerclock.lwp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class BgAdapter extends BaseAdapter {
	Activity activity;

	private Integer[] imageIDs;

	public BgAdapter(Context context, Integer[] icons) {
		imageIDs = icons;
		// The context must be an Activity, since its layout inflater builds the item views. Any
		// other context fails this cast.
		activity = (Activity) context;
	}

	@Override
	public int getCount() {
		return imageIDs.length;
	}

	@Override
	public Object getItem(int position) {
		return imageIDs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled view reuses its holder; the thumbnail is set for the position either way.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.gallery_item_1, null);

			holder.imgCheck = (ImageView) convertView
					.findViewById(R.id.imgGalleryItem);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Initialize ImageView State with its Original Image
		holder.imgCheck.setImageResource(imageIDs[position]);
		
		// Reset on every bind, so a recycled view never keeps a background set elsewhere.
		holder.imgCheck.setBackgroundColor(Color.TRANSPARENT);
		

		return convertView;
	}

	

	static class ViewHolder {
		ImageView imgCheck;
	}
}
