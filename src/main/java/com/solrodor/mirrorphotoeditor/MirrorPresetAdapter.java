/*
 * Lists 25 effect presets as thumbnails and, on a tap, filters the source bitmap with the matching
 * GPUImage filter and sends the result to up to three receivers. bindItem labels and wires each
 * row. PresetClickListener picks the receivers and starts a PresetFilterTask with the row position
 * as a string, and the task's applyFilter maps that string to a filter. The ready flag admits one
 * task at a time. The activity is cast to both MirrorActivity and BitmapCallback, so it must be
 * both.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class MirrorPresetAdapter extends RecyclerView.Adapter {

    /**
     * Thumbnail for each preset. Its 25 entries set the item count and match the "0" to "24"
     * branches in applyFilter, so a new preset needs a drawable here and a branch there.
     */
    public static int[] presetDrawables = {R.drawable.e1s, R.drawable.e2s, R.drawable.e3s,
            R.drawable.e4s, R.drawable.e5s, R.drawable.e6s, R.drawable.e7s, R.drawable.e8s,
            R.drawable.e9s, R.drawable.e10s, R.drawable.e11s, R.drawable.e12s,
            R.drawable.e13s, R.drawable.e14s, R.drawable.e15s, R.drawable.e16s, R.drawable.e17s,
            R.drawable.e18s, R.drawable.e19s, R.drawable.e20s, R.drawable.e21s, R.drawable.e22s,
            R.drawable.e23s, R.drawable.e24s, R.drawable.e25s};

    LayoutInflater inflater;

    Activity activity;

    BitmapCallback firstReceiver;
    BitmapCallback secondReceiver;
    BitmapCallback thirdReceiver;

    /**
     * Every preset is applied to this bitmap from the constructor, never to a previous result, so
     * presets replace one another instead of stacking.
     */
    private Bitmap sourceBitmap;

    /**
     * Cleared when a task starts and set again only in showResult. onClick and showResult both run
     * on the main thread, so the flag needs no locking.
     */
    boolean ready = true;

    View.OnClickListener clickListener = new PresetClickListener();

    public MirrorPresetAdapter(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.sourceBitmap = bitmap;

        inflater = LayoutInflater.from(activity);
    }


    @Override
    public int getItemCount() {
        return presetDrawables.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RatioViewHolder ratioViewHolder = (RatioViewHolder) holder;
        bindItem(ratioViewHolder, position);

    }

    public void bindItem(RatioViewHolder holder, int position) {
        // Labels rows counting from one: position 0 shows the ef string followed by "-1", and
        // position 24 the same string followed by "-25".
        holder.titleText.setText(activity.getResources().getString(R.string.ef) +"-"+ (position + 1));
        holder.imageView.setImageResource(presetDrawables[position]);
        holder.imageView.setOnClickListener(clickListener);
        // The holder is stored as the tag so the one shared click listener can tell which row was
        // tapped.
        holder.imageView.setTag(holder);
    }

    public RatioViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mirror2, parent, false);
        return new RatioViewHolder(view);
    }


    class PresetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The receivers are looked up again on every tap, even a tap that is then ignored. The
            // result therefore goes to whatever fragments EffectListAdapter and MirrorAdapter hold
            // at that moment.
            firstReceiver = (BitmapCallback) EffectListAdapter.currentFragment;
            thirdReceiver = (BitmapCallback) MirrorAdapter.currentFragment;
            secondReceiver = (BitmapCallback) activity;
            RatioViewHolder holder = (RatioViewHolder) view.getTag();
            if (ready){
                ready = false;
                // The position is read at tap time, so a recycled row still maps to the preset it
                // currently shows.
                int position = holder.getPosition();
                PresetFilterTask presetFilterTask = new PresetFilterTask();
                // The position travels as a string; for example, row 13 becomes "13", which
                // applyFilter matches against its literal branches.
                presetFilterTask.execute(new String[]{String.valueOf(position)});
            }

        }
    }

    private class PresetFilterTask extends AsyncTask {

        private Bitmap result = null;

        /**
         * Runs on a background thread. The params array is the String[] built in onClick, which is
         * what the cast expects.
         */
        @Override
        protected Object doInBackground(Object[] params) {

            return applyFilter((String[])params);

        }


        /**
         * Runs on the main thread before doInBackground and shows the loading bar that showResult
         * hides again.
         */
        @Override
        protected void onPreExecute() {
            ((MirrorActivity) activity).loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object result) {

            showResult((Bitmap) result);

        }

        protected Bitmap applyFilter(String... params) {

            // A fresh GPUImage is made for each task, so no filter set on an earlier tap carries
            // over.
            GPUImage gpuImage
                    = new GPUImage(activity);

            if (params[0].equals("0")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.ai());
            }else if (params[0].equals("1")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.i());
            }else if (params[0].equals("2")){
                GPUImageContrastFilter filter = new GPUImageContrastFilter();
                gpuImage.setFilter(filter);

                // The intensity is adjusted after setFilter, and then gpuImage.requestRender()
                // runs. Presets 4 and 13 follow the same order with 77 and 25.
                new FilterIntensityHelper.IntensityBuilder(filter).adjust(75);

                gpuImage.requestRender();
            }else if (params[0].equals("3")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.aa());
            }else if (params[0].equals("4")){
                jp.co.cyberagent.android.gpuimage.aa filter = new jp.co.cyberagent.android.gpuimage.aa();
                gpuImage.setFilter(filter);

                new FilterIntensityHelper.IntensityBuilder(filter).adjust(77);

                gpuImage.requestRender();
            }else if (params[0].equals("5")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.t());
            }else if (params[0].equals("6")){
                gpuImage.setFilter(new GPUImageWhiteBalanceFilter());
            }else if (params[0].equals("7")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.w());
            }else if (params[0].equals("8")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.ao());
            }else if (params[0].equals("9")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.ar());
            }else if (params[0].equals("10")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.o());
            }else if (params[0].equals("11")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.aj());
            }else if (params[0].equals("12")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.ag());
            }else if (params[0].equals("13")){
                jp.co.cyberagent.android.gpuimage.ak filter = new jp.co.cyberagent.android.gpuimage.ak();
                gpuImage.setFilter(filter);
                new FilterIntensityHelper.IntensityBuilder(filter).adjust(25);

                gpuImage.requestRender();
            }else if (params[0].equals("14")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.au());
            }else if (params[0].equals("15")){
                GPUImageLookupFilter filter = new GPUImageLookupFilter();
                filter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lookup_amatorka));
                gpuImage.setFilter(filter);
            }else if (params[0].equals("16")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.g());
            }else if (params[0].equals("17")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.m());
            }else if (params[0].equals("18")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.ab());
            }else if (params[0].equals("19")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.ap());
            }else if (params[0].equals("20")){
                gpuImage.setFilter(new GPUImageToneCurveFilter());
            }else if (params[0].equals("21")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.aq());
            }else if (params[0].equals("22")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.x());
            }else if (params[0].equals("23")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.ac());
            }else if (params[0].equals("24")){
                gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.q());
            }else {
                // A string outside "0" to "24" ends here and returns the still-null result, which
                // showResult then passes to each receiver.
                return result;
            }

            result = gpuImage.getBitmapWithFilterApplied(sourceBitmap);

            return result;
        }

        protected void showResult(Bitmap result) {

            // The effect-list fragment gets the result first, then the activity, then the mirror
            // fragment.
            firstReceiver.onBitmapReady(result);
            secondReceiver.onBitmapReady(result);
            try {
                thirdReceiver.onBitmapReady(result);
            }catch (NullPointerException nullPointerException){
                // the third receiver may not be set
            }
            ((MirrorActivity) activity).loadingBar.setVisibility(View.GONE);
            // Reset last, so a new tap is accepted only after every receiver call has returned.
            ready=true;
        }
    }
}
