/*
 * Decorates the shared AppState.bitmap with stickers, text stickers and draggable text tags, then
 * captures the result and moves on to MirrorVignettActivity. Stickers and text stickers come back
 * as activity results from MirrorStickerGridActivity (code 100) and MirrorEditTextActivity (code
 * 200); they are read from AppState fields and passed to stickerView. Tags are typed into a bottom
 * popup and inflated into frameLayout. They are tracked in the parallel lists tagViews and
 * deleteButtons, indexed by the counter tagIndex that is stored as each view's tag. Saving hides
 * every delete button, renders frameLayout into AppState.bitmap, starts the next screen and
 * finishes.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.xiaopo.flying.sticker.StickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import mirror.mirrorphotoeditor.views.maskableframelayout.EmojiTextView;

public class MirrorStickerActivity extends Activity implements View.OnClickListener {
    FrameLayout frameLayout;
    StickerView stickerView;
    ImageButton btnBack;
    ImageButton btnSticker;
    ImageButton btnText;
    ImageButton btnSave;
    ImageButton btnTag;
    /**
     * Replaced by a freshly inflated field each time showTextPopup runs, so it always refers to
     * the latest popup.
     */
    EmojiTextView editText;
    InputMethodManager inputMethodManager;
    PopupWindow textPopup;
    ImageView btnDone;
    /**
     * Created once in onCreate and shared by every tag layout and every delete button that
     * AddTagClickListener creates.
     */
    public View.OnTouchListener tagTouchListener;
    public View.OnClickListener deleteClickListener;
    Drawable stickerDrawable;
    /**
     * Entry i holds the tag layout whose index is i; deleteButtons holds that tag's delete button
     * at the same position. Entries are only ever appended in pairs, never removed.
     */
    ArrayList<View> tagViews;
    ArrayList<ImageButton> deleteButtons;
    /**
     * Starts at 0 and is bumped once per added tag, so it always equals the size of both lists and
     * becomes the next index.
     */
    int tagIndex;
    /**
     * Null if construction in onCreate throws; the click handlers catch that.
     */
    private InterstitialAd interstitialAd;

    private void initViews() {
        this.btnBack = (ImageButton) findViewById(R.id.btnBack);
        this.btnSticker = (ImageButton) findViewById(R.id.btnSticker);
        this.btnText = (ImageButton) findViewById(R.id.btnText);
        this.btnSave = (ImageButton) findViewById(R.id.btnSave);
        this.btnTag = (ImageButton) findViewById(R.id.btnTag);
        this.stickerView = (StickerView) findViewById(R.id.img_gallary);
        this.frameLayout = (FrameLayout) findViewById(R.id.frm_img);
    }

    /**
     * Each call inflates a new add_text layout and popup, replacing btnDone, editText and
     * textPopup.
     */
    private void showTextPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addTagTextLayout = inflater.inflate(R.layout.add_text, null);
        this.btnDone = (ImageView) addTagTextLayout.findViewById(R.id.btndone);
        this.editText = (EmojiTextView) addTagTextLayout.findViewById(R.id.ed_text);
        getResources().getInteger(R.integer.text_popup_height);
        // 125 is the height in pixels. true makes the popup focusable so the field can take
        // keyboard input.
        this.textPopup = new PopupWindow(addTagTextLayout, ViewGroup.LayoutParams.MATCH_PARENT, 125, true);
        // The window resizes above the keyboard.
        this.textPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.textPopup.setBackgroundDrawable(new BitmapDrawable());
        this.textPopup.setContentView(addTagTextLayout);
        this.textPopup.setOutsideTouchable(true);
        this.textPopup.setFocusable(true);
        this.textPopup.showAtLocation(addTagTextLayout, Gravity.BOTTOM, 0, 0);
        this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The showSoftInput flags are 1 when focus is gained, 3 when it is lost.
                int showFlags = 1;
                InputMethodManager mgr;
                if (hasFocus) {
                    mgr = (InputMethodManager) MirrorStickerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    mgr = (InputMethodManager) MirrorStickerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    showFlags = 3;
                }
                mgr.showSoftInput(v, showFlags);
            }
        });
        // Requesting focus fires the focus listener above, which forces the keyboard open for the
        // new field.
        this.editText.requestFocus();
        // The Done handler gets the inflater so it can inflate the tag layout that it adds to the
        // frame.
        this.btnDone.setOnClickListener(new AddTagClickListener(inflater));
        if (!this.textPopup.isShowing()) {
            this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK adds anything. Code 100 returns from the sticker grid with an asset
        // path in AppState.stickerPath. Code 200 returns from the text editor with text, font and
        // colour in AppState.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 100) {
                    // try-with-resources closes the asset stream whether or not decoding succeeds.
                    try (InputStream in = getAssets().open(AppState.stickerPath)) {
                        // On IOException, stickerDrawable keeps its previous value.
                        this.stickerDrawable = new BitmapDrawable(BitmapFactory.decodeStream(in));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    this.stickerView.a(this.stickerDrawable);
                }
                if (requestCode == 200) {
                    // A TextSticker is built from the font, text and colour in AppState, then
                    // passed to stickerView.
                    TextSticker textSticker = new TextSticker();
                    textSticker.setFont(getApplicationContext(), AppState.textFont);
                    textSticker.setText(AppState.text);
                    textSticker.setTextColor(AppState.textColor);
                    this.stickerView.a(textSticker);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                return;
            case R.id.btnSticker:
                // The chooser screen starts first, then the interstitial is shown if loaded. Any
                // exception, including a null ad, is swallowed, so the click ends the same way
                // either way.
                startActivityForResult(new Intent(this, MirrorStickerGridActivity.class), 100);
                try {
                    if (this.interstitialAd.isLoaded()) {
                        this.interstitialAd.show();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.btnText:
                startActivityForResult(new Intent(this, MirrorEditTextActivity.class), 200);
                try {
                    if (this.interstitialAd.isLoaded()) {
                        this.interstitialAd.show();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.btnSave:
                // Delete buttons are set to GONE before capture so they do not appear in the
                // saved image.
                this.stickerView.a();
                Iterator<ImageButton> it = this.deleteButtons.iterator();
                while (it.hasNext()) {
                    it.next().setVisibility(View.GONE);
                }
                // The capture includes the tag layouts added to frameLayout. Tags deleted earlier
                // are GONE and so are left out.
                AppState.bitmap = ImageUtils.getBitmapFromView(this.frameLayout);
                // The next screen reads AppState.bitmap. This activity then finishes through
                // onBackPressed, so it leaves the back stack.
                startActivity(new Intent(this, MirrorVignettActivity.class));
                onBackPressed();
                return;
            case R.id.btnTag:
                showTextPopup();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker);
        try {
            ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
        initViews();
        try {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(getString(R.string.full));
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
        // Both lists must exist before any tag can be added; the btnTag listener attached below is
        // the only way to add one.
        this.tagViews = new ArrayList<>();
        this.deleteButtons = new ArrayList<>();
        // AppState.bitmap must already hold the image set by the previous screen.
        this.stickerView.setImageBitmap(AppState.bitmap);
        this.tagTouchListener = new TagTouchListener();
        this.deleteClickListener = new DeleteTagClickListener();
        this.btnBack.setOnClickListener(this);
        this.btnSticker.setOnClickListener(this);
        this.btnText.setOnClickListener(this);
        this.btnSave.setOnClickListener(this);
        this.btnTag.setOnClickListener(this);
    }

    /**
     * Turns the popup's text into a draggable tag layout in frameLayout, then closes the keyboard
     * and popup. For empty text it skips creating a tag but still does the closing.
     */
    class AddTagClickListener implements View.OnClickListener {
        private final LayoutInflater inflater;

        AddTagClickListener(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onClick(View v) {
            String tag = MirrorStickerActivity.this.editText.getText().toString();
            if (!tag.equals("")) {
                // The tag spans the full width and starts with zero margins at the top-left of the
                // frame, until TagTouchListener moves it.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                View addTagTextLayout = this.inflater.inflate(R.layout.add_tag_text, null);
                TextView textView = (TextView) addTagTextLayout.findViewById(R.id.add_text);
                ImageButton btnDelete = (ImageButton) addTagTextLayout.findViewById(R.id.btn_del);
                textView.setText(tag);
                // The text and its delete button carry the same index. For example, the first tag
                // gets 0 on both, and tagIndex becomes 1. The delete flow reads the index from the
                // button.
                textView.setTag(Integer.valueOf(MirrorStickerActivity.this.tagIndex));
                btnDelete.setTag(Integer.valueOf(MirrorStickerActivity.this.tagIndex));
                addTagTextLayout.setOnTouchListener(MirrorStickerActivity.this.tagTouchListener);
                btnDelete.setOnClickListener(MirrorStickerActivity.this.deleteClickListener);
                MirrorStickerActivity.this.tagViews.add(addTagTextLayout);
                MirrorStickerActivity.this.deleteButtons.add(btnDelete);
                MirrorStickerActivity.this.frameLayout.addView(addTagTextLayout, layoutParams);
                MirrorStickerActivity.this.tagIndex++;
            }
            // Focus is cleared before hiding the keyboard so the focus listener does not reopen
            // it.
            MirrorStickerActivity.this.editText.clearFocus();
            MirrorStickerActivity.this.inputMethodManager = (InputMethodManager) MirrorStickerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            MirrorStickerActivity.this.inputMethodManager.hideSoftInputFromWindow(MirrorStickerActivity.this.editText.getWindowToken(), 0);
            MirrorStickerActivity.this.textPopup.dismiss();
        }
    }

    /**
     * Receives the tapped delete button and asks for confirmation. The same DialogInterface
     * listener serves both dialog buttons and tells them apart by which.
     */
    class DeleteTagClickListener implements View.OnClickListener {
        DeleteTagClickListener() {
        }

        @Override
        public void onClick(View v) {
            DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(v);
            new AlertDialog.Builder(MirrorStickerActivity.this).setMessage("Delete this TAG?").setPositiveButton("Yes", deleteConfirmListener).setNegativeButton("No", deleteConfirmListener).show();
        }

        class DeleteConfirmListener implements DialogInterface.OnClickListener {
            private final View deleteButton;

            DeleteConfirmListener(View deleteButton) {
                this.deleteButton = deleteButton;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The tag is hidden rather than removed, so
                        // every stored index still points at its own entry in tagViews.
                        MirrorStickerActivity.this.tagViews.get(Integer.parseInt(this.deleteButton.getTag().toString())).setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Only ACTION_MOVE changes the layout. Returning true for every event, including ACTION_DOWN,
     * keeps the move events coming to this view. For example, topMargin 100 and a move at y = 30
     * gives topMargin 130.
     */
    class TagTouchListener implements View.OnTouchListener {
        TagTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
            // Each move adds the touch y, relative to the view, to topMargin,
            // dragging the tag vertically. The left margin stays pinned to 0.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                layoutParams.topMargin += (int) event.getY();
                layoutParams.leftMargin = 0;
                v.setLayoutParams(layoutParams);
            }
            return true;
        }
    }
}
