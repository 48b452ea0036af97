package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

/**
 * Shape screen. The picked picture is kept uncut in shapeBitmap; a chosen layout only changes
 * what topImage shows. MirrorImageFilterActivity reads and writes both statics.
 */
public class MirrorShapeActivity extends Activity implements View.OnClickListener, OnStringSelectListener {

    public static ImageView topImage;
    public static Bitmap shapeBitmap;
    private RecyclerView layoutList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shape);
        try {
            ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
        ((TextView) findViewById(R.id.txt)).setTypeface(ImageUtils.getTypeface(this));
        topImage = (ImageView) findViewById(R.id.image_shape);
        // Both the camera and the picker path leave the picture's uri here.
        try {
            shapeBitmap = BitmapLoader.loadBitmap(MirrorOptionsActivity.imageUri, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        topImage.setImageBitmap(shapeBitmap);

        layoutList = (RecyclerView) findViewById(R.id.res_recyclerview_Layout);
        layoutList.setAdapter(new LayoutAdapter(this, ""));
        layoutList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutList.setLayoutManager(layoutManager);
    }

    /**
     * "trans_crop" shows the picture uncut; "layout_N" shows it cut to the opaque part of drawable
     * layout_N, stretched over the whole picture.
     */
    @Override
    public void onSelect(String text) {
        if (text.equals("trans_crop")) {
            topImage.setImageBitmap(shapeBitmap);
        } else {
            topImage.setImageBitmap(cutToShape(shapeBitmap,
                    getResources().getIdentifier(text, "drawable", getPackageName())));
        }
    }

    /**
     * Keeps each pixel of the picture where the shape is opaque and clears it where the shape is
     * transparent.
     */
    private Bitmap cutToShape(Bitmap picture, int shapeId) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        Bitmap shape = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), shapeId), width, height, false);
        int[] pixels = new int[width * height];
        int[] mask = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        shape.getPixels(mask, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(mask[i]) == 0) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Lets go of the view the static holds, so the closed screen isn't kept in memory.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        topImage = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_filter:
                Intent intent = new Intent(this, MirrorImageFilterActivity.class);
                intent.putExtra("img", "shap");
                startActivity(intent);
                break;
            // Hands on the picture as shown, cut or not, then finishes like the mirror editor.
            case R.id.img_save:
                AppState.bitmap = ((BitmapDrawable) topImage.getDrawable()).getBitmap();
                startActivity(new Intent(this, MirrorStickerActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
