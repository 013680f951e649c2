/*
 * Supplies one ImageView per game tile to an adapter-backed view. The count and the items come
 * from the fixed tiles array, and each item id is just its position. getView reuses a recycled
 * view when it is handed one.
 */
package com.renralio.games.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renralio.games.R;

/**
 * Tiles of the main menu's GridView, one a game in the order of ScrollingActivity's switch.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private Integer[] tiles = {R.drawable.tile_crossword, R.drawable.tile_sudoku, R.drawable.tile_killer,
			R.drawable.tile_kakuro, R.drawable.tile_kenken, R.drawable.tile_futo};

	public ImageAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return tiles.length;
	}

	public Object getItem(int position) {
		return tiles[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view is reused as it is and only its image is swapped, so properties set
		// once, such as adjustViewBounds, are applied only to newly built views.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setAdjustViewBounds(true);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(tiles[position]);
		return imageView;
	}
}
