/*
 * Holds typeface rows as id-and-caption items and adapts them to a list of single-choice rows;
 * each row's text comes from toString, which returns the caption, and the list's item id comes
 * from the item's own id.
 */
package com.lanvilin.flowerclock.lwp;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The typeface list: its items and the adapter that shows one single-choice row per caption.
 */
public class CheckListView {

	public static class Item {
		private final long id;
		private final String caption;

		public Item(long id, String caption) {
			this.id = id;
			this.caption = caption;
		}

		public String getCaption() {
			return caption;
		}

		@Override
		public String toString() {
			return caption;
		}
	}

	public static class ItemListAdapter extends ArrayAdapter<Item> {

		public ItemListAdapter(Context context, List<Item> items) {
			super(context, android.R.layout.simple_list_item_single_choice, items);
		}

		@Override
		public long getItemId(int position) {
			// Reports the id the item was built with, not its position; the settings screens build
			// items with position plus one.
			return getItem(position).id;
		}
	}
}
