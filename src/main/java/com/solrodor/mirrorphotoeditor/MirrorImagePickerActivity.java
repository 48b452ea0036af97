/*
 * Lets the user collect picked image Uris, up to the limit passed in the "max" extra, and shows
 * them in a horizontal thumbnail strip with a count. GalleryPickerFragment fills the main area,
 * and removing a thumbnail goes through removeUri. The picks live in the static selectedUris list.
 * The launching screen reads that list after this one finishes with RESULT_OK, since the result
 * carries no data.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MirrorImagePickerActivity extends Activity {
	private GalleryPickerFragment pickerFragment;

	/**
	 * Created empty in each onCreate; it stays readable after finish because it is static.
	 */
	public static ArrayList<Uri> selectedUris;

	private RecyclerView selectedRecycler;
	private SelectedThumbnailAdapter pickerAdapter;
	private TextView emptyText;
	private TextView countText;
	/**
	 * Overwritten from the "max" extra in onCreate; minCount stays 1.
	 */
	private int maxCount = 1;
	private int minCount = 1;

	private void setupSelectedList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		selectedRecycler.setLayoutManager(layoutManager);
		selectedRecycler.addItemDecoration(new SpacingItemDecoration(DimensionUtils.dpToPx(this, 5),
				0));
		selectedRecycler.setHasFixedSize(true);
		pickerAdapter = new SelectedThumbnailAdapter(this);
		pickerAdapter.setListener(new UriRemovalListener());
		pickerAdapter.setItems(selectedUris);
		selectedRecycler.setAdapter(pickerAdapter);

		// Hides the empty hint only when enough picks already exist; with the fresh list from
		// onCreate, the hint stays shown.
		if (selectedUris.size() >= minCount)
			emptyText.setVisibility(View.GONE);
	}

	private void updateCountText() {
		countText.setText(selectedUris.size() + "/" + maxCount);
	}

	public void addUri(Uri uri) {
		// Example with a limit of 1: the first pick is added, and a second one only shows the
		// limit toast. Adds happen only here, one at a time, so the size never passes maxCount.
		if (selectedUris.size() == maxCount) {
			String msg = String.format(getResources().getString(R.string.max_count_msg), maxCount);
			Toast.makeText(MirrorImagePickerActivity.this, msg, Toast.LENGTH_SHORT).show();
		} else {
			selectedUris.add(uri);
			pickerAdapter.setItems(selectedUris);
			if (selectedUris.size() >= minCount)
				emptyText.setVisibility(View.GONE);
			// Scrolls to the newly added last thumbnail.
			selectedRecycler.scrollToPosition(pickerAdapter.getItemCount() - 1);
			updateCountText();
		}
	}

	public void removeUri(Uri uri) {
		selectedUris.remove(uri);
		pickerAdapter.setItems(selectedUris);
		if (selectedUris.size() == 0)
			emptyText.setVisibility(View.VISIBLE);
		// Refreshes the fragment's static image adapter as well as the strip.
		GalleryPickerFragment.imageAdapter.notifyDataSetChanged();
		updateCountText();
	}

	public boolean isAlreadySelected(Uri uri) {
		// Uses Uri equality. A duplicate shows a toast, and the caller gets true.
		boolean isSelected = selectedUris.contains(uri);

		if (isSelected)
			Toast.makeText(MirrorImagePickerActivity.this, getResources().getString(R.string.already_selcted), Toast.LENGTH_SHORT)
					.show();

		return isSelected;

	}

	@Override
	public void onBackPressed() {
		// Back first returns from an open folder to the folder list, and leaves only when the list
		// is already showing.
		if (pickerFragment.isFolderListHidden()) {
			pickerFragment.showFolderList();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_picker);
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception exp) {

		}

		Bundle bundle = getIntent().getExtras();
		// Requires an extras bundle; a missing "max" key gives 0 from getInt.
		maxCount = bundle.getInt("max");

		// Must exist before updateCountText and setupSelectedList, which both read its size.
		selectedUris = new ArrayList<Uri>();

		TextView txt = (TextView) findViewById(R.id.txt);
		Typeface type = ImageUtils.getTypeface(this);
		txt.setTypeface(type);

		emptyText = (TextView) findViewById(R.id.selected_photos_empty);
		countText = (TextView) findViewById(R.id.txt_count);
		updateCountText();
		selectedRecycler = (RecyclerView) findViewById(R.id.rc_selected_photos);
		setupSelectedList();
		pickerFragment = new GalleryPickerFragment();

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.frame_container, pickerFragment);
		fragmentTransaction.commit();

		findViewById(R.id.layout_done).setOnClickListener(
				new DoneClickListener());
		findViewById(R.id.icon_toolbar).setOnClickListener(
				new BackButtonListener());
	}

	class DoneClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// minCount is 1, so any single pick is enough to finish.
			if (selectedUris.size() == 0) {
				String msg = String.format(getResources().getString(R.string.min_count_msg), minCount);
				Toast.makeText(MirrorImagePickerActivity.this, msg, Toast.LENGTH_SHORT).show();
			} else {
				// No data is attached; the caller reads selectedUris.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	class BackButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (pickerFragment.isFolderListHidden()) {
				pickerFragment.showFolderList();
			} else {
				finish();
			}
		}
	}

	class UriRemovalListener implements SelectedThumbnailAdapter.SelectedListener {

		@Override
		public void onPhotoRemoved(Uri uri) {
			removeUri(uri);
		}

	}

}
