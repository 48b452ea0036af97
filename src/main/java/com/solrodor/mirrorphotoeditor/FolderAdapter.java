/*
 * Lists image folders alphabetically, each row showing the folder's name and how many image Uris
 * it holds, with alternating row backgrounds. The folder map is kept as given, while a sorted copy
 * of its keys fixes the row order. getItem returns the Uri list of the folder at a row position.
 */
package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

	private Context context;
	HashMap<String, List<Uri>> folderMap = null;
	List<String> folderNames = null;

	public FolderAdapter(Context context, HashMap<String, List<Uri>> folderMap) {
		this.context = context;
		this.folderMap = folderMap;
		// Sorting a copy of the key set gives a stable row order, because HashMap iteration order
		// is not defined.
		this.folderNames = new ArrayList<String>(folderMap.keySet());
		Collections.sort(folderNames);
	}

	@Override
	public int getCount() {

		return folderNames.size();
	}

	@Override
	public Object getItem(int position) {
		return this.folderMap.get(this.folderNames.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FolderViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.folder_grid_item, parent,false);
			holder = new FolderViewHolder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.grid_image);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.grid_text);
			holder.countText = (TextView) convertView
					.findViewById(R.id.grid_text_count);
			holder.container=(RelativeLayout)convertView.findViewById(R.id.rl_item);
			// Caches the looked-up views on the row, so a recycled row skips findViewById.
			convertView.setTag(holder);
		} else
			holder = (FolderViewHolder) convertView.getTag();

		String folderName = this.folderNames.get(position);

		holder.nameText.setText(folderName);
		holder.countText.setText(String.valueOf(this.folderMap.get(folderName)
				.size()));
		// Even rows get the parsed colour and odd rows get white. Both branches set a colour
		// because a recycled row keeps its previous background.
		if(position%2==0)holder.container
				.setBackgroundColor(Color.parseColor("#55c8115a"));
		else holder.container
		.setBackgroundColor(Color.WHITE);
		return convertView;
	}

	public class FolderViewHolder {
		ImageView thumbnail;
		TextView nameText;
		TextView countText;
		RelativeLayout container;
	}
}
