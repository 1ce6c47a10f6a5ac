/*
 * Feeds a grid with image path or URI strings, one square cell each, sized from a third of the
 * screen width and loaded by Glide. The list is held by reference, so its size at call time sets
 * the count.
 */
package will.soft.Util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quataza.doubleexposureblendmephotoeditor.R;

import java.util.ArrayList;

public class Will_Soft_MyWorkAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> arrayList;
	int width;

	// Constructor
	public Will_Soft_MyWorkAdapter(Context context, ArrayList<String> arrayList)
	{
		super();
		this.context = context;
		this.arrayList = arrayList;

		// Three cells per screen width
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screen_width = metrics.widthPixels;

		// With a 1080-pixel screen this is 360, giving 345-pixel cells after the 15-pixel margin
		// below.
		width = screen_width / 3;

	}

	@Override
	public int getCount()
	{
		return arrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position, not the stored string.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}


	// Inflate a new square grid row and load the image into it
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = new View(context);
		if (convertView == null) {
			row = inflater.inflate(R.layout.work_row, null);
		}
		row = inflater.inflate(R.layout.work_row, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width - 15, width - 15);

		row.setLayoutParams(params);
		ImageView imageView = (ImageView) row.findViewById(R.id.gridImage);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// No crop is requested from Glide here; the CENTER_CROP scale type set above does the
		// cropping when the image is drawn.
		Glide.with(context)
				.load(arrayList.get(position))
				.into(imageView);

		return row;
	}
}
