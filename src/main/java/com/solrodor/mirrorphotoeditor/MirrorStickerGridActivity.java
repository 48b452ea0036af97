/*
 * Lets the user pick one sticker image from the app's assets and returns its asset path to the
 * caller. Eleven category buttons each select a folder under "sticker/", and loadStickers lists
 * that folder's files into the grid through StickerGridAdapter; onCreate shows "sticker/sticker1"
 * first. Tapping a grid item stores folder + "/" + file name in AppState.stickerPath, sets
 * RESULT_OK and finishes. MirrorStickerActivity then reads that path under request code 100. Back
 * finishes without setting a result, so the caller receives the default RESULT_CANCELED and adds
 * nothing.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class MirrorStickerGridActivity extends Activity implements View.OnClickListener {
    ImageButton btnBack;
    ImageButton btnSticker1;
    ImageButton btnSticker2;
    ImageButton btnSticker3;
    ImageButton btnSticker4;
    ImageButton btnSticker5;
    ImageButton btnSticker6;
    ImageButton btnSticker7;
    ImageButton btnSticker8;
    ImageButton btnSticker9;
    ImageButton btnSticker10;
    ImageButton btnSticker11;
    TextView titleText;
    /**
     * Holds the folder currently shown. onClick sets it before calling loadStickers.
     */
    String selectedPath;
    /**
     * File names in the current folder, in the order the asset manager lists them. A grid position
     * indexes straight into this array.
     */
    String[] stickerNames;
    GridView gridView;
    HorizontalScrollView stickerScroll;

    private void initViews() {
        this.gridView = (GridView) findViewById(R.id.tattooGrid);
        this.btnBack = (ImageButton) findViewById(R.id.btnBack);
        this.btnSticker1 = (ImageButton) findViewById(R.id.btn_sticker1);
        this.btnSticker2 = (ImageButton) findViewById(R.id.btn_sticker2);
        this.btnSticker3 = (ImageButton) findViewById(R.id.btn_sticker3);
        this.btnSticker4 = (ImageButton) findViewById(R.id.btn_sticker4);
        this.btnSticker5 = (ImageButton) findViewById(R.id.btn_sticker5);
        this.btnSticker6 = (ImageButton) findViewById(R.id.btn_sticker6);
        this.btnSticker7 = (ImageButton) findViewById(R.id.btn_sticker7);
        this.btnSticker8 = (ImageButton) findViewById(R.id.btn_sticker8);
        this.btnSticker9 = (ImageButton) findViewById(R.id.btn_sticker9);
        this.btnSticker10 = (ImageButton) findViewById(R.id.btn_sticker10);
        this.btnSticker11 = (ImageButton) findViewById(R.id.btn_sticker11);
        this.titleText = (TextView) findViewById(R.id.txt_title);
        this.stickerScroll = (HorizontalScrollView) findViewById(R.id.hlv_stickers);
    }

    /**
     * AssetManager.list returns bare names relative to folderPath, not full paths, which is why
     * the click handler joins the folder back on.
     */
    private String[] listAssets(String folderPath) throws IOException {
        return getAssets().list(folderPath);
    }

    /**
     * Each call replaces both the adapter and the item listener. The listener captures this call's
     * folder, so a tap always resolves against the folder being shown.
     */
    private void loadStickers(final String folder) {
        try {
            this.stickerNames = listAssets(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The names are copied into a new ArrayList for the adapter.
        StickerGridAdapter adapter = new StickerGridAdapter(getApplicationContext(), new ArrayList<>(Arrays.asList(this.stickerNames)), folder);
        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // For example, folder "sticker/sticker3" and name "a.png" give
                // "sticker/sticker3/a.png", which the caller opens with getAssets().open.
                AppState.stickerPath = folder + "/" + MirrorStickerGridActivity.this.stickerNames[position];
                MirrorStickerGridActivity.this.setResult(RESULT_OK);
                MirrorStickerGridActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each category case only sets the folder and breaks to the shared loadStickers call below.
     * Back and unknown ids return before anything loads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                return;
            case R.id.btn_sticker1:
                this.selectedPath = "sticker/sticker1";
                break;
            case R.id.btn_sticker2:
                this.selectedPath = "sticker/sticker2";
                break;
            case R.id.btn_sticker3:
                this.selectedPath = "sticker/sticker3";
                break;
            case R.id.btn_sticker4:
                this.selectedPath = "sticker/sticker4";
                break;
            case R.id.btn_sticker5:
                this.selectedPath = "sticker/sticker5";
                break;
            case R.id.btn_sticker6:
                this.selectedPath = "sticker/sticker6";
                break;
            case R.id.btn_sticker7:
                this.selectedPath = "sticker/sticker7";
                break;
            case R.id.btn_sticker8:
                this.selectedPath = "sticker/sticker8";
                break;
            case R.id.btn_sticker9:
                this.selectedPath = "sticker/sticker9";
                break;
            case R.id.btn_sticker10:
                this.selectedPath = "sticker/sticker10";
                break;
            case R.id.btn_sticker11:
                this.selectedPath = "sticker/sticker11";
                break;
            default:
                return;
        }
        loadStickers(this.selectedPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tattoo_grid);
        initViews();
        try {
            ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
        // The first category is loaded before the listeners are attached, so the grid is never
        // empty on entry.
        this.selectedPath = "sticker/sticker1";
        this.titleText.setText("Sticker");
        loadStickers(this.selectedPath);
        this.btnSticker1.setOnClickListener(this);
        this.btnSticker2.setOnClickListener(this);
        this.btnSticker3.setOnClickListener(this);
        this.btnSticker4.setOnClickListener(this);
        this.btnSticker5.setOnClickListener(this);
        this.btnSticker6.setOnClickListener(this);
        this.btnSticker7.setOnClickListener(this);
        this.btnSticker8.setOnClickListener(this);
        this.btnSticker9.setOnClickListener(this);
        this.btnSticker10.setOnClickListener(this);
        this.btnSticker11.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);
    }
}
