/*
 * Draws a curve of level samples across a horizontal axis of unitCount units, plus a white cursor
 * bar that can be dragged. addItem maps a sample's position to x through pixelsPerUnit and its
 * level to y as a fraction of the height, stores it in items and extends path. rebuildPath redraws
 * path from items, and when trimming is on it first drops samples at or past a position. Cursor
 * drags report the cursor's left edge, converted back to units, through Listener.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.model.ChartItem;

/**
 * 编辑波形
 */

public class ChartView extends View {

	private Path path = new Path();
	private Paint linePaint = new Paint();
	private Paint pathPaint = new Paint();
	private Paint cursorPaint = new Paint();
	private boolean dragging = false;
	private int unitCount = 1;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Computed once in resetPath, the first time it is still zero. Later unitCount changes do not
	 * recompute it.
	 */
	private double pixelsPerUnit = 0.0;
	private Rect cursorRect = new Rect(0, 0, 10, getBottom());
	private Point lastPoint;
	private Listener listener;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(getResources().getColor(R.color.kxred));
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(2.0f);

		pathPaint.setColor(getResources().getColor(R.color.white));
		pathPaint.setStrokeWidth(3);
		pathPaint.setAntiAlias(true);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setAlpha(200);

		cursorPaint.setColor(getResources().getColor(R.color.white));
		cursorPaint.setAntiAlias(true);

	}

	/**
	 * Extends the path only when x increases. Each segment ends at the midpoint to the new point,
	 * with the previous point as control. For example, last (10,40) and new (21,60) give
	 * quadTo(10,40, 15,50), since the sum is halved in integer arithmetic.
	 */
	private void addPoint(Path path, Point p) {
		if (lastPoint == null) {
			path.moveTo(p.x, p.y);
		} else {
			if (lastPoint.x < p.x) {
				float sx = (lastPoint.x + p.x) / 2;
				float sy = (lastPoint.y + p.y) / 2;
				path.quadTo(lastPoint.x, lastPoint.y, sx, sy);
			}
		}
		lastPoint = p;
	}

	private void drawCurve(Canvas canvas) {
		canvas.drawPath(path, pathPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		default:
			dragging = false;
			break;
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			// A press within 15 px of either cursor edge starts a drag.
			if ((Math.abs(cursorRect.left - event.getX()) < 15)
					|| (Math.abs(event.getX() - cursorRect.right) < 15)) {
				if (listener != null) {
					listener.onCursorReleased();
				}
				dragging = true;
			} else {
				dragging = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (event.getX() > 0){
					// Moves the cursor so its centre sits under the finger. For a cursor at
					// 100..110 and a finger at 150, pos is 45 and the cursor becomes 145..155.
					int pos = (int) (event.getX() - (cursorRect.right+cursorRect.left)/2);
					int left = cursorRect.left + pos;
					cursorRect.set(left, cursorRect.top, pos + cursorRect.right, cursorRect.bottom);
					// Converts pixels to units. For example, a left of 145 with unitCount 1000 and
					// a width of 500 gives 290.
					left = (left * unitCount) / viewWidth;
					if (listener != null) {
						listener.onCursorChanged(left);
					}
				}
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
			
				if (event.getX() > 0){
					int pos = (int) (event.getX() - (cursorRect.right+cursorRect.left)/2);
				
					int left = cursorRect.left + pos;
					cursorRect.set(left, cursorRect.top, pos + cursorRect.right, cursorRect.bottom);
				    left =  (left * unitCount)/viewWidth;
				
					if (listener != null) {
						listener.onCursorDrag(left);
					}
				}

			}
			break;
		}
		// UP and CANCEL clear dragging before this check, so those events do not invalidate and
		// return false.
		if (dragging) {
			invalidate();
			handled = true;
		}
		return handled;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.restore();

		// The curve is drawn only once more than two samples exist.
		if (items.size() > 2) {
			drawCurve(canvas);
		}
		canvas.drawRect(cursorRect, cursorPaint);
	}

	public static interface Listener {

		void onCursorReleased();

		void onCursorDrag(int pos);

		void onCursorChanged(int pos);
	}

	public static enum Mode {
		Auto, Hand
	}

	/**
	 * Keyed by position. SparseArray keeps keys in ascending order, so valueAt walks the samples
	 * left to right.
	 */
	private SparseArray<ChartItem> items = new SparseArray<ChartItem>();

	public SparseArray<ChartItem> getItems() {
		return items;
	}

	/**
	 * Rebuilds the curve now and schedules a redraw 150 ms later.
	 */
	public void update(int pos, RectF rect, double level) {
		rebuildPath(pos);

		postDelayed(new Runnable() {

			@Override
			public void run() {
				invalidate();

			}
		}, 150);
	}

	private boolean trimming = false;

	public void beginTrimming() {
		trimming = true;
	}

	public void setTrimming(boolean value) {
		this.trimming = value;
	}

	private boolean accepting = true;
	private Mode mode = Mode.Hand;

	/**
	 * Rebuilds the curve; when trimming, first drops all items at or after pos.
	 */
	private void rebuildPath(int pos) {
		mode = Mode.Hand;
		if (trimming) {
			accepting = false;
			synchronized (this) {
				lastPoint = null;
				// Stepping i back after removeAt keeps the element that shifted into slot i from
				// being skipped.
				for (int i = 0; i < items.size(); i++) {
					if (items.valueAt(i).getProgress() >= pos) {
						items.removeAt(i);
						i--;
					}
				}
			}
			// Trimming stays on after this, so later rebuilds trim again until setTrimming(false).
			accepting = true;
		}
	
		lastPoint = null;
		path = new Path();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			ChartItem item = items.valueAt(i);
			addPoint(path, item.getPoint());
		}
		// Segments stop at midpoints, so this last zero-length quad carries the curve on to the
		// final sample itself.
		if (count > 1) {
			Point p = items.valueAt(count - 1).getPoint();
			path.quadTo(p.x, p.y, p.x, p.y);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int wid = getWidth();
		int ht = getHeight();

		viewWidth = wid;
		viewHeight = ht;
		// A unitCount other than 1 means setUnitCount has run, so the start anchor is reset with
		// the measured size.
		if (unitCount != 1) {
			resetPath();
		}
	}

	private void resetPath() {

		if (pixelsPerUnit == 0.0) {
			// For example, a width of 500 and unitCount 1000 give 0.5 px per unit.
			pixelsPerUnit = viewWidth / (0.0 + unitCount);
		}
		// Makes the left edge at half height the anchor for the next sample's segment.
		lastPoint = new Point(0, (int) (viewHeight * 0.5));
		addPoint(path, lastPoint);
	
	}

	public void setUnitCount(int unitCount) {
		this.unitCount = unitCount;

		resetPath();

	}

	public void addItem(int pos, RectF rect, double level) {

		// Samples arriving while rebuildPath is trimming are dropped.
		if (accepting) {

			ChartItem item = new ChartItem();
			item.py = level;
			item.setProgress(pos);

			Point p = new Point((int) (pos * pixelsPerUnit),
					(int) (viewHeight * level));
			item.setPoint(p);
			item.setRectBounds(rect);

			// Puts a 5 px cursor on the newest sample. setCursor uses 10 px instead.
			cursorRect.set(p.x, 0, p.x + 5, getHeight());

			// A sample at an existing position replaces the stored one, but its segment is still
			// appended to path.
			items.put(pos, item);
			addPoint(path, item.getPoint());
			invalidate();
		}
	}

	public void clearItems(RectF rect, double level) {
		items.clear();

	}

	

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setCursor(int pos) {
		// Converts units to pixels for a 10 px wide cursor.
		int p = (int) (pos * pixelsPerUnit);
		cursorRect.set(p, 0, p + 10, getHeight());
		invalidate();
	}

	public ChartItem findNearest(int pos) {
		ChartItem item = null;
		ChartItem nearestItem = null;
		int milliseconds;
		int nearestMilliseconds = 0;
		if (items.size() > 0) {
			nearestMilliseconds = Math.abs(items.valueAt(0).getProgress() - pos);
			for (int i = 0, count = items.size(); i < count; i++) {
				item = items.valueAt(i);
				milliseconds = Math.abs(item.getProgress() - pos);
				// Using <= lets a later sample win a tie. For samples at 100 and 200, pos 150
				// returns the one at 200. With no samples the result is null.
				if (milliseconds <= nearestMilliseconds) {
					nearestItem = item;
					nearestMilliseconds = milliseconds;
				}
			}
		}
		return nearestItem;
	}

}
