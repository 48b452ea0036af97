/*
 * RecyclerView adapter listing 56 fixed drawables, each captioned with a string and its one-based
 * number. Tapping a tile builds a fragment for that position, stores it and a tag in static
 * fields, calls onIndexSelected(1) on the hosting activity, and replaces the contents of
 * R.id.displayF_Fragment with the new fragment. The constructor casts the activity to
 * IndexSelectListener, so the activity must implement it. Every image view carries its holder as a
 * tag so that one shared click listener can find the tapped position when the click happens.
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

public class MirrorAdapter extends RecyclerView.Adapter {

    /**
     * Resource ids in display order; the array length is the item count, and index i is shown with
     * caption number i+1. The click switch has one case for each index 0..55, so a new entry here
     * also needs a matching case there.
     */
    static public int[] mirrorImages =
        {R.drawable.mirror_1, R.drawable.mirror_2, R.drawable.mirror_3,
                R.drawable.mirror_4, R.drawable.mirror_5, R.drawable.mirror_6,
                R.drawable.mirror_7, R.drawable.mirror_8, R.drawable.mirror_9,
                R.drawable.mirror_10, R.drawable.mirror_11, R.drawable.mirror_12,
                R.drawable.mirror_13, R.drawable.mirror_14, R.drawable.mirror_15,
                R.drawable.mirror_16, R.drawable.mirror_17, R.drawable.mirror_18,
                R.drawable.mirror_19, R.drawable.mirror_20, R.drawable.mirror_21,
                R.drawable.mirror_22, R.drawable.mirror_23, R.drawable.mirror_24,
                R.drawable.mirror_25, R.drawable.mirror_26, R.drawable.mirror_27,
                R.drawable.mirror_28, R.drawable.mirror_29, R.drawable.mirror_30,
                R.drawable.mirror_31, R.drawable.mirror_32, R.drawable.mirror_33,
                R.drawable.mirror_34, R.drawable.mirror_35, R.drawable.mirror_36,
                R.drawable.mirror_37, R.drawable.mirror_38, R.drawable.mirror_39,
                R.drawable.mirror_40, R.drawable.mirror_41, R.drawable.mirror_42,
                R.drawable.mirror_43, R.drawable.mirror_44, R.drawable.mirror_45,
                R.drawable.mirror_46, R.drawable.mirror_47, R.drawable.mirror_48,
                R.drawable.mirror_49, R.drawable.mirror_50, R.drawable.mirror_51,
                R.drawable.mirror_52, R.drawable.mirror_53, R.drawable.mirror_54,
                R.drawable.mirror_55, R.drawable.mirror_56};

    /**
     * Used for string resources in bindMirror and for the fragment manager when a tile is tapped.
     */
    Activity activity;
    LayoutInflater inflater;
    /**
     * A single listener instance is shared by every row; it tells rows apart through the view's
     * tag, not through its own state.
     */
    View.OnClickListener itemClickListener = new MirrorClickListener();
    IndexSelectListener callback;

    /**
     * Static, so the last chosen fragment and tag are shared by all adapter instances and outlive
     * any one of them; each tap overwrites both.
     */
    public static Fragment currentFragment;
    public static String currentTag;



    public MirrorAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // The cast throws ClassCastException at construction if the activity does not implement
        // IndexSelectListener.
        this.callback = (IndexSelectListener) activity;
    }

    @Override
    public int getItemCount() {
        return mirrorImages.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createMirrorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindMirror((RatioViewHolder) holder, position);
    }

    public void bindMirror(RatioViewHolder holder, int position) {

        // The caption is the R.string.sh text, a hyphen and the one-based position, so position 4
        // shows that string followed by "-5".
        holder.titleText.setText(activity.getResources().getString(R.string.sh) + "-"
                + (position+1));
        holder.imageView.setImageResource(mirrorImages[position]);
        holder.imageView.setOnClickListener(itemClickListener);
        // Storing the holder lets the click listener read getAdapterPosition when the click
        // happens, instead of the position the row was bound at.
        holder.imageView.setTag(holder);
    }

    public RatioViewHolder createMirrorViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the view itself; RatioViewHolder
        // is reused here, and bindMirror uses only its titleText and imageView.
        View itemView = inflater.inflate(R.layout.item_mirror2, parent, false);
        RatioViewHolder holder = new RatioViewHolder(itemView);
        return holder;
    }

    @SuppressLint("NewApi")
    class MirrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the item's current index. Even indices create an
            // EvenMirrorFragment and odd ones an OddMirrorFragment, and the tag is the index plus
            // one as a string; tapping the third tile gives position 2, an EvenMirrorFragment and
            // tag "3".
            switch (((RatioViewHolder) v.getTag()).getAdapterPosition()) {
                case 0:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "1";
                    break;
                // Position 1 is the first odd index, so it gets the odd fragment type; its tag "2"
                // matches the caption number bindMirror shows for that tile.
                case 1:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "2";
                    break;
                case 2:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "3";
                    break;
                case 3:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "4";
                    break;
                case 4:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "5";
                    break;
                case 5:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "6";
                    break;
                case 6:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "7";
                    break;
                case 7:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "8";
                    break;
                case 8:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "9";
                    break;
                case 9:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "10";
                    break;
                case 10:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "11";
                    break;
                case 11:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "12";
                    break;
                case 12:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "13";
                    break;
                case 13:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "14";
                    break;
                case 14:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "15";
                    break;
                case 15:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "16";
                    break;
                case 16:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "17";
                    break;
                case 17:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "18";
                    break;
                case 18:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "19";
                    break;
                case 19:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "20";
                    break;
                case 20:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "21";
                    break;
                case 21:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "22";
                    break;
                case 22:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "23";
                    break;
                case 23:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "24";
                    break;
                case 24:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "25";
                    break;
                case 25:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "26";
                    break;
                case 26:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "27";
                    break;
                case 27:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "28";
                    break;
                case 28:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "29";
                    break;
                case 29:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "30";
                    break;
                case 30:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "31";
                    break;
                case 31:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "32";
                    break;
                case 32:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "33";
                    break;
                case 33:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "34";
                    break;
                case 34:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "35";
                    break;
                case 35:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "36";
                    break;
                case 36:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "37";
                    break;
                case 37:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "38";
                    break;
                case 38:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "39";
                    break;
                case 39:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "40";
                    break;
                case 40:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "41";
                    break;
                case 41:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "42";
                    break;
                case 42:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "43";
                    break;
                case 43:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "44";
                    break;
                case 44:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "45";
                    break;
                case 45:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "46";
                    break;
                case 46:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "47";
                    break;
                case 47:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "48";
                    break;
                case 48:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "49";
                    break;
                case 49:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "50";
                    break;
                case 50:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "51";
                    break;
                case 51:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "52";
                    break;
                case 52:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "53";
                    break;
                case 53:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "54";
                    break;
                case 54:
                    currentFragment = new EvenMirrorFragment();
                    currentTag = "55";
                    break;
                // The last case, position 55, matches the last of the 56 drawables. A position
                // that matches no case, such as -1 when the holder is no longer bound, leaves
                // currentFragment and currentTag as the previous tap set them.
                case 55:
                    currentFragment = new OddMirrorFragment();
                    currentTag = "56";
                    break;
            }
            // The activity is always told index 1, whichever tile was chosen, and it is told
            // before the fragment transaction starts.
            callback.onIndexSelected(1);
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            // replace removes any fragment already in the container and adds the new one;
            // currentTag is not passed to the transaction, so it can only be read through the
            // static field.
            transaction.replace(R.id.displayF_Fragment, currentFragment);
            // commit schedules the change to run later on the main thread instead of applying it
            // at once. The transaction is not added to the back stack, and committing after the
            // activity has saved its state throws IllegalStateException.
            transaction.commit();
        }
    }
}
