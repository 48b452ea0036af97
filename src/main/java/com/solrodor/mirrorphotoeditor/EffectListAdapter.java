/*
 * Fills a RecyclerView with fourteen effect thumbnails and swaps the matching effect fragment into
 * the displayF_Fragment container when one is tapped. The constructor already shows the first
 * collage fragment, so the container has content before any tap. The chosen fragment is kept in
 * the static currentFragment, where OverlayAdapter reads it. On each tap it is also set as
 * MirrorActivity.primaryListener, typed as a BitmapCallback.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class EffectListAdapter extends RecyclerView.Adapter {

    Activity activity;
    LayoutInflater inflater;
    /**
     * Static, so other classes can read the current effect fragment without a reference to this
     * adapter. Each tap replaces it.
     */
    public static Fragment currentFragment;
    /**
     * Fourteen icons, one for each click branch below. The array length sets the item count, so
     * adding an effect needs an entry here and a branch in EffectClickListener.
     */
    public static int[] iconIds = new int[] { R.drawable.m1, R.drawable.m2,
            R.drawable.m3, R.drawable.m4, R.drawable.m5, R.drawable.m6,
            R.drawable.m7,R.drawable.m8,R.drawable.m9,R.drawable.m10,R.drawable.m11,R.drawable.m12
            ,R.drawable.m13,R.drawable.m14};

    public EffectListAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        currentFragment=new MirrorCollage1Fragment();
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.replace(R.id.displayF_Fragment,currentFragment);
        ft.commit();
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RatioViewHolder) holder, position);

    }

    public void bindItem(RatioViewHolder holder, int position) {
        // Titles are numbered from one: position 0 shows the m string followed by "-1".
        holder.titleText.setText(new StringBuilder(activity.getResources()
                .getString(R.string.m)).append("-").append(position+1).toString());
        holder.imageView.setImageResource(iconIds[position]);
        holder.imageView.setOnClickListener(clickListener);
        // The holder is stored on the view so the single shared listener can look up the adapter
        // position when the view is clicked.
        holder.imageView.setTag(holder);
    }

    View.OnClickListener clickListener = new EffectClickListener();

    class EffectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than captured at bind time, so it reflects
            // any moves made since the item was bound.
            int viewPosition = ((RatioViewHolder) v.getTag()).getAdapterPosition();
            if(viewPosition==0){
                currentFragment=new MirrorCollage1Fragment();
            }else if(viewPosition==1) {
                currentFragment = new EffectFragment1();
            }else if(viewPosition==2) {
                currentFragment = new EffectFragment2();
            }else if(viewPosition==3) {
                currentFragment = new EffectFragment3();
            }else if(viewPosition==4) {
                currentFragment = new EffectFragment4();
            }else if(viewPosition==5) {
                currentFragment = new EffectFragment5();
            }else if(viewPosition==6) {
                currentFragment = new EffectFragment6();
            }else if(viewPosition==7) {
                currentFragment = new EffectFragment7();
            }else if(viewPosition==8) {
                currentFragment = new EffectFragment8();
            }else if(viewPosition==9) {
                currentFragment = new MirrorCollage10Fragment();
            }else if(viewPosition==10) {
                currentFragment = new MirrorCollage11Fragment();
            }else if(viewPosition==11) {
                currentFragment = new MirrorCollage12Fragment();
            }else if(viewPosition==12) {
                currentFragment = new MirrorCollage13Fragment();
            }else if(viewPosition==13) {
                currentFragment = new EffectFragment13();
            }
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.replace(R.id.displayF_Fragment,currentFragment);
            ft.commit();
            // This cast requires every fragment chosen above to implement BitmapCallback.
            // Otherwise a ClassCastException is thrown here, after the transaction has already
            // been committed.
            MirrorActivity.primaryListener = (BitmapCallback) currentFragment;
        }

    }

    public RatioViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(inflater.inflate(R.layout.item_mirror,
                parent, false));
    }

}
