/*
 * Abstract sticker container that wraps a subclass-supplied main view with a border and three 40dp
 * corner controls: the group is dragged by touch, rotated by dragging the bottom-right control,
 * mirrored by the top-right one and removed by the top-left one. init builds all children inside
 * the constructor, so getMainView runs before any subclass field initialisers and must be able to
 * return its view at that point. Touches on the group or the rotate control, and gaining focus,
 * call setControlsVisible(true); losing focus calls it with false, leaving showing and hiding to
 * the subclass.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

@SuppressLint("NewApi")
public abstract class DraggableStickerView extends FrameLayout {
	/**
	 * Raw screen coordinates of the previous drag event; each drag step is the difference between
	 * the new raw position and these.
	 */
	private float lastRawX = -1f;
	private float lastRawY = -1f;
	private float currentRawX = -1f;
	private float currentRawY = -1f;
	
	/**
	 * Screen-space centre of the sticker, captured when the rotate control is pressed and used as
	 * the rotation origin for the moves that follow.
	 */
	private double pivotX;
	private double pivotY;
	
	private float downRawX=-1f;
	private float downRawY=-1f;

	private OnFocusChangeListener focusListener=new FocusChangeListener();
	private OnTouchListener dragListener=new DragTouchListener();
	private OnTouchListener rotateListener=new RotateTouchListener();

	private static int dpToPx(float dp, Context context){
		// Converts dp to pixels using densityDpi/160 and truncates; for example 40dp at 480dpi
		// gives 40 * 3 = 120px.
		return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi/160f));	  
    }

    public DraggableStickerView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
        // DragTouchListener only moves a view that carries this exact tag.
        setTag("DraggableViewGroup");
		
		int padding;
		int btnWidthHeight = 40;
		int circleSize = 100;

		// Half a control's size, so at 480dpi padding is 60px; insetting the main view and border
		// by it puts the centre of each 120px corner control on a corner of the main view.
		padding = dpToPx(btnWidthHeight,getContext())/2;
		dpToPx(circleSize,getContext());
			LayoutParams parentParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			parentParam.gravity = Gravity.CENTER;
			
			LayoutParams viewParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			viewParam.gravity = Gravity.CENTER;
			viewParam.setMargins(padding, padding, padding, padding);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(padding, padding, padding, padding);
		
		LayoutParams ivRotateParam = new LayoutParams(dpToPx(btnWidthHeight,getContext()), dpToPx(btnWidthHeight,getContext()));
		ivRotateParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		
		LayoutParams ivFlipParam = new LayoutParams(dpToPx(btnWidthHeight,getContext()), dpToPx(btnWidthHeight,getContext()));
		ivFlipParam.gravity = Gravity.TOP | Gravity.RIGHT; 

		
		LayoutParams ivDeleteParam = new LayoutParams(dpToPx(btnWidthHeight,getContext()), dpToPx(btnWidthHeight,getContext()));
		ivDeleteParam.gravity = Gravity.TOP | Gravity.LEFT;
		this.setLayoutParams(parentParam);
		// Children are added in this order, so the border draws over the main view and the
		// controls draw over both.
		this.addView(getMainView(), viewParam);
		addControl(R.drawable.sticker_border, 0, params);
		addControl(R.drawable.sticker_rotate, R.string.sticker_rotate, ivRotateParam).setOnTouchListener(rotateListener);
		addControl(R.drawable.sticker_flip, R.string.sticker_flip, ivFlipParam).setOnClickListener(new FlipClickListener());
		addControl(R.drawable.sticker_delete, R.string.sticker_delete, ivDeleteParam).setOnClickListener(new DeleteClickListener());
		this.setOnTouchListener(dragListener);
		this.setOnFocusChangeListener(focusListener);
	}

	private TextView addControl(int background, int text, LayoutParams param){
		TextView control = new TextView(getContext());
		control.setBackgroundResource(background);
		if(text != 0) control.setText(text);
		control.setTextSize(10);
		control.setGravity(Gravity.CENTER);
		this.addView(control, param);
		return control;
	}

	public interface CallbackListener{
		void onDeleteCallback(View v);
		void onTouchCallback(View v);
	}

	protected abstract View getMainView();
	protected abstract void setControlsVisible(boolean visible);
	public abstract void onRemoved();
	protected void onRotated(){};


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void removeSelf(){
		// Does nothing when already detached; onRemoved runs only after the parent has removed the
		// view, and an exception from either step is caught and ignored.
		if(getParent() == null) return;
        try{
            ((ViewGroup)getParent()).removeView(this);
            onRemoved();	        	
        }catch(Exception e){
        }
	}
	public void flipView(){
		if(getParent() == null) return;
        try{
    		View mainView = getMainView();
    		// Toggles between 0 and -180 degrees about the Y axis; any other starting value is set
    		// to -180.
    		mainView.setRotationY(mainView.getRotationY() == -180f ? 0f : -180f);
            mainView.invalidate();
            requestLayout();
        }catch(Exception e){
        }
	}

	public void setControlItemsHidden(boolean isHidden){
		setControlsVisible(!isHidden);
	}

	private class RotateTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			setControlItemsHidden(false);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				downRawY = event.getRawY();

				// the status bar height is added so the pivot matches raw screen coordinates
				int statusBarHeight = 0;
				// The platform dimension is looked up by name; if it is absent the id is 0 and the
				// height added stays 0.
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

				if (resourceId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(resourceId);
				}

				// Adds the parent's offset to this view's position and half its size; rotation
				// does not change getWidth or getHeight, so the pivot does not depend on the
				// current angle.
				pivotX = ((View)getParent()).getX()+getX()+getWidth()/2f;
				pivotY = ((View)getParent()).getY()+getY()+(double)statusBarHeight+getHeight()/2f;

				break;
			case MotionEvent.ACTION_MOVE:
				currentRawX = event.getRawX();
				currentRawY = event.getRawY();

				// Degrees from the pivot to the finger, in -180..180, with 0 pointing right and
				// positive values going downward because screen y grows down.
				double angle = Math.atan2(event.getRawY()-pivotY,event.getRawX()-pivotX) *180 / Math.PI;
				Log.v("StickerView", "log angle: "+angle);
				// The control sits on the bottom-right diagonal, 45 degrees from the centre of a
				// square sticker, so 45 is subtracted; a finger straight below the pivot gives 90
				// and turns the sticker to 45.
				setRotation((float)angle-45f);
				Log.v("StickerView", "getRotation(): "+getRotation());
				onRotated();

				downRawX = currentRawX;
				downRawY = currentRawY;
				postInvalidate();
				requestLayout();
				break;
			case MotionEvent.ACTION_UP:
				Log.v("StickerView", "iv_scale action up");
				break;

			}
			// Consuming every event keeps the rest of the gesture on the rotate control.
			return true;
		}
	}
	
	private class DragTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			setControlItemsHidden(false);
				draggableViewGroupOnTouch(v, event);
				return true;
		}
		private void draggableViewGroupOnTouch(View v, MotionEvent event){
			if(v.getTag().equals("DraggableViewGroup")){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.v("StickerView", "sticker view action down");

					break;
				case MotionEvent.ACTION_MOVE:
					Log.v("StickerView", "sticker view action move");

					// Uses raw screen movement since the last event, so the step stays correct
					// even though setX and setY shift the view's own coordinate space under the
					// finger.
					float dY = event.getRawY() - lastRawY;
					float newY = getY()+dY;
					float dX = event.getRawX() - lastRawX;
					float newX = getX()+dX;
					
					setX(newX);
					setY(newY);
					break;
				case MotionEvent.ACTION_UP:
					Log.v("StickerView", "sticker view action up");
					// UP and other actions return before lastRawX/lastRawY are updated; the next
					// DOWN falls through and records fresh values.
					return;
				default:
					return;
				}

				lastRawX = event.getRawX();
				lastRawY = event.getRawY();
			}
		}
	}
	
	private class FlipClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			flipView();
		}
	}

	private class DeleteClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			removeSelf();
		}
	}

	private class FocusChangeListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        	if(hasFocus) {
        		Log.v("StickerView", "got the focus");
                setControlItemsHidden(false);
        	}else{
        		Log.v("StickerView", "lost the focus");
                setControlItemsHidden(true);
        	}
        }
	}

}
