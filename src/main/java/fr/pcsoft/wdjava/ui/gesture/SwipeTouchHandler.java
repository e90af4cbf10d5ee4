package fr.pcsoft.wdjava.ui.gesture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.effects.AnimationState;
import fr.pcsoft.wdjava.ui.effects.DismissAnimator;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class SwipeTouchHandler implements TouchListener, Animator.AnimatorListener
{

	public static final byte STATE_IDLE		= 0;
	public static final int SWIPE_LEFT=2;
	public static final int SWIPE_RIGHT=4;
	public static final int SWIPE_LEFT_ACTION=16;
	public static final int SWIPE_RIGHT_ACTION=32;
	public static final int SWIPE_ENABLED = 1;
	public static final int ALPHA_FADE=8;
	public static final byte DRAG_MODE_LEFT=1;

	private static final int EDGE_WIDTH = ScreenUnits.DP_20;

	private static final String[] messages=new String[]{
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	public static final byte MODE_RIGHT= 2;

	private static final int SCROLL_FAST = ScreenUnits.toDefaultPixels(16.0F,2);

	private static final int SCROLL_SLOW = ScreenUnits.DP_4;

	public static final byte DRAG_MODE_RIGHT=2;

	public static final byte MODE_LEFT=1;

	private AbsListView listView = null;
	private DragListener dragCallback = null;
	private int itemHeight = 0; // Height of cell. Passed to constructor.
	private byte swipeMode = DRAG_MODE_LEFT;

	private int dragPosition = AdapterView.INVALID_POSITION;
	private int dropPosition = AdapterView.INVALID_POSITION;

	private int topScrollBound = 0;
	private int bottomScrollBound = 0;

	private DragImageView dragView = null;
	private Paint shadowPaint = null;

	int    swipeFlags   = 0; //bits matching SWIPE_LEFT*, SWIPE_RIGHT* see isSwipeFlagSet()
	private int swipePosition = -1; //row being swiped
	SwipeListener swipeListener = null;

	private int swipeOffset  = 0; // Current row swipe offset

	int    openedPosition = -1; //position opened: -1 = none
	long   lastDownTime = 0; // Last touch

	int    swipeDirection = 1;

	private int touchOffsetY = 0; // The point on the item
	private int touchOffsetX = 0;
	private int itemTop = 0;

	private int rawOffsetX = 0;
	private int rawOffsetY = 0;
	private Rect hitRect = new Rect();
	private byte touchState = STATE_IDLE;
	private Drawable savedSelector = null;
	private Drawable transparentSelector = null;
	private Method layoutMethod = null;
	private List<ValueAnimator> animators = null;
	boolean swipeCancelled = false; //set when the animations are cancelled, so a pending swipe end closes its row
	
	private boolean handleDown(MotionEvent event)
	{
		boolean ret = false;
		int xDown, yDown;
		xDown = (int) event.getX();
		yDown = (int) event.getY();

		if (hasDragListener() || isSwipeEnabled())
		{
			int curPos = listView.pointToPosition(xDown, yDown);
			lastDownTime = System.currentTimeMillis(); // Save downtime, needed to detect taps that happen close to releasing a swiped row

			if (openedPosition >= 0)
			{
				if (openedPosition == curPos) return false;
				// toggle off
				scheduleClose(openedPosition);
			}

			if (curPos == AdapterView.INVALID_POSITION) return false;

			if (animators != null && !animators.isEmpty())
			{
				for (ValueAnimator anim : animators)
				{
					if (!anim.isStarted() && !anim.isRunning()) continue;
					if (anim instanceof AnimationState) {
						if (((AnimationState) anim).getRow() == curPos)
						{
							return true; // currently touching an animating row
						}
					}
				}
			}

			View v = listView.getChildAt(curPos - listView.getFirstVisiblePosition());
			touchOffsetY = yDown - v.getTop(); // Compute the row-local offset
			touchOffsetX = xDown - v.getLeft();

			rawOffsetX = (int) event.getRawX() - xDown;
			rawOffsetY = (int) event.getRawY() - yDown;
			// Store the first y-position
			itemTop = v.getTop();
			if (hasDragListener() && (swipeMode == MODE_LEFT && touchOffsetX <= EDGE_WIDTH
					|| swipeMode == MODE_RIGHT && touchOffsetX >= v.getWidth() - EDGE_WIDTH))
			{
				// item can be dragged (at the start/end of the item depending on the swiping mode)
				v = listView.getChildAt(curPos - listView.getFirstVisiblePosition());
				if (v == null) return false;
				if (!dragCallback.onDrag(curPos))
				{
					return false; // drag not authorized
				}

				touchState = 1; // in dragging mode now
				dragPosition = curPos; // remember position being dragged

				dragView = new DragImageView(v);
				dragView.show(rawOffsetX, rawOffsetY+v.getTop());


				// calculate the auto-scroll bounds
				float touchSlop = ScreenUnits.TOUCH_SLOP;
				int listHeight = listView.getHeight();
				topScrollBound = (int) Math.min(yDown - touchSlop, listHeight / 3);
				bottomScrollBound = (int) Math.max(yDown + touchSlop, listHeight * 2 / 3);

				return true;
			}
			if (isSwipeEnabled())
			{
				touchState = 2; // in swiping mode now
				swipePosition = curPos; // remember row being swiped
				swipeOffset = 0;
			}
		}

        return ret;
    }

	final View translateItem(int rowIndex, int dx)
	{
		View item = getItemView(rowIndex);

		if (item != null)
		{
			int thresh = getSwipeWidth(rowIndex, swipeDirection);

			// set the row's position
			if (swipeDirection == 1 && (swipeFlags & SWIPE_LEFT) == 0 || swipeDirection == 2 && (swipeFlags & SWIPE_RIGHT) == 0)
				dx = (int) Math.round(dx * 10. / 100.);  // 10% movement if swipe not enabled

			else if ((swipeFlags & ALPHA_FADE) != 0)
			{
				// adjust the item's alpha
				int threshold = thresh * 2/3;
				if (threshold > 0)
					item.setAlpha(((int) Math.max(0, Math.min(255, (threshold - Math.abs(dx)) / (double) threshold * 255))) / 255f);
			}

			if (swipeDirection == 1 && dx > thresh)
			{
				dx = thresh;
			} else if (swipeDirection == 2 && dx < -thresh)
			{
				dx = -thresh;
			}
			item.setTranslationX(dx);

			item.invalidate();

			return item;
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.gesture.TouchListener#reset()
	 */
	@Override
	public final void reset()
	{
		dragCallback = null;
		hitRect = null;
		savedSelector = null;
		transparentSelector = null;
		if (animators != null)
		{
			if (!animators.isEmpty())
			{
				Iterator<ValueAnimator> it = animators.iterator();
				while (it.hasNext())
				{
					ValueAnimator anim = it.next();
					it.remove();
					anim.cancel();
				}
				animators.clear();
			}
			animators = null;
		}
		if (dragView != null)
		{
			dragView.hide();
		}
		listView = null;
		shadowPaint = null;
		layoutMethod = null;
	}

	private void finishDrag()
	{
		if (touchState == 1 && dragView != null && dragPosition >= 0)
		{
			dragView.hide();
			dragView = null;

			if (hasDragListener() && dragPosition >= 0
					&& dragPosition < listView.getCount() && dropPosition >= 0
					&& dropPosition < listView.getCount())
			{
				dragCallback.onDrop(dragPosition, dropPosition); // Allow drop
			}

			dropPosition = AdapterView.INVALID_POSITION;
			dragPosition = AdapterView.INVALID_POSITION;
			touchState = STATE_IDLE;

			for (int i = 0; ; ++i)
			{ // Reset dragged item parameters        
				View v = listView.getChildAt(i);

				if (v == null)
				{ // no more rows
					invalidateLayout();

					v = listView.getChildAt(i);
					if (v == null) break;
				}

				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = itemHeight; // Reset height
				v.setLayoutParams(params);
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The constructor of base class must be called by subclass with list view and drag item height
	 * @param view
	 */
	public SwipeTouchHandler(AbsListView view, int cellHeight)
	{
		listView = view;
		itemHeight = cellHeight;
	}

	final void scheduleClose(int position)
	{
		if (openedPosition == position) openedPosition = -1;
		UiThreadDispatcher.post2(new PostSwipeTask(this, position));
	}

	private void updateDrag(int xMove, int yMove)
	{
		int rawX = dragView.getWindowX();
		int rawY = dragView.getWindowY();

		int dragY = Math.max(yMove - touchOffsetY, 0); // Adjust for row-local y-offset
		dragY = Math.min(dragY + rawOffsetY, rawOffsetY + listView.getHeight() - dragView.getHeight());   // Adjust for title bar
		if (dragY != rawY) dragView.moveTo(rawX, dragY);// Move drag window

		int itemAtPosition = findDropPosition(0, yMove);


		if (itemAtPosition >= 0)
		{ // Valid position

			if (itemAtPosition != dropPosition)
			{ // Drop position has changed

				dropPosition = itemAtPosition;
				if (dropPosition < listView.getCount() - 1)
				{ // Valid drop position

					int itemnum = dropPosition - listView.getFirstVisiblePosition();
					if (dropPosition > dragPosition)
					{ // Adjust position to comp. for dragged item always located in list
						itemnum += 1;
					}

					final View item = listView.getChildAt(dragPosition - listView.getFirstVisiblePosition());
					for (int i = 0, cCount = listView.getChildCount(); i < cCount; ++i)
					{ // Resize items as needed

						final View child = listView.getChildAt(i);
						int height = itemHeight;
						int visibility = View.VISIBLE;

						if (child.equals(item))
						{ // Set height of dragged item

							if (dropPosition == dragPosition)
							{				              
								visibility = View.INVISIBLE;
							} else
							{
								height = 1;
							}
						} else if (i == itemnum)
						{ // Expand section before which to drop item
							// Extra height (even first/last items) allow dragging to front


							if (dropPosition < listView.getCount() - 1)
							{ // Don't expand last item for "position == last+1"
								height *= 2;
							}
						}
						ViewGroup.LayoutParams params = child.getLayoutParams();
						params.height = height;
						child.setLayoutParams(params);
						child.setVisibility(visibility);
					}

					invalidateLayout();

				}
			}

			int listHeight = listView.getHeight();
			int adjust = 0;

			int third = listHeight / 3;
			// Once the touch has left the initial zone, the bounds go back to the thirds of the list.
			if (yMove >= third)
			{
				topScrollBound = third;
			}

			third = listHeight * 2 / 3;
			if (yMove <= third)
			{
				bottomScrollBound = third;
			}

			if (yMove > bottomScrollBound)
			{  
				// Scroll down.
				adjust = (yMove > (bottomScrollBound  + listHeight) / 2)? SCROLL_FAST : SCROLL_SLOW;
			} else if (yMove < topScrollBound)
			{
				// Scroll up.
				adjust = (yMove < topScrollBound / 2) ? -SCROLL_FAST : -SCROLL_SLOW;
			}

			if (adjust != 0)
			{
				int pos = listView.pointToPosition(0, listHeight / 2);

				if (pos != ListView.INVALID_POSITION)
				{
					final View v = listView.getChildAt(pos - listView.getFirstVisiblePosition());
					if (v != null)
					{
						// scrolling
						if ( listView.getFirstVisiblePosition() + listView.getChildCount() < listView.getCount()) 
						{
							int offset = v.getTop();
							if (listView instanceof ListView) ((ListView)listView).setSelectionFromTop(pos, offset - adjust);
						}
					}
				}
			}
		}
	}

	private boolean handleUp(MotionEvent event)
	{
		boolean handled = false;
		if (getTouchState() != STATE_IDLE)
		{
			if (touchState == 1)
			{
				finishDrag();

				return true;
			}
			else if (touchState == 2)
			{
				if (swipePosition >= 0 && swipePosition < listView.getCount() && getSwipeOffset() != 0)
				{
					View swipeItem = getItemView(swipePosition);

					if (swipeItem != null)
					{
						// re-animate back to remaining part
						int swipeAmount = getTranslationOf(swipeItem);

						int thresh = (getSwipeWidth(swipePosition, swipeDirection)) / 2;
						if ((swipeDirection == 1 && swipeAmount > thresh)
								|| (swipeDirection == 2 && swipeAmount < -thresh))
						{
							animateSlide(swipePosition);
						}
						else
						{
							setItemOpen(swipePosition, true);
						}
						handled = true;
					}
				}
				resetState();
			}
		}
		return handled;
	}

	public final void drawEdgeShadow(Canvas canvas, int screenWidth, int viewHeight)
	{

		if (screenWidth < EDGE_WIDTH*2) return;
		if (shadowPaint == null)
		{
			shadowPaint = new Paint();
			shadowPaint.setColor(Color.GRAY);
			shadowPaint.setAlpha(96);
		}

		int xOffset = 0;

		if (swipeMode == MODE_RIGHT)
		{
			xOffset = screenWidth - EDGE_WIDTH;
		}
		int step = EDGE_WIDTH / 5;

		for (int y = step *3; y < viewHeight - step*3; y += step * 2)
		{
			canvas.drawRect(xOffset + step, y, xOffset + step * 2, y + step, shadowPaint);

			canvas.drawRect(xOffset + step * 3, y, step * 4 + xOffset, y + step, shadowPaint);
		}
	}

	/**
	 * Serves as an API to open, close or toggle a specific row
	 * @param rowIndex   the row being opened / closed
	 * @param setOpened  true if opening, false closing
	 */
	public void setItemOpen(int rowIndex, boolean setOpened)
	{

		if (rowIndex == openedPosition) openedPosition = -1;

		if (setOpened)
		{
			animateOpen(rowIndex);
		} else
		{
			View v = getItemView(rowIndex);
			if (v != null)
			{
				v.setTranslationX(0);
				if ((swipeFlags & ALPHA_FADE) > 0)
				{
					v.setAlpha(1);
				}
				notifySwipeEnd(rowIndex);
			}	
		}
	}

	private boolean handleMove(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (getTouchState() != STATE_IDLE)
		{
			if (touchState == 1 && dragView != null)
			{
				updateDrag(x, y);

				return true;
			}
			else if (touchState == 2 && swipePosition >= 0)
			{
				boolean swiping = getSwipeOffset() != 0;

				boolean canSwipe = swiping;

				if (!swiping)
				{
					View v = listView.getChildAt(swipePosition - listView.getFirstVisiblePosition());

					if (v != null)
					{

						if (Math.abs(x - v.getLeft() - touchOffsetX) > ScreenUnits.TOUCH_SLOP * 2
								&& Math.abs(y - v.getTop() - touchOffsetY) < ScreenUnits.TOUCH_SLOP * 2
								&& itemTop == v.getTop())
						{

							if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.KIT_KAT))
							{
								listView.cancelPendingInputEvents(); // cancel list view scrolling
							}

							canSwipe = swipeListener.onPrepareSwipe(swipePosition);
						}
					}
				}

				if (canSwipe)
				{
					int dx = x - touchOffsetX;

					if (!swiping)
					{

						if (transparentSelector == null)
						{
							transparentSelector = new ColorDrawable(android.graphics.Color.TRANSPARENT);
						}
						Drawable drawable = listView.getSelector();
						if (drawable != transparentSelector)
						{
							savedSelector = drawable;
							listView.setSelector(transparentSelector);
							listView.invalidate();
						}
						swipeDirection = directionOf(dx);

						swipeListener.onSwipeStart(swipePosition, swipeDirection);
					}

					View swipeItem = translateItem(swipePosition, dx);
					if (swipeItem != null)
					{
						swipeOffset = Math.max(swipeOffset, Math.abs(dx));
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Determine if the item is currently being swiped or animated.
	 * 
	 * @param rowIndex The position to check.
	 * 
	 * @return True if the item is currently being swiped.
	 */
	public final boolean isItemSwiping(int rowIndex)
	{

		// the row being swiped counts once it has moved
		if (rowIndex == swipePosition)
		{
			return getSwipeOffset() != 0;
		}


		if (animators != null && !animators.isEmpty())
		{
			for (ValueAnimator animator : animators)
			{
				if (animator instanceof SwipeAnimator)
				{
					if (((SwipeAnimator)animator).getRow() == rowIndex)
					{
						return true;
					}
				}
			}
		}
		View item = getItemView(rowIndex);
		return item != null && getTranslationOf(item) != 0;
	}

	private int findDropPosition(int xMove,int yMove)
	{

		int itemAtPosition = 0;

		int eventOffset = yMove - touchOffsetY - itemHeight / 2;
		itemAtPosition = findItemAt(xMove, eventOffset);

		if (itemAtPosition >= 0)
		{
			if (itemAtPosition <= dragPosition)
			{ // Remove current drag item from consideration
				itemAtPosition += 1;
			}
		}
		else if (eventOffset < 0)
		{ // Could be above first, below last

			itemAtPosition = 0;
		}

		return itemAtPosition;

	}

	/**
	 * Determine whether or not any swipe animation is currently running.
	 *
	 * @return true if a swipe animation is running, false otherwise.
	 */
	public final boolean isAnimating()
	{
		if (animators != null && !animators.isEmpty())
		{
			for (Animator animator : animators)
			{
				if (animator instanceof SwipeAnimator)
				{
					if (animator.isStarted() || animator.isRunning())
					{
						return true;
					}
				}
			}	
		}
		return false;
	}

	private void resetState()
	{
		if (savedSelector != null)
		{
			listView.setSelector(savedSelector);
			savedSelector = null;
		}
		swipePosition = -1;
		swipeOffset = 0;
		touchState = STATE_IDLE;
	}

	/**
	 * Cancel a swipe and keep everything in order.
	 *
	 */
	public final void cancelAnimations()
	{
		swipeCancelled = true;
		if (animators != null && !animators.isEmpty())
		{
			for (int i = animators.size() - 1; i >= 0; i--)
			{
				ValueAnimator anim = animators.get(i);
				anim.end();
			}
		}

		if (openedPosition >= 0) setItemOpen(openedPosition, false); // reset row-position if any

		if (touchState == 1)
		{
			dragPosition = AdapterView.INVALID_POSITION;
			dropPosition = AdapterView.INVALID_POSITION;
			if (dragView != null) dragView.hide();
		}
	}

	/* (non-Javadoc)
	 * @see android.animation.Animator.AnimatorListener#onAnimationStart(android.animation.Animator)
	 */
	@Override
	public void onAnimationStart(Animator animation)
	{
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{
	}

	/* (non-Javadoc)
	 * @see android.animation.Animator.AnimatorListener#onAnimationEnd(android.animation.Animator)
	 */
	@Override
	public void onAnimationEnd(Animator animation)
	{
		if(animation instanceof ValueAnimator)
		{
			if(animators != null)
			{
				// the animation is not in the processing queue anymore
				if(!animators.remove((ValueAnimator)animation))
				{
					return;
				}
			}
			if(animation instanceof SlideAnimator)
			{
				SlideAnimator sliderAnim = (SlideAnimator)animation;
				int position = sliderAnim.getRow();

				if (!sliderAnim.isCancelled()) {
					scheduleSwipeEnd(position, sliderAnim.getStartTime());
				} else {
					setItemOpen(position,false);
				}
			}
			else if(animation instanceof ReturnAnimator)
			{
				notifySwipeEnd(((ReturnAnimator)animation).getRow());
			}
			else if(animation instanceof DismissAnimator)
			{
				DismissAnimator dismissAnim = (DismissAnimator)animation;
				int position = dismissAnim.getRow();

				// if not cancelled, callback the gesture listener in order to remove row
				if (!dismissAnim.isCancelled()) {
					if (swipeListener != null) swipeListener.onPostSwipe(position, swipeDirection);
				}
				setItemOpen(position, false);
			}
		}
	}

	/**
	 * Get the row currently being swiped.
	 * 
	 */
	public final int getSwipePosition()
	{
		return swipePosition;
	}
	private final void invalidateLayout()
	{
		if (layoutMethod == null)
		{
			try {
				layoutMethod = AbsListView.class.getDeclaredMethod(messages[2]);
				layoutMethod.setAccessible(true);
			} catch (Exception e) {
				AssertChecks.logError(messages[0] , e);
				return;
			}
		}
		if(layoutMethod != null)
		{
			try {
				layoutMethod.invoke(listView);
			} catch (Exception e) {
				AssertChecks.logError(messages[1], e);
			}
		}
	}

	/**
	 * Run the dismiss animation on an item being swiped.
	 * 
	 * @param rowIndex The position of the item being swiped in the list
	 */
	public void animateDismiss(int rowIndex)
	{
		if (rowIndex >= 0)
		{
			if(animators == null) // delayed creation
			{
				animators = new LinkedList<ValueAnimator>();
			}
			ValueAnimator anim = DismissAnimator.create(listView, rowIndex);
			animators.add(anim);
			anim.addListener(this);
			anim.start();
		}
	}
	
	private int findItemAt(int x, int y)
	{
		int i;
		// try to find the first view that contains the given point (last visible to first so the ones on top are selected before)
		for (i = listView.getChildCount() - 1; i >= 0; --i)
		{
			View view = listView.getChildAt(i);
			view.getHitRect(hitRect);
			if (hitRect.contains(x, y))
			{
				return listView.getFirstVisiblePosition() + i;
			}
		}
		return ListView.INVALID_POSITION;
	}

	/**
	 * Sets the drag-n-drop listener and the side of the rows from which dragging starts
	 * 
	 * @param dragMode One of DRAG_MODE_LEFT or DRAG_MODE_RIGHT
	 * @param callback null for disabling drag-n-drop mode.
	 */
	public final void setDragListener(int dragMode, DragListener callback)
	{
		if (dragMode >= DRAG_MODE_LEFT && dragMode <= DRAG_MODE_RIGHT) swipeMode = (byte) dragMode;
		dragCallback = callback;
	}

	public final int getOpenedPosition() {
		return openedPosition;
	}
	/**
	 * disable swipe
	 */
	public final void clearSwipeOptions()
	{

		swipeFlags   = 0;
		swipeListener = null;
	}

	/**
	 * Run the return animation on an item being swiped.
	 *
	 * @param rowIndex The position of the item being swiped in the list
	 */
	public void animateOpen(int rowIndex)
	{
		if (rowIndex >= 0)
		{
			if(animators == null)
			{
				animators = new LinkedList<ValueAnimator>();
			}
			ValueAnimator anim = new ReturnAnimator(this, rowIndex);
			animators.add(anim);
			anim.addListener(this);
			anim.start();
		}
	}

	/**
	 * Run the slide animation to reveal item actions for an item being swiped.
	 *
	 * @param rowIndex The position of the item being swiped in the list
	 */
	public void animateSlide(int rowIndex)
	{
		if (rowIndex >= 0)
		{
			if(animators == null)
			{
				animators = new LinkedList<ValueAnimator>();
			}
			ValueAnimator anim = new SlideAnimator(this, rowIndex);
			animators.add(anim);
			anim.addListener(this);
			anim.start();
		}
	}

	/** dispatches the touch event to the down / move / up handlers */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		event.getX();
		event.getY();

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN: return handleDown(event);

			case MotionEvent.ACTION_MOVE: return handleMove(event);

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: return handleUp(event);
		}

		return false;
	}

	
	private void notifySwipeEnd(int rowIndex)
	{
		if (swipeListener != null)
		{
			swipeListener.onSwipeEnd(rowIndex);
		}
		if (openedPosition == rowIndex) openedPosition = -1;
	}

	/**
	 * Cancel any swipe in progress.
	 */
	public void cancelSwipe()
	{  
		cancelAnimations();
	}

	/**
	 * Check if the action flag of the given swipe direction is set in swipeFlags
	 * 
	 * @param swipeFlag the swipe direction (1 or 2)
	 */
	final boolean isSwipeFlagSet(int swipeFlag)
	{
		if (swipeFlag == SWIPE_ENABLED) return ((swipeFlags & SWIPE_LEFT_ACTION) > 0);
		else return ((swipeFlags & SWIPE_RIGHT_ACTION) > 0);
	}

	public final void setSwipeOptions(int opts,  SwipeListener listener) {
		swipeFlags     = opts;
		swipeListener = listener;
	}

	public final void clearDragListener() {
		this.dragCallback = null;
	}

	public final void setItemHeight(int itemHeight2) {
		itemHeight = itemHeight2;
	}

	public final boolean isSwipeEnabled()
	{
		return (swipeFlags & SWIPE_LEFT) != 0 || (swipeFlags & SWIPE_RIGHT) != 0;
	}

	public final int getSwipeOffset() {
		return swipeOffset;
	}

	public final int getTouchState() {
		return touchState;
	}

	public abstract View getItemView(int rowIndex); //override to supply the view for a row
	/**
	 * Override to indicate the consume width of a swipe (typically the width of rendered buttons
	 * supporting the swipe options.)
	 * 
	 * @param rowIndex
	 * @param direction
	 * @return the width to which rows swiped to the right / left should be stretched back to
	 */
	public abstract int getSwipeWidth(int rowIndex, int direction);

	public final boolean isSwipeRequested() {
		return (swipeFlags & SWIPE_ENABLED) != 0;
	}
	private void scheduleSwipeEnd(int position, long lastDownTime)
	{
		UiThreadDispatcher.post2(new SwipeRunnable(this, position, lastDownTime));
	}
	
	private int getTranslationOf(View v)
	{
		return v == null ? 0 : (int)v.getTranslationX();
	}
	/** get the last listener passed to setDragListener  */
	public final DragListener getDragListener()
	{
		return dragCallback;
	}

	public final boolean hasDragListener(){
		return dragCallback != null;
	}

	public final SwipeListener getSwipeListener() {
		return swipeListener;
	}

	private int directionOf(int dx){ return (dx > 0) ? 1 : 2;}

	// Decodes an obfuscated string
	private static String decodeString(final char []tabCar)
	{
		int value=0;
		for(int i=0,len=tabCar.length;len>i;i++)
		{
			switch(i%5)
			{
				case 0 :
					value=0x0b;
					break;
				case 1 :
					value=0x27;
					break;
				case 2 :
					value=0x0a;
					break;
				case 3 :
					value=0x12;
					break;
				default :
					value=0x74;
			}

			tabCar[i]^=value;
		}
		return new String(tabCar).intern();
	}

	private static char[] toXorChars(final String strToDecode)
	{
		final char[] tabCar=strToDecode.toCharArray();
		if(tabCar.length==1)
		{
			tabCar[0]^=0x74;
		}
		return tabCar;
	}

}
