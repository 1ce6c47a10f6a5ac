/*
 * Shows a full-screen grid of sticker bitmaps decoded from one asset folder and hands the tapped
 * cell's position back to the calling activity. The back image closes without a result, and each
 * category handler switches the folder, starts a fresh list and rebuilds the grid. Because the
 * folder name is static, a reopened screen starts on the category chosen last in the same process.
 */
package com.quataza.doubleexposureblendmephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import will.soft.sticker.Will_Soft_StickerAdapter;

public class Will_Soft_Sticker extends Activity {

	public static Bitmap sticker;
	/**
	 * Static, so this initial value applies only when the class is first loaded; later instances
	 * see whatever category was set last.
	 */
	static public String assetFolder = "emoji";
	public ArrayList<Bitmap> stickerBitmaps = new ArrayList<Bitmap>();
	Will_Soft_StickerAdapter adp;
	ImageView backStickerList;
	GridView gridView;
	/**
	 * File names from the latest listing, in the order the asset manager returned them; grid
	 * positions follow this order.
	 */
	String sticker_data[];
	public static Integer imageIDs[];
	public static int index;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sticker);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		backStickerList = (ImageView) findViewById(R.id.backStickerList);
		gridView = (GridView) findViewById(R.id.stickerGridView);

		populateGrid();
		backStickerList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Return the chosen sticker position to the caller
				Intent returnIntent = new Intent();
				// The position indexes the current category's listing, so it identifies a sticker
				// only together with assetFolder.
				returnIntent.putExtra("position", position);
				setResult(11, returnIntent);
				finish();
			}
		});

	}

	/**
	 * Decodes every file in assetFolder and appends it to stickerBitmaps, so callers must supply a
	 * fresh list to avoid mixing categories.
	 */
	public void populateGrid()
	{
		AssetManager assetManager = getResources().getAssets();
		try
		{
			// If listing fails, sticker_data keeps its previous value, which is null on the first
			// call; the loop below then throws and its catch leaves the list as it was.
			sticker_data = getApplicationContext().getAssets()
					.list(assetFolder);
		}
		catch (IOException e)
		{
			
			e.printStackTrace();
		}

		InputStream istr;
		Bitmap bitmap;

		try
		{

			for (String strImageName : sticker_data)
			{
				istr = assetManager
						.open(assetFolder + "/" + strImageName);
				// BitmapFactory returns null for data it cannot decode, and that null is still
				// added; an exception from any file ends the loop, keeping the bitmaps read so
				// far.
				bitmap = BitmapFactory.decodeStream(istr);
				istr.close();

				stickerBitmaps.add(bitmap);

			}
		}
		catch (Exception e)
		{
		}

		try
		{
			if (stickerBitmaps != null)
			{
				adp = new Will_Soft_StickerAdapter(Will_Soft_Sticker.this,
						stickerBitmaps);
				gridView.setAdapter(adp);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Each category handler swaps the folder and replaces stickerBitmaps before repopulating.
	 * Clearing the list is what keeps the earlier category's stickers out.
	 */
	public void emoji(View v)
	{
		assetFolder = "emoji";
		stickerBitmaps = new ArrayList<Bitmap>();
		populateGrid();
	}

	public void love(View v)
	{
		assetFolder = "love";
		stickerBitmaps = new ArrayList<Bitmap>();
		populateGrid();
	}

	public void tatto(View v)
	{
		assetFolder = "tatto";
		stickerBitmaps = new ArrayList<Bitmap>();
		populateGrid();
	}

	public void bday(View v)
	{
		assetFolder = "bday";
		stickerBitmaps = new ArrayList<Bitmap>();
		populateGrid();
	}

	public void tea(View v)
	{
		assetFolder = "tea";
		stickerBitmaps = new ArrayList<Bitmap>();
		populateGrid();
	}

}
