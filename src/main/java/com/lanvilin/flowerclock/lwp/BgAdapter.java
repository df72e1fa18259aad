package com.lanvilin.flowerclock.lwp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Supplies the thumbnails of the built-in backgrounds to the gallery strip; the item id is the
 * position.
 */
public class BgAdapter extends BaseAdapter {
	Activity activity;

	private Integer[] imageIDs;

	public BgAdapter(Context context, Integer[] icons) {
		imageIDs = icons;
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

		// The thumbnail image is set only when a new item view is inflated; a recycled view reuses
		// its holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.gallery_item_1, null);

			holder.imgCheck = (ImageView) convertView
					.findViewById(R.id.imgGalleryItem);

			// Initialize ImageView State with its Original Image
			convertView.setTag(holder);
			holder.imgCheck.setImageResource(imageIDs[position]);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.imgCheck.setBackgroundColor(Color.TRANSPARENT);
		

		return convertView;
	}

	

	static class ViewHolder {
		ImageView imgCheck;
	}
}
