/*
 * Drives the mirror editing screen: a square canvas, six tool tabs each paired with an upper
 * panel, horizontal pick lists and six adjustment sliders. The picture being edited lives in two
 * places: the static currentBitmap holds the preview, and MirrorOptionsActivity.resultBitmap holds
 * the committed picture that every slider filter starts from. Slider releases and list callbacks
 * produce a new preview and push it to primaryListener and, when one is set, secondaryListener. OK
 * buttons copy the preview into resultBitmap, and cancel buttons copy resultBitmap back into the
 * preview. Saving captures the canvas into AppState.bitmap and hands over to
 * MirrorStickerActivity.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

@SuppressLint("NewApi")
public class MirrorActivity extends Activity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IndexSelectListener,
        PositionListener, BitmapCallback, ValueChangeListener {


    /**
     * Preview picture, written by onBitmapReady, every slider release and the blur task. The OK
     * buttons commit it into resultBitmap, and the cancel buttons and onCreate reset it from
     * there.
     */
    public static Bitmap currentBitmap;
    /**
     * Overlay image used for frames: lay_frame and img_okayF show it, and img_cancelF hides it.
     */
    public static ImageView upperImage;
    /**
     * Canvas whose size onValueChanged and the shape tab rewrite, and whose drawing
     * saveAndOpenSticker captures.
     */
    public static RelativeLayout canvasLayout;
    public static FrameLayout touchLayout;
    /**
     * Receives every new preview. Calls on it are not guarded, so it must be set before any slider
     * is released or a cancel button is tapped.
     */
    public static BitmapCallback primaryListener;
    /**
     * Second receiver of previews, set only by onIndexSelected(1). Until then it is null, and each
     * call site catches the resulting NullPointerException.
     */
    public static BitmapCallback secondaryListener;
    ProgressBar loadingBar;
    private SeekBar contrastBar;
    private SeekBar saturationBar;
    private SeekBar warmthBar;
    private SeekBar tintBar;
    /**
     * Display height in pixels, read once in initViews; only ratio position 2 uses it.
     */
    int screenHeight;
    OverlayAdapter overlayAdapter;
    LinearLayout vaultLayout;
    ColorAdapter colorAdapter;
    LinearLayout brightnessLayout;
    int screenWidth;
    ProgressDialog progressDialog;
    private RecyclerView mirrorList;
    private RecyclerView editList;
    private RecyclerView effectList;
    private RecyclerView frameList;
    private RecyclerView lightList;
    private RecyclerView ratioList;
    private RecyclerView shapeList;
    private SeekBar brightnessBar;
    private SeekBar blurBar;
    /**
     * Indexed in step with tabLayouts: highlightTab shows upperPanels[i] exactly when
     * tabLayouts[i] has the chosen id.
     */
    private View[] upperPanels = new View[8];
    /**
     * lay_shape sits at slots 1 and 2 and lay_frame at slots 5 and 6, so one tab id can match two
     * slots.
     */
    private View[] tabLayouts = new View[8];
    /**
     * Holds the six SeekBars themselves, in the order that positions 2 to 7 pick them in
     * onPositionChanged.
     */
    private View[] seekPanels = new View[6];
    /**
     * Becomes 1 once a frame is confirmed with img_okayF. After that, opening the frame tab keeps
     * the chosen overlay instead of blanking it.
     */
    int frameChosen = 0;
    /**
     * Progress of the bar last moved or released; onStopTrackingTouch sets it from the bar that
     * was released before reading it.
     */
    int seekProgress = 0;
    /**
     * Cleared when the shape tab opens and set again by the mirror tab. While it is false, the
     * ratio tab shows a message instead of opening.
     */
    private boolean ratioEnabled = true;

    /**
     * Looks up the views, wires the listeners and sets the starting state. onCreate calls it after
     * building the EffectListAdapter and before the other lists.
     */
    private void initViews() {

        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Default display size in pixels. On a 1080 x 1920 screen the canvas below becomes 1080 x
        // 1080.
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;


        canvasLayout = (RelativeLayout) findViewById(R.id.lay_main);
        ((TextView) findViewById(R.id.txt)).setTypeface(ImageUtils.getTypeface(this));
        // Starts the canvas as a square the width of the screen, the same size as ratio position
        // 0.
        canvasLayout.getLayoutParams().height = screenWidth;
        canvasLayout.getLayoutParams().width = screenWidth;

        upperImage = (ImageView) findViewById(R.id.image_upper);
        touchLayout = (FrameLayout) findViewById(R.id.lay_touch);

        brightnessBar = (SeekBar) findViewById(R.id.seek_Brightness);
        warmthBar = (SeekBar) findViewById(R.id.seek_Warmth);
        contrastBar = (SeekBar) findViewById(R.id.seek_Contract);
        saturationBar = (SeekBar) findViewById(R.id.seek_Saturation);
        tintBar = (SeekBar) findViewById(R.id.seek_tinit);
        blurBar = (SeekBar) findViewById(R.id.seek_Bulr);

        brightnessLayout = (LinearLayout) findViewById(R.id.up_bightness);
        lightList = (RecyclerView) findViewById(R.id.res_recyclerview_Light);
        vaultLayout = (LinearLayout) findViewById(R.id.res_vault);

        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        brightnessBar.setOnSeekBarChangeListener(this);
        warmthBar.setOnSeekBarChangeListener(this);
        contrastBar.setOnSeekBarChangeListener(this);
        saturationBar.setOnSeekBarChangeListener(this);
        tintBar.setOnSeekBarChangeListener(this);
        blurBar.setOnSeekBarChangeListener(this);


        // The same six bars as above, kept in an array so showSeekPanel can compare their ids.
        seekPanels[0] = findViewById(R.id.seek_Brightness);
        seekPanels[1] = findViewById(R.id.seek_Warmth);
        seekPanels[2] = findViewById(R.id.seek_Contract);
        seekPanels[3] = findViewById(R.id.seek_Saturation);
        seekPanels[4] = findViewById(R.id.seek_tinit);
        seekPanels[5] = findViewById(R.id.seek_Bulr);

        tabLayouts[0] = findViewById(R.id.lay_mirror);
        tabLayouts[1] = findViewById(R.id.lay_shape);
        tabLayouts[2] = findViewById(R.id.lay_shape);
        tabLayouts[3] = findViewById(R.id.lay_ratio);
        tabLayouts[4] = findViewById(R.id.lay_effect);
        tabLayouts[5] = findViewById(R.id.lay_frame);
        tabLayouts[6] = findViewById(R.id.lay_frame);
        tabLayouts[7] = findViewById(R.id.lay_edit);

        // The mirror tab starts highlighted with its panel visible, matching index 0 of both
        // arrays.
        tabLayouts[0].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        upperPanels[0] = findViewById(R.id.up_mirror);
        upperPanels[1] = findViewById(R.id.up_shape);
        upperPanels[2] = findViewById(R.id.up_shape);
        upperPanels[3] = findViewById(R.id.up_ratio);
        upperPanels[4] = findViewById(R.id.up_effect);
        upperPanels[5] = findViewById(R.id.up_frame);
        upperPanels[6] = findViewById(R.id.up_txt);
        upperPanels[7] = findViewById(R.id.up_edit);

        upperPanels[0].setVisibility(View.VISIBLE);


        ((RelativeLayout) findViewById(R.id.lay_mirror)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_shape)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_ratio)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_effect)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_frame)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_edit)).setOnClickListener(this);


        // Reads whatever EffectListAdapter.currentFragment holds at this point. A non-null value
        // that isn't a BitmapCallback throws ClassCastException here.
        primaryListener = (BitmapCallback) EffectListAdapter.currentFragment;
        // These adapters for the overlay and colour lists are attached to lightList later, by
        // setupRecycler.
        overlayAdapter = new OverlayAdapter(this, "2");
        colorAdapter = new ColorAdapter(this, "2");

    }

    /**
     * Captures the canvas as drawn into AppState.bitmap for the sticker screen. It then finishes
     * this activity, so leaving the sticker screen does not return here.
     */
    private void saveAndOpenSticker() {
        canvasLayout.setDrawingCacheEnabled(true);
        AppState.bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.setDrawingCacheEnabled(false);
        startActivity(new Intent(this, MirrorStickerActivity.class));
        finish();
    }

    /**
     * Type 2 gives lightList the overlay adapter and type 3 the colour adapter. Any other value
     * keeps the current adapter but still replaces the layout manager.
     */
    private void setupRecycler(int listType) {
        if (listType == 2) {
            lightList.setAdapter(overlayAdapter);
        } else if (listType == 3) {
            lightList.setAdapter(colorAdapter);
        }
        lightList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        lightList.setLayoutManager(mLayoutManager);
        // This manager replaces the one set just above, so the list ends up horizontal.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lightList.setLayoutManager(layoutManager);
    }

    /**
     * Only index 1 registers the second receiver. Other indices leave secondaryListener as it was,
     * so once it is set it stays set.
     */
    @Override
    public void onIndexSelected(int index) {
        if (index == 1) {
            secondaryListener = (BitmapCallback) MirrorAdapter.currentFragment;
        }
    }

    /**
     * Lets list fragments report a new preview. It only replaces currentBitmap; it neither commits
     * it nor notifies either listener.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    /**
     * Maps edit-list positions: 0 opens the overlay list and 1 the colour list. Positions 2 to 7
     * pick a slider in seekPanels order, from brightness at 2 to blur at 7, and any other position
     * does nothing.
     */
    @Override
    public void onPositionChanged(int position) {
        if (position == 0) {
            vaultLayout.setVisibility(View.VISIBLE);
            setupRecycler(2);
        } else if (position == 1) {
            vaultLayout.setVisibility(View.VISIBLE);
            setupRecycler(3);
        } else {
            // Stays -1 for positions above 7 or below 0, which skips showSeekPanel.
            int idToShow = -1;
            if (position == 2) {
                idToShow = R.id.seek_Brightness;
            } else if (position == 3) {
                idToShow = R.id.seek_Warmth;
            } else if (position == 4) {
                idToShow = R.id.seek_Contract;
            } else if (position == 5) {
                idToShow = R.id.seek_Saturation;
            } else if (position == 6) {
                idToShow = R.id.seek_tinit;
            } else if (position == 7) {
                idToShow = R.id.seek_Bulr;
            }
            if (idToShow != -1) {
                showSeekPanel(idToShow);
            }
        }
    }

    /**
     * Walks every tab slot and shows only the panels whose tab id matches. Choosing lay_frame
     * matches slots 5 and 6, so both up_frame and up_txt become visible; choosing lay_shape shows
     * up_shape through two slots.
     */
    public void highlightTab(int tabId) {
        ImageUtils.reset();
        int i = 0;

        while (i < tabLayouts.length) {
            if (tabLayouts[i].getId() == tabId) {
                tabLayouts[i].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                upperPanels[i].setVisibility(View.VISIBLE);
            } else {
                tabLayouts[i].setBackgroundColor(Color.TRANSPARENT);
                upperPanels[i].setVisibility(View.GONE);
            }
            i++;
        }
    }

    // Resizes the canvas to the selected aspect ratio
    @Override
    public void onValueChanged(int ratioPosition) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the resized canvas centred.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Width stays the screen width except at position 2. With screenWidth 1080, position 3
        // gives 1080 x 720, position 4 gives 1080 x 1620 and position 8 gives 1080 x 1512. Integer
        // division truncates, so a width of 1081 at position 1 gives height 540.
        switch (ratioPosition) {
            case 0:
                layoutParams.height = screenWidth;
                layoutParams.width = screenWidth;
                break;
            case 1:
                layoutParams.height = screenWidth / 2;
                layoutParams.width = screenWidth;
                break;
            case 2:
                // The only position sized from screenHeight: a height of 1920 yields a canvas 960
                // wide by 1920 tall.
                layoutParams.height = screenHeight;
                layoutParams.width = screenHeight / 2;
                break;
            case 3:
                layoutParams.height = (screenWidth * 2) / 3;
                layoutParams.width = screenWidth;
                break;
            case 4:
                layoutParams.height = (screenWidth * 3) / 2;
                layoutParams.width = screenWidth;
                break;
            case 5:
                layoutParams.height = (screenWidth * 3) / 4;
                layoutParams.width = screenWidth;
                break;
            case 6:
                layoutParams.height = (screenWidth * 4) / 3;
                layoutParams.width = screenWidth;
                break;
            case 7:
                layoutParams.height = (screenWidth * 5) / 4;
                layoutParams.width = screenWidth;
                break;
            case 8:
                layoutParams.height = (screenWidth * 7) / 5;
                layoutParams.width = screenWidth;
                break;
            // Unknown positions return before setLayoutParams, leaving the canvas as it was.
            default:
                return;
        }
        canvasLayout.setLayoutParams(layoutParams);
    }

    /**
     * Opens the slider container and makes exactly one bar visible. An id that matches no bar
     * leaves all six hidden inside a visible container.
     */
    public void showSeekPanel(int seekId) {
        ImageUtils.reset();
        brightnessLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < seekPanels.length; i++) {
            if (seekPanels[i].getId() == seekId) {
                seekPanels[i].setVisibility(View.VISIBLE);
            } else {
                seekPanels[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each press hides only the first visible upper panel in index order, and Back reaches super
     * only once all eight are hidden. The slider container and the vault list are not checked
     * here.
     */
    @Override
    public void onBackPressed() {
        if (upperPanels[0].getVisibility() == View.VISIBLE) {
            upperPanels[0].setVisibility(View.GONE);
        } else if (upperPanels[1].getVisibility() == View.VISIBLE) {
            upperPanels[1].setVisibility(View.GONE);
        } else if (upperPanels[2].getVisibility() == View.VISIBLE) {
            upperPanels[2].setVisibility(View.GONE);
        } else if (upperPanels[3].getVisibility() == View.VISIBLE) {
            upperPanels[3].setVisibility(View.GONE);
        } else if (upperPanels[4].getVisibility() == View.VISIBLE) {
            upperPanels[4].setVisibility(View.GONE);
        } else if (upperPanels[5].getVisibility() == View.VISIBLE) {
            upperPanels[5].setVisibility(View.GONE);
        } else if (upperPanels[6].getVisibility() == View.VISIBLE) {
            upperPanels[6].setVisibility(View.GONE);
        } else if (upperPanels[7].getVisibility() == View.VISIBLE) {
            upperPanels[7].setVisibility(View.GONE);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets go of the views the statics hold, so the closed screen isn't kept in memory.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        upperImage = null;
        canvasLayout = null;
        touchLayout = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Cancel drops the uncommitted preview: currentBitmap goes back to the committed
            // picture, and both receivers are handed that picture again.
            case R.id.img_cancel:
                upperPanels[4].setVisibility(View.GONE);
                currentBitmap = MirrorOptionsActivity.resultBitmap;
                primaryListener.onBitmapReady(MirrorOptionsActivity.resultBitmap);
                try {
                    secondaryListener.onBitmapReady(MirrorOptionsActivity.resultBitmap);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            case R.id.img_cancelEdit:
                vaultLayout.setVisibility(View.GONE);
                currentBitmap = MirrorOptionsActivity.resultBitmap;
                primaryListener.onBitmapReady(MirrorOptionsActivity.resultBitmap);
                try {
                    secondaryListener.onBitmapReady(MirrorOptionsActivity.resultBitmap);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            case R.id.img_cancelF:
                // Frame cancel only hides the overlay and its panel; frameChosen keeps its value.
                upperImage.setVisibility(View.GONE);
                upperPanels[5].setVisibility(View.GONE);
                return;
            case R.id.img_cancelSeek:
                brightnessLayout.setVisibility(View.GONE);
                currentBitmap = MirrorOptionsActivity.resultBitmap;
                primaryListener.onBitmapReady(MirrorOptionsActivity.resultBitmap);
                try {
                    secondaryListener.onBitmapReady(MirrorOptionsActivity.resultBitmap);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            // Calling super.onBackPressed skips the panel-closing override above and leaves the
            // screen at once.
            case R.id.img_delete:
                ImageUtils.reset();
                super.onBackPressed();
                return;
            case R.id.img_okay:
                // Commits the preview. Later slider releases and blurs start from this picture.
                MirrorOptionsActivity.resultBitmap = currentBitmap;
                upperPanels[4].setVisibility(View.GONE);
                return;
            case R.id.img_okayEdit:
                vaultLayout.setVisibility(View.GONE);
                MirrorOptionsActivity.resultBitmap = currentBitmap;
                return;
            case R.id.img_okayF:
                // Marks the overlay as kept, so reopening the frame tab does not blank it.
                frameChosen = 1;
                upperImage.setVisibility(View.VISIBLE);
                upperPanels[5].setVisibility(View.GONE);
                return;
            case R.id.img_okaySeek:
                MirrorOptionsActivity.resultBitmap = currentBitmap;
                brightnessLayout.setVisibility(View.GONE);
                return;
            // Hides both edit panels and runs ImageUtils.reset before saveAndOpenSticker captures
            // the canvas.
            case R.id.img_save:
                vaultLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                ImageUtils.reset();
                saveAndOpenSticker();
                return;
            // Unlike the other tabs, edit leaves the vault list and the slider container as they
            // are.
            case R.id.lay_edit:
                highlightTab(R.id.lay_edit);
                return;
            case R.id.lay_effect:
                vaultLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                highlightTab(R.id.lay_effect);
                return;
            case R.id.lay_frame:
                // Without a confirmed frame, the overlay is blanked with the transparent drawable
                // before the frame panel opens.
                if (frameChosen != 1) {
                    upperImage.setImageResource(R.drawable.transparent);
                }
                vaultLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                upperImage.setVisibility(View.VISIBLE);
                highlightTab(R.id.lay_frame);
                return;
            case R.id.lay_mirror:
                ratioEnabled = true;
                vaultLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                highlightTab(R.id.lay_mirror);
                return;
            case R.id.lay_ratio:
                vaultLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                // Once the shape tab has been used, the ratio tab stays unavailable until the
                // mirror tab is chosen again.
                if (ratioEnabled) {
                    highlightTab(R.id.lay_ratio);
                    return;
                } else {
                    Toast.makeText(this, R.string.not_wRatio, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.lay_shape:
                ratioEnabled = false;
                brightnessLayout.setVisibility(View.GONE);
                vaultLayout.setVisibility(View.GONE);
                // The shape tab forces the centred square canvas of ratio position 0, discarding
                // any ratio chosen earlier.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.height = screenWidth;
                layoutParams.width = screenWidth;
                canvasLayout.setLayoutParams(layoutParams);
                highlightTab(R.id.lay_shape);
                return;

        }
    }

    /**
     * The effect list is built before initViews runs, and initViews reads
     * EffectListAdapter.currentFragment for its primaryListener cast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These requests must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mirror);


        // Any exception while loading the ad is swallowed, so the editor opens without the banner.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            ((AdView) findViewById(R.id.adView)).loadAd(adRequest);
        } catch (Exception e) {
        }

        mirrorList = (RecyclerView) findViewById(R.id.res_recyclerview_Mirror);
        EffectListAdapter dataAdapter = new EffectListAdapter(this);
        mirrorList.setAdapter(dataAdapter);
        mirrorList.setHasFixedSize(true);
        // As in setupRecycler, each list gets a vertical manager that the horizontal one set right
        // after replaces.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mirrorList.setLayoutManager(mLayoutManager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mirrorList.setLayoutManager(layoutManager);

        initViews();

        shapeList = (RecyclerView) findViewById(R.id.res_recyclerview_Shape);
        MirrorAdapter mDataAdapter = new MirrorAdapter(this);
        shapeList.setAdapter(mDataAdapter);
        shapeList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        shapeList.setLayoutManager(mLayoutManager1);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        shapeList.setLayoutManager(layoutManager2);

        ratioList = (RecyclerView) findViewById(R.id.res_recyclerview_Ratio);
        RatioAdapter mDataAdapter1 = new RatioAdapter(this);
        ratioList.setAdapter(mDataAdapter1);
        ratioList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager4 = new LinearLayoutManager(this);
        ratioList.setLayoutManager(mLayoutManager4);
        LinearLayoutManager layoutManager4 = new LinearLayoutManager(this);
        layoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        ratioList.setLayoutManager(layoutManager4);

        effectList = (RecyclerView) findViewById(R.id.res_recyclerview_Effect);
        // The preview starts as the committed picture, so an OK with nothing new keeps it.
        currentBitmap = MirrorOptionsActivity.resultBitmap;
        // The preset list receives the committed picture when it is built.
        MirrorPresetAdapter prDataAdapter = new MirrorPresetAdapter(this, MirrorOptionsActivity.resultBitmap);
        effectList.setAdapter(prDataAdapter);
        effectList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager6 = new LinearLayoutManager(this);
        effectList.setLayoutManager(mLayoutManager6);
        LinearLayoutManager layoutManager6 = new LinearLayoutManager(this);
        layoutManager6.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectList.setLayoutManager(layoutManager6);

        frameList = (RecyclerView) findViewById(R.id.res_recyclerview_Frame);
        FrameAdapter dfDataAdapter = new FrameAdapter(this, "1");
        frameList.setAdapter(dfDataAdapter);
        frameList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager7 = new LinearLayoutManager(this);
        frameList.setLayoutManager(mLayoutManager7);
        LinearLayoutManager layoutManager7 = new LinearLayoutManager(this);
        layoutManager7.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(layoutManager7);


        editList = (RecyclerView) findViewById(R.id.res_recyclerview_Edit);
        EditAdapter hsDataAdapter = new EditAdapter(this, 1);
        editList.setAdapter(hsDataAdapter);
        editList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager8 = new LinearLayoutManager(this);
        editList.setLayoutManager(mLayoutManager8);
        LinearLayoutManager layoutManager8 = new LinearLayoutManager(this);
        layoutManager8.setOrientation(LinearLayoutManager.HORIZONTAL);
        editList.setLayoutManager(layoutManager8);
    }

    /**
     * Only records the progress; nothing is rendered until the bar is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Renders on release. Each case builds one GPUImage filter, sets its strength from the bar's
     * progress through FilterIntensityHelper, and applies it to resultBitmap, not to the preview.
     * So moving a second slider replaces the first slider's uncommitted change instead of stacking
     * on it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekProgress = seekBar.getProgress();
        GPUImage gpuImage = new GPUImage(this);
        switch (seekBar.getId()) {
            case R.id.seek_Brightness:
                GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();
                gpuImage.setFilter(brightnessFilter);
                new FilterIntensityHelper.IntensityBuilder(brightnessFilter).adjust(seekProgress);
                gpuImage.requestRender();
                currentBitmap = gpuImage.getBitmapWithFilterApplied(MirrorOptionsActivity.resultBitmap);
                primaryListener.onBitmapReady(currentBitmap);
                try {
                    secondaryListener.onBitmapReady(currentBitmap);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            // Blur passes the progress to ApplyBlurTask as its radius. Before Honeycomb,
            // executeOnExecutor is not available, so plain execute is used.
            case R.id.seek_Bulr:
                int blurRadius = seekProgress;
                if (AppState.sdkAtLeastHoneycomb) {
                    new ApplyBlurTask(blurRadius).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                }
                new ApplyBlurTask(blurRadius).execute(new Void[0]);
                return;
            case R.id.seek_Contract:
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                gpuImage.setFilter(contrastFilter);
                new FilterIntensityHelper.IntensityBuilder(contrastFilter).adjust(seekProgress);
                gpuImage.requestRender();
                currentBitmap = gpuImage.getBitmapWithFilterApplied(MirrorOptionsActivity.resultBitmap);
                primaryListener.onBitmapReady(currentBitmap);
                try {
                    secondaryListener.onBitmapReady(currentBitmap);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            case R.id.seek_Saturation:
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();

                gpuImage.setFilter(saturationFilter);
                new FilterIntensityHelper.IntensityBuilder(saturationFilter).adjust(seekProgress);
                gpuImage.requestRender();
                currentBitmap = gpuImage.getBitmapWithFilterApplied(MirrorOptionsActivity.resultBitmap);
                primaryListener.onBitmapReady(currentBitmap);
                try {
                    secondaryListener.onBitmapReady(currentBitmap);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            case R.id.seek_Warmth:
                GPUImageWhiteBalanceFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter();
                gpuImage.setFilter(whiteBalanceFilter);
                new FilterIntensityHelper.IntensityBuilder(whiteBalanceFilter).adjust(seekProgress);

                gpuImage.requestRender();
                currentBitmap = gpuImage.getBitmapWithFilterApplied(MirrorOptionsActivity.resultBitmap);
                primaryListener.onBitmapReady(currentBitmap);
                try {
                    secondaryListener.onBitmapReady(currentBitmap);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            case R.id.seek_tinit:
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                gpuImage.setFilter(toneCurveFilter);
                new FilterIntensityHelper.IntensityBuilder(toneCurveFilter).adjust(seekProgress);
                gpuImage.requestRender();
                currentBitmap = gpuImage.getBitmapWithFilterApplied(MirrorOptionsActivity.resultBitmap);
                primaryListener.onBitmapReady(currentBitmap);
                try {
                    secondaryListener.onBitmapReady(currentBitmap);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            default:
        }
    }

    /**
     * Splits the blur across threads: the constructor filters on the calling thread and notifies
     * primaryListener at once. doInBackground only waits one second, and onPostExecute then
     * notifies secondaryListener and closes the dialog.
     */
    private class ApplyBlurTask extends AsyncTask<Void, Void, Void> {
        int radius;
        GPUImage gpuImage;
        /**
         * This task's own dialog; the activity field progressDialog is overwritten by each new
         * task.
         */
        ProgressDialog dialog;

        public ApplyBlurTask(int radius) {
            this.radius = radius;
            // Runs in the constructor, before onPreExecute shows the dialog, so the dialog appears
            // only after the blur has already been computed.
            gpuImage = new GPUImage(MirrorActivity.this);
            GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();
            gpuImage.setFilter(filter);
            new FilterIntensityHelper.IntensityBuilder(filter).adjust(radius);
            gpuImage.requestRender();
            currentBitmap = gpuImage.getBitmapWithFilterApplied(MirrorOptionsActivity.resultBitmap);
            primaryListener.onBitmapReady(currentBitmap);
        }

        /**
         * A fixed one-second pause that keeps the dialog up. An interrupt ends it early and only
         * prints the trace.
         */
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                secondaryListener.onBitmapReady(currentBitmap);
            } catch (NullPointerException e) {

            }
            // Dismisses this task's own dialog, which onPreExecute set, even when a later task has
            // replaced the activity field.
            dialog.dismiss();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Each task stores its dialog both in the shared field and in its own field. Two quick
            // releases therefore show two dialogs, and each task closes its own.
            progressDialog = new ProgressDialog(MirrorActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            dialog = progressDialog;
        }
    }
}
