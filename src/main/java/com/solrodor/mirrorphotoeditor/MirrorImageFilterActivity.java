/*
 * Lets the user adjust one bitmap with GPUImage filters and effect lists, then hands the result
 * back to the screen that opened it. onCreate reads the source bitmap from a static field of
 * MirrorShapeActivity or MirrorScrapbookActivity, depending on the "img" extra. The edit list
 * reports a position through onPositionChanged, which opens either an effect list or one seek bar.
 * Releasing a bar renders a preview, and effect adapters deliver previews through onBitmapReady.
 * Three static bitmaps carry the state: originalBitmap is the committed image, filteredBitmap the
 * current preview and displayBitmap the image as first loaded. The okay buttons copy the preview
 * into originalBitmap, the cancel buttons discard it, and btn_final_ returns originalBitmap.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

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
public class MirrorImageFilterActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        PositionListener, BitmapCallback {
    /**
     * Static, so they outlive this instance. Each filter pass renders from originalBitmap, so
     * previews do not stack until an okay button commits filteredBitmap into originalBitmap.
     */
    public static Bitmap originalBitmap, filteredBitmap, displayBitmap;
    ImageView imageView;
    LinearLayout brightnessPanel, effectPanel;
    ProgressBar progressBar;
    private RecyclerView effectRecycler;
    MirrorSingleAdapter effectAdapter;
    OverlayAdapter lightAdapter;
    private SeekBar brightnessSeek, blurSeek;
    ColorAdapter colorAdapter;
    private SeekBar contrastSeek;
    private RecyclerView editRecycler;
    String sourceType;
    BitmapCallback scrapbookSource;
    ProgressDialog progressDialog;
    private SeekBar saturationSeek;
    private SeekBar warmthSeek;
    private SeekBar tintSeek;
    /**
     * Holds the six seek bars filled by onCreate; showSeekPanel calls getId on every slot, so all
     * six must be set before it runs.
     */
    private View[] seekBars = new View[6];
    /**
     * Last value reported by any seek bar; all six bars share it, and onStopTrackingTouch reads it
     * for whichever bar was released.
     */
    int progress = 0;

    /**
     * Shows the effect list and picks its adapter: 1 is effectAdapter, 2 is lightAdapter, 3 is
     * colorAdapter. Any other value keeps whatever adapter was set before.
     */
    private void setupEffectRecycler(int listType) {
        effectPanel.setVisibility(View.VISIBLE);
        if (listType == 1) {
            effectRecycler.setAdapter(effectAdapter);
        }
        if (listType == 2) {
            effectRecycler.setAdapter(lightAdapter);
        } else if (listType == 3) {
            this.effectRecycler.setAdapter(colorAdapter);
        }
        // The vertical manager set next is replaced at once by the horizontal one below, so the
        // horizontal one is the one in effect.
        this.effectRecycler.setHasFixedSize(true);
        this.effectRecycler.setLayoutManager(new LinearLayoutManager(this));
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.effectRecycler.setLayoutManager(linearLayoutManager);
    }

    /**
     * seekId is a view id. Only the bar with that id is shown and the rest are hidden. If no id
     * matches, the panel opens with every bar hidden. This needs seekBars filled by onCreate.
     */
    public void showSeekPanel(final int seekId) {
        this.brightnessPanel.setVisibility(View.VISIBLE);
        for (int i = 0; i < this.seekBars.length; ++i) {
            if (this.seekBars[i].getId() == seekId) {
                this.seekBars[i].setVisibility(View.VISIBLE);
            }
            else {
                this.seekBars[i].setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onBitmapReady(final Bitmap imageBitmap) {
        // Stores the preview from an effect adapter without committing it; img_okayEffect later
        // copies it into originalBitmap.
        filteredBitmap = imageBitmap;
        this.imageView.setImageBitmap(imageBitmap);
    }
    
    @Override
    public void onPositionChanged(final int position) {
        if (position == 0) {
            this.setupEffectRecycler(1);
            return;
        }
        if (position == 1) {
            this.setupEffectRecycler(2);
            return;
        }
        if (position == 2) {
            this.setupEffectRecycler(3);
            return;
        }
        int seekId;
        if (position == 3) {
            seekId = R.id.seek_Brightness;
        }
        else if (position == 4) {
            seekId = R.id.seek_Warmth;
        }
        else if (position == 5) {
            seekId = R.id.seek_Contract;
        }
        else if (position == 6) {
            seekId = R.id.seek_Saturation;
        }
        else if (position == 7) {
            seekId = R.id.seek_tinit;
        }
        else {
            // Position 8 is the last handled one; larger or negative values return with the panels
            // left as they are.
            if (position != 8) {
                return;
            }
            seekId = R.id.seek_Bulr;
        }
        this.showSeekPanel(seekId);
    }
    
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                // Only the view reverts to the image as first loaded; originalBitmap and
                // filteredBitmap keep their values, so a later okay or final step still uses them.
                this.imageView.setImageBitmap(displayBitmap);
                break;
            case R.id.btn_final_:
                // sourceType comes from the "img" extra in onCreate and must be set here. "shap"
                // returns the image through MirrorShapeActivity's static fields; any other value
                // returns it through the scrapbookSource callback.
                if (this.sourceType.equals("shap")) {
                    MirrorShapeActivity.topImage.setImageBitmap(originalBitmap);
                    MirrorShapeActivity.shapeBitmap = originalBitmap;
                }
                else {
                    this.scrapbookSource.onBitmapReady(originalBitmap);
                }
                // Finishes only after the result has been written back.
                this.onBackPressed();
                break;
            case R.id.img_cancelEffect:
                this.effectPanel.setVisibility(View.GONE);
                // Discards the effect preview by pointing filteredBitmap back at the committed
                // image.
                filteredBitmap = originalBitmap;
                this.imageView.setImageBitmap(originalBitmap);
                break;
            case R.id.img_okaySeek:
                originalBitmap = filteredBitmap;
                // accepting a seek value then closes the panel like a cancel
            case R.id.img_cancelSeek:
                this.brightnessPanel.setVisibility(View.GONE);
                filteredBitmap = originalBitmap;
                this.imageView.setImageBitmap(originalBitmap);
                break;
            case R.id.img_okayEffect:
                this.effectPanel.setVisibility(View.GONE);
                // Commits the effect preview so that later filters render from it.
                originalBitmap = filteredBitmap;
                this.imageView.setImageBitmap(originalBitmap);
                break;
            default:
                break;
        }
    }
    
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_image_filter);
        this.imageView = (ImageView)this.findViewById(R.id.image_filter);
        // Any exception while loading the ad is swallowed, so the editor still opens.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            ((AdView)this.findViewById(R.id.adView)).loadAd(adRequest);
        }
        catch (Exception ex) {
        }
        final Bundle extras = this.getIntent().getExtras();
        // Without extras, sourceType stays null and the three static bitmaps keep whatever an
        // earlier instance left in them.
        if (extras != null) {
            this.sourceType = extras.getString("img");
            if (this.sourceType.equals("shap")) {
                originalBitmap = MirrorShapeActivity.shapeBitmap;
            }
            else {
                originalBitmap = MirrorScrapbookActivity.filterBitmap;
                // scrapbookSource is a freshly constructed MirrorScrapbookActivity, used here only
                // as the BitmapCallback target in onClick.
                this.scrapbookSource = new MirrorScrapbookActivity();
            }
            // All three bitmaps start as the same object, so cancel and delete both show the
            // loaded image until something is committed.
            displayBitmap = originalBitmap;
            filteredBitmap = originalBitmap;
        }
        this.imageView.setImageBitmap(originalBitmap);
        // The effect adapter is handed the bitmap as loaded here; this class does not pass it
        // later commits.
        this.effectAdapter = new MirrorSingleAdapter(this, originalBitmap);
        this.brightnessPanel = (LinearLayout)this.findViewById(R.id.up_bightness);
        this.effectPanel = (LinearLayout)this.findViewById(R.id.res_vault);
        this.effectRecycler = (RecyclerView)this.findViewById(R.id.res_recyclerview_Light);
        progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
        this.brightnessSeek = (SeekBar)this.findViewById(R.id.seek_Brightness);
        this.warmthSeek = (SeekBar)this.findViewById(R.id.seek_Warmth);
        this.contrastSeek = (SeekBar)this.findViewById(R.id.seek_Contract);
        this.saturationSeek = (SeekBar)this.findViewById(R.id.seek_Saturation);
        this.tintSeek = (SeekBar)this.findViewById(R.id.seek_tinit);
        this.blurSeek = (SeekBar)this.findViewById(R.id.seek_Bulr);
        this.brightnessSeek.setOnSeekBarChangeListener(this);
        this.warmthSeek.setOnSeekBarChangeListener(this);
        this.contrastSeek.setOnSeekBarChangeListener(this);
        this.saturationSeek.setOnSeekBarChangeListener(this);
        this.tintSeek.setOnSeekBarChangeListener(this);
        this.blurSeek.setOnSeekBarChangeListener(this);
        (this.editRecycler = (RecyclerView)this.findViewById(R.id.res_recyclerview_Edit)).setAdapter(new EditAdapter(this, 2));
        this.editRecycler.setHasFixedSize(true);
        this.editRecycler.setLayoutManager(new LinearLayoutManager(this));
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.editRecycler.setLayoutManager(linearLayoutManager);
        // The same six bars as above, kept as plain views so showSeekPanel can compare ids. Their
        // ids match the ones chosen in onPositionChanged for positions 3 to 8.
        this.seekBars[0] = this.findViewById(R.id.seek_Brightness);
        this.seekBars[1] = this.findViewById(R.id.seek_Warmth);
        this.seekBars[2] = this.findViewById(R.id.seek_Contract);
        this.seekBars[3] = this.findViewById(R.id.seek_Saturation);
        this.seekBars[4] = this.findViewById(R.id.seek_tinit);
        this.seekBars[5] = this.findViewById(R.id.seek_Bulr);
        this.lightAdapter = new OverlayAdapter(this, "F");
        this.colorAdapter = new ColorAdapter(this, "F");
    }
    
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only records the value. Rendering waits until the finger lifts, so dragging does not
        // start a GPU pass for each step.
        this.progress = progress;
    }
    
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // A new GPUImage is created for each release. Each branch sets its filter and an
        // IntensityBuilder, and the shared block below applies progress and renders.
        GPUImage gpuImage = new GPUImage(this);
        FilterIntensityHelper.IntensityBuilder filterIntensityHelper = null;
        switch (seekBar.getId())
        {
        case R.id.seek_Brightness:
            GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();
            gpuImage.setFilter(brightnessFilter);
            filterIntensityHelper = new FilterIntensityHelper.IntensityBuilder(brightnessFilter);
            break;
        case R.id.seek_Warmth:
            GPUImageWhiteBalanceFilter warmthFilter = new GPUImageWhiteBalanceFilter();
            gpuImage.setFilter(warmthFilter);
            filterIntensityHelper = new FilterIntensityHelper.IntensityBuilder(warmthFilter);
            break;
        case R.id.seek_Contract:
            GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
            gpuImage.setFilter(contrastFilter);
            filterIntensityHelper = new FilterIntensityHelper.IntensityBuilder(contrastFilter);
            break;
        case R.id.seek_Saturation:
            GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
            gpuImage.setFilter(saturationFilter);
            filterIntensityHelper = new FilterIntensityHelper.IntensityBuilder(saturationFilter);
            break;
        // The tint bar is served by a tone curve filter here.
        case R.id.seek_tinit:
            GPUImageToneCurveFilter tintFilter = new GPUImageToneCurveFilter();
            gpuImage.setFilter(tintFilter);
            filterIntensityHelper = new FilterIntensityHelper.IntensityBuilder(tintFilter);
            break;
        // Blur leaves filterIntensityHelper null, so the shared block is skipped. ApplyFilterTask
        // renders the blur off the main thread and shows a progress dialog meanwhile.
        case R.id.seek_Bulr:
            if (AppState.sdkAtLeastHoneycomb) {
                // Runs on the thread pool when AppState.sdkAtLeastHoneycomb is true, otherwise
                // through plain execute.
                new ApplyFilterTask(progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            else {
                new ApplyFilterTask(progress).execute(new Void[0]);
            }
            break;
        }
        // Reached for the five non-blur bars. For example, releasing contrast at 40 adjusts with
        // 40, renders originalBitmap through the contrast filter and shows it as the uncommitted
        // filteredBitmap.
        if (null!=filterIntensityHelper) {
            filterIntensityHelper.adjust(this.progress);
            gpuImage.requestRender();
            filteredBitmap = gpuImage.getBitmapWithFilterApplied(originalBitmap);
            this.imageView.setImageBitmap(filteredBitmap);
        }
    }
    
    /**
     * Renders a Gaussian blur of originalBitmap in the background. The constructor runs on the
     * calling thread and sets up the filter with the intensity. onPreExecute opens progressDialog,
     * doInBackground writes filteredBitmap, and onPostExecute shows it and dismisses the dialog.
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Void>
    {
        GPUImage gpuImage;
        int intensity;
        
        public ApplyFilterTask(final int intensity) {
            super();
            this.intensity = intensity;
            this.gpuImage = new GPUImage(MirrorImageFilterActivity.this);
            final GPUImageGaussianBlurFilter gpuImageFilter = new GPUImageGaussianBlurFilter();
            this.gpuImage.setFilter(gpuImageFilter);
            // The builder is used once, for its adjust call with the intensity captured at
            // construction.
            new FilterIntensityHelper.IntensityBuilder(gpuImageFilter).adjust(this.intensity);
            this.gpuImage.requestRender();
        }
        
        protected Void applyFilter(final Void... params) {
            MirrorImageFilterActivity.filteredBitmap = this.gpuImage.getBitmapWithFilterApplied(originalBitmap);
            return null;
        }
        
        protected void showFilteredResult(final Void result) {
            super.onPostExecute(result);
            imageView.setImageBitmap(MirrorImageFilterActivity.filteredBitmap);
            // progressDialog was created in onPreExecute, which runs before the background work,
            // so it is set by the time it is dismissed here.
            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            return applyFilter(params);
        }

        @Override
        protected void onPostExecute(final Void result) {
            showFilteredResult(result);
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MirrorImageFilterActivity.this.progressDialog = new ProgressDialog(MirrorImageFilterActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }
}
