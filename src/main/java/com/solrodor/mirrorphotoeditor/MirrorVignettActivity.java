/*
 * Draws a vignette over the shared source picture and saves the current rendering. onCreate wires
 * the bar and renders once, so a picture exists before Save can be tapped. Each bar change renders
 * again from AppState.bitmap into a new bitmap, so strengths never stack on each other. Save
 * compresses whatever `result` holds at that moment, then opens the share screen.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Last editing screen: darkens the edges of AppState.bitmap by the bar's strength (0 is none).
 * Save writes the result as a PNG into the app_name folder of the external storage and opens the
 * share screen with its file uri as extra "uri".
 */
public class MirrorVignettActivity extends Activity implements View.OnClickListener {
    ImageView imageView;
    SeekBar seekBar;
    /**
     * The latest rendering. It is replaced on each showVignette call rather than drawn over, and
     * Save writes exactly this bitmap, so the file matches the screen.
     */
    Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vignett);
        this.imageView = (ImageView) findViewById(R.id.img_vignett);
        this.seekBar = (SeekBar) findViewById(R.id.seek_vignett);
        ((ImageButton) findViewById(R.id.btnBack)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btnSave)).setOnClickListener(this);
        // fromUser is ignored, so progress set from code redraws the same way a drag does.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showVignette(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // With the bar at 0 this sets `result` to a plain copy of the source. Without this call,
        // `result` stays null until the bar first moves.
        showVignette(this.seekBar.getProgress());
    }

    /** strength runs from 0 to the bar's maximum of 100, which makes the corners black. */
    void showVignette(int strength) {
        // AppState.bitmap must be set before this screen opens. It is only read here and never
        // changed.
        Bitmap source = AppState.bitmap;
        int w = source.getWidth();
        int h = source.getHeight();
        this.result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.result);
        canvas.drawBitmap(source, 0, 0, null);
        // At strength 0 no overlay is drawn, so the result is a pixel copy of the source.
        if (strength > 0) {
            // Clear inside half the radius, then darkening to the corners.
            Paint paint = new Paint();
            // The radius is half the diagonal, so the circle reaches exactly to the corners. For
            // 300x400 the centre is (150,200) and the radius is 250, so pixels are untouched out
            // to 125 px and then darken toward the corners. Alpha uses integer maths: strength 50
            // gives 127 and 100 gives 255.
            paint.setShader(new RadialGradient(w / 2f, h / 2f, (float) Math.hypot(w, h) / 2f,
                    new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(strength * 255 / 100, 0, 0, 0)},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            // The default paint mode blends the gradient over the copied picture instead of
            // replacing its pixels.
            canvas.drawRect(0, 0, w, h, paint);
        }
        this.imageView.setImageBitmap(this.result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                return;
            case R.id.btnSave:
                // The folder sits at the external storage root, named by the app_name string. The
                // result of mkdirs is not checked; a missing folder shows up as an IOException
                // when the stream below opens.
                File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
                dir.mkdirs();
                // The name comes from the current time in milliseconds.
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    this.result.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    // On failure the user stays on this screen with the picture unchanged, and no
                    // share screen opens.
                    Toast.makeText(this, R.string.stk_save_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(this, MirrorShareImageActivity.class);
                // The file uri is passed as a string, not as a Uri object.
                intent.putExtra("uri", Uri.fromFile(file).toString());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the share
                // screen does not return here.
                finish();
                return;
            default:
                return;
        }
    }
}
