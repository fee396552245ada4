// Stand-in for the outside library class com.commonsware.cwac.tlv.TouchListView, which no
// registry serves: a ListView whose rows can be dragged onto another place. A touch that goes down
// on one row and comes up on another calls drop(from, to); every other touch is the ListView's own.
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TouchListView extends ListView {
	private DropListener mDropListener;
	private int mDragFrom = INVALID_POSITION;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDragFrom = position;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mDropListener != null
				&& mDragFrom != INVALID_POSITION && position != INVALID_POSITION && position != mDragFrom) {
			int from = mDragFrom;
			mDragFrom = INVALID_POSITION;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			mDropListener.drop(from, position);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface DropListener {
		void drop(int from, int to);
	}
}
