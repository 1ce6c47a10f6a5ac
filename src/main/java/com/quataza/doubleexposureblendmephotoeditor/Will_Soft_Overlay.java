/*
 * Lets the user decorate the picture held in Will_Soft_BlendActivity.frameBitmap and save it as a
 * PNG. The picture is shown in ivMain inside a square frame, bokFrame, with an overlay image ivBok
 * above it. Two thumbnail strips are built from the asset folders "bok" and "filter_thumb": one
 * loads an overlay into ivBok through Glide, the other replaces ivMain with a GPUImage-filtered
 * copy. Text bubbles and picked stickers are added as children of bokFrame and tracked in mViews,
 * and setCurrentEdit switches edit mode between them. Done clears edit mode, snapshots bokFrame to
 * a file stored in resultingfile and opens the share screen.
 */
package com.quataza.doubleexposureblendmephotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import will.soft.Util.Will_Soft_FontAdapter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import will.soft.sticker.Will_Soft_StickerView;
import will.soft.text_sticker.Will_Soft_BubbleInputDialog;
import will.soft.text_sticker.Will_Soft_BubbleTextView;
import will.soft.text_sticker.Will_Soft_ColoPicker;

/**
 * Reads Will_Soft_BlendActivity.frameBitmap in onCreate for both the shown image and the filter
 * source, so that field must be set before this activity starts.
 */
public class Will_Soft_Overlay extends Activity {

	ImageView btnBack, btnDone, ivMain, ivBok;
	HorizontalScrollView hscrollBok, hscrollFilter;
	LinearLayout hBokLay, hFilterLay;
	FrameLayout bokFrame;
	EditText txtSticker;
	/**
	 * Asset file names from "bok" and "filter_thumb". Each thumbnail's view id is its index here,
	 * which is how a click handler finds its file.
	 */
	String[] imgPath, imgPathFil;
	int screenWidth, screenHeight;
	AssetManager assetManager, assetManagerFil;
	private LayoutInflater mInflater, mInflaterFil;
	Bitmap filBitmap, bitmapSticker;
	GPUImage gpuImage;
	
	private String[] stickerdata;
	/**
	 * Colour used when an existing text bubble is re-edited through mBubbleInputDialog. It is
	 * separate from mPickedColor, which new bubbles and stickers use.
	 */
	public static int mpickcol = Color.BLUE;
	Will_Soft_BubbleInputDialog mBubbleInputDialog; 
	/**
	 * Index of the sticker picked in Will_Soft_Sticker, read from the "position" extra of its
	 * result.
	 */
	public static int sposition;
	/**
	 * Set by saveImage to the file just written, before the share activity starts.
	 */
	public static File resultingfile;
	/**
	 * Stickers and text bubbles in the order they were added. Delete removes a view from this list
	 * and from bokFrame, and onTop moves a view to the end of the list.
	 */
	private ArrayList<View> mViews;
	public static String[] font;
	/**
	 * The image sticker and the text bubble last put into edit mode; either may be null until one
	 * is added.
	 */
	private Will_Soft_StickerView mCurrentView;
	private Will_Soft_BubbleTextView mCurrentEditTextView;
	/**
	 * Colour picked from a colour grid, black until then. It colours new text and recolours
	 * stickers.
	 */
	private int mPickedColor=Color.BLACK;
	int STICKER = 10;
	/**
	 * Index into font chosen in the text popup, used by addBubble; 0 picks the first listed font.
	 */
	int fontFamily=0;
	/**
	 * Font index read by the edit-dialog callback for re-edited text; this class only sets it to
	 * 0.
	 */
	public static int fontfam=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overlay);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mViews = new ArrayList<View>();

		bokFrame = (FrameLayout) findViewById(R.id.bokFrame);
		ivMain = (ImageView) findViewById(R.id.ivMain);
		ivBok = (ImageView) findViewById(R.id.ivBok);
		btnDone = (ImageView) findViewById(R.id.btnDone);
		btnBack = (ImageView) findViewById(R.id.btnBack);

		ivMain.setImageBitmap(Will_Soft_BlendActivity.frameBitmap);
		DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		// Makes the frame a square of screen-width sides, e.g. 1080 px wide gives 1080x1080, so
		// the saved snapshot is square too.
		ViewGroup.LayoutParams params = bokFrame.getLayoutParams();
		params.height = screenWidth;
		params.width = screenWidth;
		bokFrame.setLayoutParams(params);
		font=null;
		// On an IOException font stays null, and the font grid, addBubble and the edit callback
		// all index into it.
		try {
			font = getApplicationContext().getAssets().list("fonts");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		//========Blur background & overlay thumbnails==========
		mInflater = LayoutInflater.from(this);
		hBokLay = (LinearLayout) findViewById(R.id.hBokLay);
		hscrollBok = (HorizontalScrollView) findViewById(R.id.hscrollBok);

		assetManager = getAssets();
		try {
			imgPath = assetManager.list("bok");
			for (int j = 0; j < imgPath.length; j++) {
				View view = mInflater.inflate(R.layout.row_hori, null);
				ImageView iv = (ImageView) view.findViewById(R.id.hor_image_item);
				iv.setScaleType(ScaleType.FIT_XY);
				// The id is the index into imgPath, so the shared listener can map a tap back to
				// its asset.
				iv.setId(j);
				Glide.with(getApplicationContext())
				.load(Uri.parse("file:///android_asset/bok/" + imgPath[j]))
				.override(200, 200).into(iv);
				iv.setOnClickListener(new OnClickListener() {
					@Override
                    public void onClick(View v) {
						// The first listed asset acts as "no overlay" and clears ivBok instead of
						// loading a file.
						if (v.getId() == 0) {
							ivBok.setImageResource(0);
						}else{
							Glide.with(getApplicationContext())
							.load(Uri.parse("file:///android_asset/bok/" + imgPath[v.getId()])).into(ivBok);
						}
                    }
                });
				hBokLay.addView(view);
			}
		} catch (IOException e) {
		}
		
		//========Filter thumbnails==========
		mInflaterFil = LayoutInflater.from(this);
		hFilterLay = (LinearLayout) findViewById(R.id.hFilterLay);
		hscrollFilter = (HorizontalScrollView) findViewById(R.id.hscrollFilter);
	
		assetManagerFil = getAssets();
		// Filters always run on this unfiltered source, so choosing a second filter replaces the
		// first instead of stacking on it.
		filBitmap=Will_Soft_BlendActivity.frameBitmap;
        gpuImage = new GPUImage(getApplicationContext());	
		
		try {
			imgPathFil = assetManagerFil.list("filter_thumb");
			for (int j = 0; j < imgPathFil.length; j++) {
				View view = mInflaterFil.inflate(R.layout.row_hori, null);
				ImageView iv = (ImageView) view.findViewById(R.id.hor_image_item);
				iv.setScaleType(ScaleType.FIT_XY);
				// Same id scheme as the overlay strip: id j means imgPathFil[j].
				iv.setId(j);
				Glide.with(getApplicationContext())
				.load(Uri.parse("file:///android_asset/filter_thumb/" + imgPathFil[j]))
				.override(200, 200).into(iv);
				iv.setOnClickListener(new OnClickListener() {
					@Override
                    public void onClick(View v) {
						if (v.getId() == 0) {
							// Thumbnail 0 restores the original bitmap.
							ivMain.setImageBitmap(Will_Soft_BlendActivity.frameBitmap);
						}else{
							final ProgressDialog pdLoading = new ProgressDialog(Will_Soft_Overlay.this);
							pdLoading.setMessage("\tLoading...");
							pdLoading.setCancelable(false);
							pdLoading.show();
							
							// Ids 1 to 8 each map to one filter. A higher id shows and dismisses
							// the dialog without changing ivMain.
							if(v.getId()==1){
								GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
								gpuImage.setFilter(contrastFilter);
								Bitmap contrast=gpuImage.getBitmapWithFilterApplied(filBitmap);
								ivMain.setImageBitmap(contrast);
							}else if(v.getId()==2){
								GPUImageColorInvertFilter invertFilter = new GPUImageColorInvertFilter();
								gpuImage.setFilter(invertFilter);
								Bitmap inverted=gpuImage.getBitmapWithFilterApplied(filBitmap);
								ivMain.setImageBitmap(inverted);
							}else if(v.getId()==3){
								GPUImagePixelationFilter pixelation = new GPUImagePixelationFilter();
								gpuImage.setFilter(pixelation);
								Bitmap pix=gpuImage.getBitmapWithFilterApplied(filBitmap);
								ivMain.setImageBitmap(pix);
							}else if(v.getId()==4){
								GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter();
								// Blur size 4 instead of the filter's default, for a stronger
								// blur.
								blurFilter.setBlurSize(4f);
								gpuImage.setFilter(blurFilter);
								Bitmap blur=gpuImage.getBitmapWithFilterApplied(filBitmap);
								ivMain.setImageBitmap(blur);
							}else if(v.getId()==5){
								GPUImageHueFilter hue = new GPUImageHueFilter();
								gpuImage.setFilter(hue);
								Bitmap filtered=gpuImage.getBitmapWithFilterApplied(filBitmap);
								ivMain.setImageBitmap(filtered);
							}else if(v.getId()==6){
								GPUImageGammaFilter filter = new GPUImageGammaFilter();
								gpuImage.setFilter(filter);
								Bitmap filtered=gpuImage.getBitmapWithFilterApplied(filBitmap);
								ivMain.setImageBitmap(filtered);
							}else if(v.getId()==7){
								GPUImageSepiaFilter filter = new GPUImageSepiaFilter();
								gpuImage.setFilter(filter);
								Bitmap filtered=gpuImage.getBitmapWithFilterApplied(filBitmap);
								ivMain.setImageBitmap(filtered);
							}else if(v.getId()==8){
								GPUImageSmoothToonFilter filter = new GPUImageSmoothToonFilter();
								gpuImage.setFilter(filter);
								Bitmap filtered=gpuImage.getBitmapWithFilterApplied(filBitmap);
								ivMain.setImageBitmap(filtered);
							}
							
							// The filter runs inside this click handler, so the dialog is
							// dismissed as soon as getBitmapWithFilterApplied returns.
							pdLoading.dismiss();	
						}
                    }
                });
				hFilterLay.addView(view);
			}
		} catch (IOException e) {
		}

		//===============Action===================
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});

		// Text Sticker
		mBubbleInputDialog = new Will_Soft_BubbleInputDialog(Will_Soft_Overlay.this);
		// Runs when an existing bubble's text is edited. It applies the new text, the static
		// colour mpickcol and the font at index fontfam.
		mBubbleInputDialog.setCompleteCallBack(new Will_Soft_BubbleInputDialog.CompleteCallBack() {
					@Override
					public void onComplete(View bubbleTextView, String str) {
						((Will_Soft_BubbleTextView)bubbleTextView).setText(str);
						((Will_Soft_BubbleTextView) bubbleTextView).setTextColor(mpickcol);
						Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/" + font[fontfam]);
						((Will_Soft_BubbleTextView) bubbleTextView).setTextTypeface(custom_font);
					}
				});

		// Tapping the frame itself clears edit mode on the current sticker and text bubble.
		bokFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainTouch();
			}
		});
	}

	/**
	 * Shows the overlay strip and hides the filter strip, so only one strip is visible at a time.
	 */
	public void overlay(View v) {
		hscrollBok.setVisibility(View.VISIBLE);
		hscrollFilter.setVisibility(View.GONE);
	}
	
	public void filterLay(View v) {
		hscrollBok.setVisibility(View.GONE);
		hscrollFilter.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Turns off edit mode on both tracked views without clearing the references. saveImage calls
	 * it so edit state is off before the snapshot.
	 */
	public void mainTouch() {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentEditTextView != null) {
			mCurrentEditTextView.setInEdit(false);
		}
	}
	
	public void text(View v) {
		// A new popup is built on every call and centred on the tapped view.
		final PopupWindow popup = popupDisplay();
		popup.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds the text popup: an input field, an apply button, a colour button and a font grid.
	 * Each call replaces the txtSticker field, so addBubble and btn_color act on the most recent
	 * popup's field.
	 */
	public PopupWindow popupDisplay() {

		final PopupWindow popupWindow = new PopupWindow(this);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.txt_popup, null);

		ImageView popClose = (ImageView) layout.findViewById(R.id.popClose);
		popClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		ImageView btntxtSticker = (ImageView) layout.findViewById(R.id.btntxtSticker);//apply
		txtSticker = (EditText) layout.findViewById(R.id.txtSticker);
		
		btntxtSticker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only shows a toast and adds no bubble, but the popup is dismissed
				// either way.
				if (txtSticker.getText().toString().length() == 0) {
					Toast.makeText(Will_Soft_Overlay.this, "enter text",
							Toast.LENGTH_SHORT).show();
				} else {
					addBubble(txtSticker.getText().toString());
				}
				popupWindow.dismiss();
			}
		});

		ImageView popColor = (ImageView) layout.findViewById(R.id.popColor);//color
		popColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_color();
			}
		});		

		GridView hListView = (GridView) layout.findViewById(R.id.hListView);//font list
        Will_Soft_FontAdapter adapter = new Will_Soft_FontAdapter(font, this);
        hListView.setAdapter(adapter);
        hListView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Stores the choice for addBubble and previews the typeface in the input field.
            	fontFamily=position;
            	Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/" + font[position]);
             	txtSticker.setTypeface(custom_font);
            }
        });

		DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = displaymetrics.widthPixels;

		popupWindow.setFocusable(true);
		// Sized from screen width, e.g. 1080 px gives an 880x980 popup. Focusable so the EditText
		// can take keyboard input.
		popupWindow.setWidth(screenWidth-200);
		popupWindow.setHeight(screenWidth-100);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(layout);
		return popupWindow;
	}
	
    /**
     * Creates a text bubble, sizes its transparent background from the measured text, applies
     * mPickedColor and the chosen font, then adds it to the frame and makes it the one being
     * edited.
     */
    private void addBubble(String text) {
        final Will_Soft_BubbleTextView bubbleTextView = new Will_Soft_BubbleTextView(this, Color.WHITE, 0);
        TextView txt=new TextView(this);
		txt.setText(text);
		String content = txt.getText().toString();
		Rect textRect = new Rect();
		// Measures with a plain TextView's default paint, not the chosen font, so the bounds are
		// only an estimate of the bubble's text size.
		Paint textPaint = txt.getPaint();
		textPaint.getTextBounds(content, 0, content.length(), textRect);
		int height=textRect.height();
		int textWidth=textRect.width();
		int width=0;
		// The first two conditions cover every width. Text 30 px wide gives a width of 100, and
		// text 120 px wide gives 120 + 200 = 320.
		if(textWidth<50){
			width=100;
		}else if(textWidth>=50){
			width=textWidth+200;
		}else if(textWidth>=100){
			width=textWidth+250;
		}else if(textWidth>=150){
			width=textWidth+350;
		}else if(textWidth>=200){
			width=textWidth+400;
		}else if(textWidth>=250){
			width=textWidth+450;
		}else if(textWidth>=300){
			width=textWidth+600;
		}
		
		bubbleTextView.setText(text);
		bubbleTextView.setTextColor(mPickedColor);
		txtSticker.setTextColor(mPickedColor);
 		// The blank bitmap sets the bubble's size. Text bounds of 120x30 give a 320x100
 		// transparent image.
 		Bitmap image = Bitmap.createBitmap(width, height+70, Bitmap.Config.ARGB_8888);
 		image.eraseColor(Color.TRANSPARENT);
 		bubbleTextView.setImageBitmap(image);
       
        // fontFamily indexes font, so font must hold at least one entry here.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/" + font[fontFamily]);
        bubbleTextView.setTextTypeface(custom_font);
        txtSticker.setTypeface(custom_font);

        bubbleTextView.setOperationListener(new Will_Soft_BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the bubble from both the list and the frame, so neither keeps a
                // reference.
                mViews.remove(bubbleTextView);
                bokFrame.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(Will_Soft_BubbleTextView bubbleTextView) {
                // Editing one bubble turns off edit mode on whichever sticker or bubble was
                // active.
                setCurrentEdit(bubbleTextView);
            }

            @Override
            public void onClick(Will_Soft_BubbleTextView bubbleTextView) {
                // Tapping a bubble reopens the input dialog for that bubble, and its completion
                // callback set in onCreate applies the result.
                mBubbleInputDialog.setBubbleTextView(bubbleTextView);
                mBubbleInputDialog.show();
            }

            @Override
            public void onTop(Will_Soft_BubbleTextView bubbleTextView) {
                // A view that is already last needs no move; otherwise it is removed and appended
                // to the end of mViews.
                int position = mViews.indexOf(bubbleTextView);
                if (position==mViews.size()-1) {
                    return;
                }
                Will_Soft_BubbleTextView bubbleTemp = (Will_Soft_BubbleTextView) mViews.remove(position);
                mViews.add(mViews.size(), bubbleTemp);
            }
        });

        // The bubble fills the whole frame rather than just the measured text area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bokFrame.addView(bubbleTextView, lp);
        mViews.add(bubbleTextView);
        setCurrentEdit(bubbleTextView);
    }

	/**
	 * Turns off edit mode on both tracked views before marking the text bubble active. The
	 * matching sticker overload does the same.
	 */
	private void setCurrentEdit(Will_Soft_BubbleTextView bubbleTextView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);
    }

    /**
     * Colour grid for new text. The choice is stored in mPickedColor and previewed in the popup's
     * input field.
     */
    public void btn_color(){
    	GridView gv =(GridView)Will_Soft_ColoPicker.getColorPicker(this);
    	AlertDialog.Builder b =new  AlertDialog.Builder(this);
    	b.setView(gv);
    	final AlertDialog dialog = b.create();
        dialog.show();

        // The dialog is full screen width. Its height is the screen height minus the status bar,
        // the frame's vertical padding and 50 px, e.g. 2340 − 63 − 0 − 50 = 2227.
        dialog.getWindow().setLayout(getScreenSize().x, getScreenSize().y - getStatusBarHeight() - (bokFrame.getPaddingTop()+bokFrame.getPaddingBottom())-50);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid items are colour ints, so the item is cast straight to Integer.
                mPickedColor = (Integer) parent.getItemAtPosition(position);
                txtSticker.setTextColor(mPickedColor);
                dialog.dismiss();
            }
        });      
    }

    @SuppressLint("NewApi")
	private Point getScreenSize() {
        // Display.getSize gives the app window size in pixels, which can be smaller than the
        // physical screen.
        WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        return size;

    }

    public int getStatusBarHeight() {
        int result = 0;
        // Returns 0 when the platform defines no "status_bar_height" dimension.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

	public void sticker(View v) {
		Intent intent = new Intent(this, Will_Soft_Sticker.class);
		// Request code 11 is checked in onActivityResult.
		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs both request code 11 and result code 11; any other result, such as a cancel, adds
		// nothing.
		if (requestCode == 11 && resultCode == 11) {
			// Re-lists the sticker folder so that the returned position indexes the same names the
			// picker used.
			loadAsset();
			// A missing "position" extra falls back to 0, the first sticker.
			sposition = data.getIntExtra("position", 0);
			try {
				InputStream in = getApplicationContext().getAssets().open(Will_Soft_Sticker.assetFolder+"/"+stickerdata[sposition]);
				bitmapSticker = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If opening or decoding fails, bitmapSticker keeps the previous sticker's bitmap, or
			// null if there was none.
			addStickerView(bitmapSticker);
		}
	}
	
	public void loadAsset() {
		try {
			stickerdata = getApplicationContext().getAssets().list(Will_Soft_Sticker.assetFolder);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Wraps a bitmap in a sticker view, wires delete, edit, reorder and recolour, adds it to the
	 * frame and makes it the active edit target.
	 */
	private void addStickerView(final Bitmap bitmap) {
		final Will_Soft_StickerView stickerView = new Will_Soft_StickerView(this);
		stickerView.setImageBitmap(bitmap);
		
		stickerView.setOperationListener(new Will_Soft_StickerView.OperationListener() {
					@Override
					public void onDeleteClick() {
						mViews.remove(stickerView);
						bokFrame.removeView(stickerView);
					}

					@Override
					public void onEdit(Will_Soft_StickerView stickerView) {
						setCurrentEdit(stickerView);
					}

					@Override
					public void onTop(Will_Soft_StickerView stickerView) {
						int position = mViews.indexOf(stickerView);
						if (position==mViews.size()-1) {
							return;
						}
						Will_Soft_StickerView stickerTemp = (Will_Soft_StickerView) mViews.remove(position);
						mViews.add(mViews.size(), stickerTemp);
					}

					@Override
					public void onColorClick(final Will_Soft_StickerView stickerView) {
						GridView gv =(GridView)Will_Soft_ColoPicker.getColorPicker(Will_Soft_Overlay.this);
				    	AlertDialog.Builder b =new  AlertDialog.Builder(Will_Soft_Overlay.this);
				    	b.setView(gv);
				    	final AlertDialog dialog = b.create();
				        dialog.show();

				        dialog.getWindow().setLayout(getScreenSize().x, getScreenSize().y - getStatusBarHeight() - (bokFrame.getPaddingTop()+bokFrame.getPaddingBottom())-50);

				        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				            @Override
				            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				                mPickedColor = (Integer) parent.getItemAtPosition(position);
				                // Recolours from the captured original bitmap, so each new colour
				                // starts from the source image.
				                stickerView.changeImageColor(bitmap, mPickedColor);
				                dialog.dismiss();
				            }
				        });
					}
				});

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bokFrame.addView(stickerView, lp);
		mViews.add(stickerView);
		setCurrentEdit(stickerView);
	}

	/**
	 * Same pattern as the text overload, but records the sticker in mCurrentView.
	 */
	private void setCurrentEdit(Will_Soft_StickerView stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentEditTextView != null) {
			mCurrentEditTextView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}
	 
	public void saveImage() {
		// Turns off edit mode first so the snapshot is taken with no view being edited.
		mainTouch();
		// The drawing cache renders bokFrame with all its children, so the overlay, stickers and
		// text are in the saved image.
		bokFrame.setDrawingCacheEnabled(true);
		bokFrame.buildDrawingCache();
		Bitmap bitmap = bokFrame.getDrawingCache();		

		String folderName=getResources().getString(R.string.app_name);
		try {
			// Files go in a folder named after the app's name string under external storage,
			// created if missing.
			File rootFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + folderName);
			rootFile.mkdirs();
			// The name is Image-0 to Image-9999 picked at random; a name that an earlier save
			// holds is drawn again, so no older file is overwritten.
			Random generator = new Random();
			int n = generator.nextInt(10000);
			String fname = "Image-" + n + ".png";
			resultingfile = new File(rootFile, fname);
			while (resultingfile.exists()) {
				resultingfile = new File(rootFile, "Image-" + generator.nextInt(10000) + ".png");
			}
			try {
				FileOutputStream Fout = new FileOutputStream(resultingfile);
				// PNG is lossless, so Android ignores the quality value of 100.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, Fout);
				Fout.flush();
				Fout.close();
				// The share screen opens only after the file is written and closed; any exception
				// shows "Image not saved" instead.
				Intent intent = new Intent(this, Will_Soft_Share_Image.class);
		         startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}
    
	@Override
    public void onBackPressed() {
    	// Back returns to the main screen instead of the previous activity.
    	gotoMain();
    }

    public void gotoMain() {
		Intent intent = new Intent(getApplicationContext(), Will_Soft_MainActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if the main activity is already in the task, the
		// activities above it, this one included, are finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}	
}
