/*
 * Feeds a list of bitmaps to a grid, building a new square image view for each cell whose side is
 * a quarter of the screen width.
 */
package will.soft.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Sticker grid adapter, one square cell per bitmap.
 */
public class Will_Soft_StickerAdapter extends BaseAdapter {
	Context context;
	ArrayList<Bitmap> stickers;

	public Will_Soft_StickerAdapter(Context context, ArrayList<Bitmap> stickers) {
		this.context = context;
		this.stickers = stickers;
	}

	public int getCount() {
		return stickers.size();
	}

	public Object getItem(int position) {
		return stickers.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they shift if the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		// Integer division: a 1080 px wide screen gives 270 px cells, and so does a 1081 px one.
		int size = context.getResources().getDisplayMetrics().widthPixels / 4;
		imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		imageView.setImageBitmap(stickers.get(position));
		return imageView;
	}
}
