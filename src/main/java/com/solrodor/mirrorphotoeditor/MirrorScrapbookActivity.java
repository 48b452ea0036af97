/*
 * Builds a scrapbook collage in which each chosen photo becomes a draggable PhotoStickerView child
 * of mainFrame, drawn over a background and a frame image. Buttons slide open a resource panel
 * whose RecyclerView switches among the background, frame and ratio adapters. Those adapters call
 * back through PositionSelectListener and ValueChangeListener to change the background or resize
 * the collage area. Touching a sticker raises it and shows the edit bar, and the flip, filter and
 * delete buttons act on each sticker whose gethide() is true. Saving snapshots the collage area
 * into AppState.bitmap and moves on to MirrorStickerActivity.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class MirrorScrapbookActivity extends Activity implements OnClickListener, BitmapCallback, PositionSelectListener, ValueChangeListener, DraggableStickerView.CallbackListener {

	/**
	 * These static views outlive any single lookup, and onDestroy nulls them.
	 */
	public static ImageView backgroundView, frameView;
	public static FrameLayout mainFrame;
	LinearLayout editDeleteBar;
	private FrameLayout resourcePanel,frameLayout;
	private ArrayList<Uri> imageUris;
	private BackgroundAdapter backgroundAdapter;
	private FrameAdapter frameAdapter;
	private RatioAdapter ratioAdapter;
	private RecyclerView recyclerView;
	private Context context;
	private Animation slideUpAnimation, slideDownAnimation;
	/**
	 * imageCount mirrors imageUris.size(), and maxImages caps the total photos. frameWidth and
	 * frameSize both hold the collage area's measured width, set by SquareFrameRunnable.
	 */
	private int imageCount = 0, maxImages = 10, frameWidth, frameSize;
	/**
	 * One flag per panel id (0 background, 1 frame, 3 ratio), and at most one is set: the panel
	 * currently open.
	 */
	private boolean[] panelStates = new boolean[4];
	/**
	 * The sticker bitmap is handed to MirrorImageFilterActivity through this static field rather
	 * than through the intent.
	 */
	public static Bitmap filterBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_scrapbook);
		try {
			// Any failure to load the ad is swallowed, so it cannot stop the editor from opening.
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}
		context = this;
		// This is the same list object as the picker's static field, so additions here show up
		// there too.
		imageUris = MirrorImagePickerActivity.selectedUris;
		imageCount = imageUris.size();
		// initViews must run before addSavedImages, because it looks up the mainFrame that the
		// stickers are added to.
		initViews();
		addSavedImages();
		recyclerView = (RecyclerView) findViewById(R.id.res_recyclerview_);
		backgroundAdapter = new BackgroundAdapter(this,"3");
		frameAdapter = new FrameAdapter(this,"3");
		ratioAdapter = new RatioAdapter(this);
		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

	}
	
	/**
	 * Attached to the background, so any touch there hides the edit bar (with a slide-down) and
	 * every sticker's controls, then consumes the event.
	 */
	class HideControlsTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(editDeleteBar.getVisibility() != View.GONE)
			{
				editDeleteBar.setVisibility(View.GONE);
				editDeleteBar.startAnimation(slideDownAnimation);
			}
			hideAllControls();
			return true;
		}
	}
	
	
	/**
	 * Adds one sticker per new URI on top of mainFrame and appends that URI to imageUris. If a
	 * load fails, the error is logged and the sticker is still added without a bitmap. The URI tag
	 * lets onDeleteCallback later remove the entry from the list.
	 */
	private void addImages(ArrayList<Uri> uris)
	{
		PhotoStickerView dsv;
		for(int i = 0; i < uris.size(); i++)
		{
			dsv = new PhotoStickerView(this);
			try
			{
				dsv.setImageBitmap(BitmapLoader.loadBitmap(uris.get(i),this));
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
			dsv.setTag(uris.get(i));
			imageUris.add(uris.get(i));
			dsv.setCallbackListener(this);
			mainFrame.addView(dsv);
		}
		imageCount = imageUris.size();
	}
	
	/**
	 * Recreates stickers for the first imageCount URIs when the screen opens, each with its
	 * controls hidden.
	 */
	private void addSavedImages()
	{
		PhotoStickerView dsv;
		for(int i = 0; i < imageCount; i++)
		{
			dsv = new PhotoStickerView(this);
			try
			{
				dsv.setImageBitmap(BitmapLoader.loadBitmap(imageUris.get(i),this));
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
			dsv.setTag(imageUris.get(i));
			dsv.setControlItemsHidden(true);
			dsv.setCallbackListener(this);
			mainFrame.addView(dsv);
		}
	}
	
	private void initViews()
	{
		TextView tv = (TextView) findViewById(R.id.txt);
		tv.setTypeface(ImageUtils.getTypeface(this));
		backgroundView = (ImageView) findViewById(R.id.img_background);
		frameView = (ImageView) findViewById(R.id.img_frame);
		editDeleteBar = (LinearLayout) findViewById(R.id.lay_editDelete);
		backgroundView.setOnTouchListener(new HideControlsTouchListener());
		mainFrame = (FrameLayout) findViewById(R.id.main_frame);
		frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
		// post defers the work until after layout, when getWidth returns the real width instead of
		// 0.
		frameLayout.post(new SquareFrameRunnable());
		resourcePanel = (FrameLayout) findViewById(R.id.res_vault);
	}
	
	/**
	 * Sets the collage area's height to its measured width, making it square; for example, a width
	 * of 1080 gives 1080 × 1080.
	 */
	class SquareFrameRunnable implements Runnable
	{
		@Override
		public void run()
		{
			frameWidth = frameLayout.getWidth();
			frameSize = frameWidth;
			LayoutParams params = frameLayout.getLayoutParams();
			params.height = frameSize;
			frameLayout.setLayoutParams(params);
		}
	}
	
	/**
	 * There are three cases. If the panel is hidden, it shows for this id. If it is shown for the
	 * same id, all flags clear and it hides. If it is shown for another id, this id becomes the
	 * only flag and the slide-up replays. The id's adapter is attached only when the panel ends up
	 * shown.
	 */
	private void togglePanel(int panelID)
	{
		boolean doRecycle = false;
		if(resourcePanel.getVisibility() != View.VISIBLE)
		{
			panelStates[panelID] = true;
			resourcePanel.setVisibility(View.VISIBLE);
			resourcePanel.startAnimation(slideUpAnimation);
			doRecycle = true;
		}
		else
		{
			if(panelStates[panelID])
			{
				panelStates = new boolean[4];
				resourcePanel.setVisibility(View.GONE);
				resourcePanel.startAnimation(slideDownAnimation);
			}
			else
			{
				panelStates = new boolean[4];
				panelStates[panelID] = true;
				resourcePanel.startAnimation(slideUpAnimation);
				doRecycle = true;
			}
		}
		if(doRecycle)
		{
			// Id 2 has no adapter here, so whichever adapter was attached before stays.
			if(panelID == 0) recyclerView.setAdapter(backgroundAdapter);
			else if(panelID == 1) recyclerView.setAdapter(frameAdapter);
			else if(panelID == 3) recyclerView.setAdapter(ratioAdapter);
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(layoutManager);
		}
	}
	
	/**
	 * Controls are hidden first so sticker handles don't appear in the snapshot. finish() means
	 * this screen is not returned to from the sticker screen.
	 */
	private void goToSticker()
	{
		hideAllControls();
		FrameLayout frameLay = (FrameLayout) findViewById(R.id.frame_layout);
		AppState.bitmap = ImageUtils.getBitmapFromView(frameLay);
		startActivity(new Intent(this,MirrorStickerActivity.class));
		finish();
	}
	
	/**
	 * Removes the sticker's URI (its tag) and recounts, but only when its child index is below
	 * imageCount-1. For example, with 3 images indices 0 and 1 qualify and index 2 does not.
	 */
	@Override
	public void onDeleteCallback(View v)
	{
		if(mainFrame.indexOfChild(v) < (imageCount-1))
		{
			imageUris.remove(v.getTag());
			imageCount = imageUris.size();
		}
	}
	
	/**
	 * A sticker whose index is below imageCount-1 gets every other sticker's controls hidden and
	 * its own shown. It is then re-inserted at index imageCount-1, so FrameLayout draws it over
	 * the lower children; for example, with 3 images a touch on index 0 moves it to index 2. The
	 * edit bar is shown for any index.
	 */
	@Override
	public void onTouchCallback(View v)
	{
		if(mainFrame.indexOfChild(v) < (imageCount-1))
		{
			hideAllControls();
			DraggableStickerView dsv = (DraggableStickerView)v;
			dsv.setControlItemsHidden(false);
			mainFrame.removeView(dsv);
			try
			{
				mainFrame.addView(dsv, (imageCount-1));
			}
			catch(IllegalStateException ex)
			{
				ex.printStackTrace();
			}
		}
		if(editDeleteBar.getVisibility() != View.VISIBLE)
		{
			editDeleteBar.setVisibility(View.VISIBLE);
			editDeleteBar.startAnimation(slideUpAnimation);
		}
	}
	
	/**
	 * Hides the handles of every draggable child of mainFrame.
	 */
	public void hideAllControls()
	{
		DraggableStickerView dsv;
		int childCount = mainFrame.getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			try
			{
				// Children that are not a DraggableStickerView fail the cast and are skipped.
				dsv = (DraggableStickerView) mainFrame.getChildAt(i);
				dsv.setControlItemsHidden(true);
			}
			catch(Exception e)
			{}
		}
	}
	
	/**
	 * Position 0 opens the picker for one image with request code 4, and position 1 sets back_8.
	 * Any higher position n loads the drawable named back_(n-1) by name, so position 5 gives
	 * back_4. An OutOfMemoryError while decoding leaves the old background in place.
	 */
	@Override
	public void onPositionSelected(int position)
	{
		if(position == 0 || position ==1)
		{
			if(position == 0)
			{
				Intent intent = new Intent(this, MirrorImagePickerActivity.class);
				intent.putExtra("max", 1);
				startActivityForResult(intent, 4);
			}
			else if(position == 1)
			{
				backgroundView.setImageResource(R.drawable.back_8);
			}
		}
		else
		{
			position = position - 1;
			try
			{
				backgroundView.setImageResource(getResources().
					getIdentifier("back_"+String.valueOf(position), "drawable", getPackageName()));
			}
			catch(OutOfMemoryError ex)
			{
				
			}
		}
	}
	
	/**
	 * Sizes the collage area for ratio choices 0 to 8, centred in its RelativeLayout parent.
	 * Values 0 and 2 give square and half-width shapes; the rest keep the full width and scale the
	 * height. With frameWidth 1080, value 4 gives 1080 × 1620; values outside 0 to 8 change
	 * nothing.
	 */
	@Override
	public void onValueChanged(int value)
	{
		// Fresh params replace the old ones, so any other setting on frame_layout's params is
		// reset.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		if(value == 0)
		{
			params.height = frameWidth;
			params.width = frameWidth;
		}
		else if(value == 1)
		{
			params.height = frameWidth/2;
			params.width = frameWidth;
		}
		else if(value == 2)
		{
			params.height = frameSize;
			params.width = frameSize/2;
		}
		else if(value == 3)
		{
			params.width = frameWidth;
			// Multiplying before dividing keeps integer precision, for example (1080*2)/3 = 720.
			params.height = (frameWidth*2)/3;
		}
		else if(value == 4)
		{
			params.width = frameWidth;
			params.height = (frameWidth*3)/2;
		}
		else if(value == 5)
		{
			params.width = frameWidth;
			params.height = (frameWidth*3)/4;
		}
		else if(value == 6)
		{
			params.width = frameWidth;
			params.height = (frameWidth*4)/3;
		}
		else if(value == 7)
		{
			params.width = frameWidth;
			params.height = (frameWidth*5)/4;
		}
		else if(value == 8)
		{
			params.width = frameWidth;
			params.height = (frameWidth*7)/5;
		}
		else return;
		frameLayout.setLayoutParams(params);
	}

	/**
	 * Cancelled results are ignored. Request 2 appends the newly picked photos, request 3 finishes
	 * once data comes back, and request 4 (background position 0) shows the first picked entry.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		if(resultCode != RESULT_OK)return;
		if(requestCode == 2)
		{
			addImages(MirrorImagePickerActivity.selectedUris);
		}
		else if(requestCode == 3)
		{
			if(data == null)return;
			else
			{
				finish();
			}
		}
		else if(requestCode == 4)
		{
			backgroundView.setImageURI(Uri.parse("file://"+MirrorImagePickerActivity.selectedUris.get(0)));
		}
	}
	
	/**
	 * Back first closes an open resource panel, without animation, and clears its flags. Only when
	 * the panel is closed does back leave the screen.
	 */
	@Override
	public void onBackPressed()
	{
		if(resourcePanel.getVisibility()==View.VISIBLE)
		{
			panelStates = new boolean[4];
			resourcePanel.setVisibility(View.GONE);
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Lets go of the views the statics hold, so the closed screen isn't kept in memory.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		backgroundView = null;
		frameView = null;
		mainFrame = null;
	}
	
	/**
	 * Limits the picker to the remaining slots; with 10 as the maximum and 4 images, at most 6
	 * more can be picked.
	 */
	public void pickImages(int requestCode)
	{
		Intent intent = new Intent(this, MirrorImagePickerActivity.class);
		intent.putExtra("max", maxImages-imageCount);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Replaces the bitmap of the topmost child. If mainFrame is empty or that child is not a
	 * PhotoStickerView, the exception is caught and nothing changes.
	 */
	@Override
	public void onBitmapReady(Bitmap bitmap)
	{
		try
		{
			PhotoStickerView dsv = (PhotoStickerView) mainFrame.getChildAt(
					(mainFrame.getChildCount()-1));
			dsv.setImageBitmap(bitmap);
		}
		catch(Exception ex)
		{
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_change_pic:
			hideAllControls();
			pickImages(2);
			break;
		case R.id.btn_save:
			hideAllControls();
			goToSticker();
			break;
		case R.id.btn_change_bg:
			togglePanel(0);
			break;
		case R.id.btn_change_frame:
			togglePanel(1);
			break;
		case R.id.btn_change_ratio:
			togglePanel(3);
			break;
		// Flip, filter and delete act on each PhotoStickerView child whose gethide() is true;
		// other children fail the cast and are skipped.
		case R.id.btn_change_flip:
			PhotoStickerView dsv;
			int childCount = mainFrame.getChildCount();
			for(int i = 0; i < childCount; i++)
			{
				try
				{
					dsv = (PhotoStickerView) mainFrame.getChildAt(i);
					if(dsv.gethide())dsv.flipView();
				}
				catch(Exception e)
				{}
			}
			break;
		case R.id.btn_change_filter:
			childCount = mainFrame.getChildCount();
			for(int i = 0; i < childCount; i++)
			{
				try
				{
					dsv = (PhotoStickerView) mainFrame.getChildAt(i);
					if(dsv.gethide())
					{
						// Each matching sticker starts its own filter screen, and each one
						// overwrites filterBitmap with that sticker's image.
						filterBitmap = dsv.getImageBitmap();
						Intent intent = new Intent(this, MirrorImageFilterActivity.class);
						intent.putExtra("img", "Scrap");
						startActivity(intent);
					}
				}
				catch(Exception e)
				{}
			}
			break;
		case R.id.btn_change_delete:
			childCount = mainFrame.getChildCount();
			for(int i = 0; i < childCount; i++)
			{
				try
				{
					dsv = (PhotoStickerView) mainFrame.getChildAt(i);
					if(dsv.gethide())dsv.removeSelf();
				}
				catch(Exception e)
				{}
			}
			break;
		}
	}
}
