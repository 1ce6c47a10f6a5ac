/*
 * Feeds a grid with images given as path or URI strings, making every cell a square a little under
 * a third of the screen wide and letting Glide load and center-crop each image. The list is kept
 * by reference, so the count follows later changes to the caller's list.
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

public class Will_Soft_ImageAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> arrayList;
	int width;

	// Constructor
	public Will_Soft_ImageAdapter(Context context, ArrayList<String> arrayList)
	{
		super();
		this.context = context;
		this.arrayList = arrayList;

		// Three cells per screen width
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screen_width = metrics.widthPixels;

		// Integer division: a 1080-pixel-wide screen gives 360, and the cell below becomes 350 by
		// 350.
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
		// Returns the position itself, boxed, rather than the string at that position.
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
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width - 10, width - 10);

		row.setLayoutParams(params);
		ImageView imageView = (ImageView) row.findViewById(R.id.gridImage);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Glide loads asynchronously into the view.
		Glide.with(context)
				.load(arrayList.get(position))
				.centerCrop()
				.into(imageView);

		return row;
	}
}
