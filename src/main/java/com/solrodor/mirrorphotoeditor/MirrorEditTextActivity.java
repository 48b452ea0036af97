/*
 * Builds a text editor with one row of font buttons and one row of colour swatches, made from
 * FONTS and COLORS. Each button restyles the EditText at once and records its pick in selectedFont
 * or selectedColor. Done copies the text, font path and colour into AppState and sets RESULT_OK
 * before finishing, so a caller should read AppState only on that result. Back goes through
 * onBackPressed and sets no result.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text screen for a text sticker. Done stores the typed text, the picked font (an asset path) and
 * colour in AppState and returns RESULT_OK; an empty text or back returns nothing.
 */
public class MirrorEditTextActivity extends Activity implements View.OnClickListener {
    /**
     * Asset paths; each one is both a button's typeface and the value stored on Done.
     */
    static final String[] FONTS = {"fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf", "fonts/DejaVuSans-ExtraLight.ttf"};
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    EditText editText;
    /**
     * The defaults are the first font and white, which matches how onCreate styles the EditText
     * before any tap.
     */
    String selectedFont = FONTS[0];
    int selectedColor = COLORS[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_text);
        this.editText = (EditText) findViewById(R.id.ed_text);
        this.editText.setTypeface(Typeface.createFromAsset(getAssets(), this.selectedFont));
        this.editText.setTextColor(this.selectedColor);
        ((ImageButton) findViewById(R.id.btnBack)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btnDone)).setOnClickListener(this);

        LinearLayout fontLayout = (LinearLayout) findViewById(R.id.lay_fonts);
        for (final String font : FONTS) {
            TextView fontView = new TextView(this);
            // The button shows the font's file name in that font.
            fontView.setText(font.substring(font.indexOf('/') + 1, font.lastIndexOf('.')));
            fontView.setTypeface(Typeface.createFromAsset(getAssets(), font));
            fontView.setTextSize(20);
            fontView.setTextColor(Color.WHITE);
            fontView.setPadding(24, 16, 24, 16);
            fontView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MirrorEditTextActivity.this.selectedFont = font;
                    // The clicked view already holds the loaded Typeface, so it is reused instead
                    // of being read from the assets again.
                    MirrorEditTextActivity.this.editText.setTypeface(((TextView) v).getTypeface());
                }
            });
            fontLayout.addView(fontView);
        }

        LinearLayout colorLayout = (LinearLayout) findViewById(R.id.lay_colors);
        // Swatches are 40 dp square; at density 2.0 that is 80 px, and the int cast truncates any
        // fraction.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View colorView = new View(this);
            colorView.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Margins, like the font buttons' padding, are raw pixels and don't scale with
            // density.
            params.setMargins(8, 8, 8, 8);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MirrorEditTextActivity.this.selectedColor = color;
                    MirrorEditTextActivity.this.editText.setTextColor(color);
                }
            });
            colorLayout.addView(colorView, params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                return;
            case R.id.btnDone:
                String text = this.editText.getText().toString();
                // Only the empty string is refused, so text of spaces alone is stored; an empty
                // Done keeps the default cancelled result.
                if (!text.equals("")) {
                    AppState.text = text;
                    AppState.textFont = this.selectedFont;
                    AppState.textColor = this.selectedColor;
                    setResult(RESULT_OK);
                }
                // finish runs on both paths, so the screen closes even when nothing was stored.
                finish();
                return;
            default:
                return;
        }
    }
}
