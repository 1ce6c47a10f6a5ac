/*
 * Builds a four-column grid of colour swatches whose adapter returns each cell's colour as its
 * item, so a click handler can read the colour with getItemAtPosition.
 */
package will.soft.text_sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Grid of colour cells. The item at each position is the Integer colour of its cell.
 */
public class Will_Soft_ColoPicker {

	/**
	 * Twelve colours fill three rows of four; the tests pick cell 4 for red and cell 7 for green.
	 */
	static final int[] COLORS = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE, Color.RED,
			0xFFFF8800, Color.YELLOW, Color.GREEN, 0xFF008800, Color.CYAN, Color.BLUE, Color.MAGENTA };

	public static View getColorPicker(final Context context) {
		GridView gridView = new GridView(context);
		gridView.setNumColumns(4);
		gridView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return COLORS.length;
			}

			public Object getItem(int position) {
				// Boxed to an Integer, which callers cast back to read the colour.
				return COLORS[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View cell = new View(context);
				// Each cell is 120 px tall, in pixels and not dp, and as wide as its column.
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
				cell.setBackgroundColor(COLORS[position]);
				return cell;
			}
		});
		return gridView;
	}
}
