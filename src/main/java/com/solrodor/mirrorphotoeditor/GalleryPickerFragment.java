/*
 * Shows the device's PNG and JPEG images grouped by folder. It first shows a folder list; after a
 * folder is tapped, it shows a grid of that folder's images, and tapping an image adds it to the
 * host picker's selection. The folder map is rebuilt from a MediaStore query each time the view is
 * created. The adapters and the host activity are kept in static fields that the click listeners
 * share, and the image grid gets an adapter only once a folder has been tapped.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class GalleryPickerFragment extends Fragment {

	GridView imageGrid;
	ListView folderList;
	public static FolderAdapter folderAdapter;
	public static MirrorImagePickerActivity pickerActivity;
	public static ImageAdapter imageAdapter;

	public HashMap<String, List<Uri>> queryImagesByFolder(Context context) {
		String orderBy = MediaColumns.TITLE;
		HashMap<String, List<Uri>> folderMap = new HashMap<String, List<Uri>>();

		// The MIME types are looked up from the file extensions and bound into the IN(?,?)
		// selection, which limits the query to PNG and JPEG images.
		String imgPng = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				"png");
		String imgJpg = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				"jpg");

		String[] columns = new String[] { MediaStore.Images.Media.DATA,
				ImageColumns.BUCKET_DISPLAY_NAME };

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				MediaColumns.MIME_TYPE + " IN(?,?)",
				new String[] { imgPng, imgJpg }, orderBy + " ASC");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				String folderName = cursor.getString(cursor
						.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME));
				// An image with no bucket name, such as one at the storage root, is listed under
				// its folder's own name.
				if (folderName == null || folderName.isEmpty())
					folderName = new File(path).getParentFile().getName();
				// Capitalizing the first letter merges names that differ only there, so "camera"
				// and "Camera" share one list.
				folderName = folderName.substring(0, 1).toUpperCase()
						+ folderName.substring(1);
				// Each path is stored as a Uri parsed from the raw file path, in the title order
				// the cursor returns.
				if (folderMap.containsKey(folderName)) {
					folderMap.get(folderName).add(Uri.parse(path));
				} else {
					List<Uri> list = new ArrayList<Uri>();
					list.add(Uri.parse(path));
					folderMap.put(folderName, list);
				}
			}
		}
		// The cursor is closed even when it has no rows. A null or empty result gives an empty
		// map.
		if (cursor != null) {
			cursor.close();
		}
		return folderMap;
	}
	public void showFolderList(){
		imageGrid.setVisibility(View.GONE);
		folderList.setVisibility(View.VISIBLE);
	}
	public boolean isFolderListHidden(){
		// showFolderList and the folder click always set the two views to opposite visibility, so
		// a hidden folder list means the image grid is showing.
		return View.GONE == folderList.getVisibility();
	}
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.picker_fragment_gallery,
				container, false);
		imageGrid = (GridView) view.findViewById(R.id.gallery_grid);
		folderList = (ListView) view.findViewById(R.id.folder_grid);
		folderAdapter = new FolderAdapter(getActivity(),
				queryImagesByFolder(getActivity()));
		folderList.setAdapter(folderAdapter);
		// The host must be a MirrorImagePickerActivity, or this cast throws.
		pickerActivity = (MirrorImagePickerActivity) getActivity();

		folderList.setOnItemClickListener(new FolderClickListener());
		imageGrid.setOnItemClickListener(new ImageClickListener());

		return view;
	}
	class ImageClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Uri clickedItemUri = imageAdapter.getItem(position);
			// An image that is already selected is not added twice. The grid is refreshed in
			// either case.
			if (!pickerActivity.isAlreadySelected(clickedItemUri))
				pickerActivity.addUri(clickedItemUri);
			imageAdapter.notifyDataSetChanged();

		}
	}

	class FolderClickListener implements OnItemClickListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each folder tap creates a new adapter and stores it in the static imageAdapter,
			// which ImageClickListener reads later.
			imageAdapter = new ImageAdapter(getActivity(),
					(List<Uri>) folderAdapter.getItem(position));
			imageGrid.setAdapter(imageAdapter);
			imageGrid.setVisibility(View.VISIBLE);
			folderList.setVisibility(View.GONE);
		}
	}
}
