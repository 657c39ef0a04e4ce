/*
 * Draws a strip of video thumbnails across the view's width and lets the user either scrub a
 * playhead or drag a clip range over it. setData stores clip paths and durations, then waits until
 * the view has a size, extracts frames for the cells on an IO thread and appends each one to the
 * strip on the main thread. In simple mode touches move a progress marker reported as a 0..1
 * fraction to SeekActionListener. Otherwise start, end and center handles bound a range reported
 * to SeekClipListener as fractions of the width left after the two handles. clearBitmaps cancels
 * loading and recycles the frames.
 */
package com.pribelio.videogo.video.ui.seek;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.pribelio.videogo.R;
import com.pribelio.videogo.video.media.VideoFrameUtils;
import com.videogo.base.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频截帧凭条控件
 */
public class VGPreViewSeekBar extends View{

    /**
     * Index of the newest thumbnail added; -1 means none yet, which makes onDraw skip the strip.
     */
    private int lastBitmapIndex = -1;
    private SeekActionListener actionListener;
    private SeekVisibleListener visibleListener;
    /** 位置 这里用比例来定位 */
    private float position = 0;
    /**
     * Thumbnails in cell order from the left; this view recycles them in clearBitmaps.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private Rect frameRect = new Rect();
    private Rect progressRect = new Rect();
    private Rect selectRect = new Rect();
    private Paint paint = new Paint();
    private int progressColor = 0xffaa66cc;

    /**
     * Clip paths paired by index with durations; setData keeps both lists the same length, and the
     * durations are summed into one timeline.
     */
    private List<String> paths = new ArrayList<>();
    private List<Long> durations = new ArrayList<>();
    private Disposable preloadDisposable;



    private Drawable startHandle;
    private Drawable endHandle;
    private Drawable centerHandle;
    private int selectColor = 0x88000000;
    /**
     * Range ends as fractions of the track, set by setRange and turned into pixels by
     * layoutRunnable.
     */
    float startFraction;
    float endFraction;
    /**
     * Pixel left edges of the start and end handles; -1 until layout or the first draw sets them.
     * The selected span runs from startX+handleWidth to endX.
     */
    private int startX = -1;
    private int endX = -1;
    /**
     * Width over height of the start handle drawable, used to size all handles; it stays 1 when no
     * start drawable is given.
     */
    private float handleAspect = 1.0f;
    private Rect handleRect = new Rect();
    private boolean draggingStart = false;
    private boolean draggingEnd = false;
    private boolean draggingCenter = false;
    private float lastTouchX = -1;
    /**
     * Extra grab margin around the handles, 10dp in pixels.
     */
    private int touchSlop;
    private SeekClipListener clipListener;

    /**
     * Handle width in pixels, derived from the height; e.g. height 90 and aspect 0.5 give 60*0.5 =
     * 30.
     */
    private int handleWidth;
    private boolean simpleMode = false;

    private int progressWidth = 6;
    private int strokeWidth;

    /**
     * Converts startFraction and endFraction into handle pixels once the view has a width,
     * retrying every 50 ms until then. The track is the width minus two handles; e.g. width 500,
     * handle 30 and fractions 0.2 and 0.8 give track 440, startX 88 and endX 382. The resulting
     * range is then reported back to the clip listener.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            if(getWidth()>0){
                handleWidth = (int) (getHeight()*2/3*handleAspect);
                startX = (int) ((getWidth()-handleWidth*2)*startFraction);
                endX = (int) ((getWidth()-handleWidth*2)*endFraction+handleWidth);
                invalidate();
                int space = getWidth()-handleWidth*2;
                if(clipListener!=null){
                    clipListener.onRangeChanged((float)startX/(float)space,(float)(endX-handleWidth)/(float)space);
                }
            }else {
                postDelayed(layoutRunnable,50);
            }


        }
    };
    /**
     * Polls every 100 ms until the view has a size and so a cell count, then starts frame
     * extraction; the visible listener is notified as soon as extraction starts, before frames
     * arrive.
     */
    private Runnable preloadRunnable = new Runnable() {
        @Override
        public void run() {
            int count = getBitmapCount();
            if(count<=0){
                postDelayed(preloadRunnable,100);
            }else {
                setPreBitmaps(count);
                if(visibleListener!=null){
                    visibleListener.onBitmapsReady();
                }
            }
        }
    };

    public VGPreViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    /**
     * Reads the colours, marker width, mode and three handle drawables from the styleable by
     * index, and converts the 10dp slop and 2dp stroke to pixels. The typed array is recycled
     * last, so it must not be read after that.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VGPreViewSeekBar);
        progressColor = ta.getColor(4, 0xffaa66cc);
        progressWidth = (int) ta.getDimension(5,3);
        simpleMode = ta.getBoolean(3,false);
        startHandle = ta.getDrawable(1);
        endHandle = ta.getDrawable(2);
        centerHandle = ta.getDrawable(0);
        selectColor = ta.getColor(6, 0x88000000);
        touchSlop = DisplayUtil.dp2px(getContext(),10);
        strokeWidth = DisplayUtil.dp2px(getContext(),2);

        if (startHandle != null) {
            handleAspect = (float) startHandle.getIntrinsicWidth() / (float) startHandle.getIntrinsicHeight();
        }
        ta.recycle();
    }

    /**
     * Routes each gesture phase by mode: simple mode seeks to the touch position, while range mode
     * grabs, moves and releases handles. Returns true in every case so the view receives the rest
     * of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int w = getWidth();
        // Masking strips the pointer index bits from the action code before the switch.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if(simpleMode){
                    tapSeek(event, w);
                }else {
                    startDrag(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(simpleMode){
                    continueSeek(event, w);
                }else {
                    moveHandles(event);
                }
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if(simpleMode){
                    beginSeek(event, w);
                }else {
                    finishDrag();
                }
                lastTouchX = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                if(!simpleMode){
                    cancelDrag();
                }
                lastTouchX = -1;
                break;
            default:
                break;
        }
        return true;
    }

    private void cancelDrag() {
        draggingStart = false;
        draggingEnd = false;
        draggingCenter = false;
    }

    /**
     * Releases whichever handle was held; the range already reported while moving stays as it is.
     */
    private void finishDrag() {
        draggingStart = false;
        draggingEnd = false;
        draggingCenter = false;
    }

    /**
     * Applies a drag to the grabbed handle and reports the new range. The center handle moves the
     * whole span at its current width: distance is half the span, and the touch is clamped so
     * startX stays at 0 or more and endX at width minus handleWidth or less. The start and end
     * handles are clamped to the view edges and to each other, so the span can shrink to zero but
     * never invert.
     */
    private void moveHandles(MotionEvent event) {
        float touchX = event.getX();
        if (draggingCenter) {
            float distance = (endX - startX - handleWidth) / 2.0f;
            if (touchX - distance <= handleWidth) {
                touchX = handleWidth + distance;
            }

            if (touchX + distance >= getWidth() - handleWidth) {
                touchX = getWidth() - handleWidth - distance;
            }

            startX = (int) (touchX - distance - handleWidth);
            endX = (int) (touchX + distance);
            invalidate();
        } else {
            if(draggingStart){
                if(touchX<=0){
                    touchX = 0;
                }
                if(touchX+handleWidth>=endX){
                    touchX = endX-handleWidth;
                }
                startX = (int) touchX;
                invalidate();
            }
            if(draggingEnd){
                if(touchX>=getWidth()-handleWidth){
                    touchX = getWidth()-handleWidth;
                }
                if(touchX-handleWidth<=startX){
                    touchX = startX+handleWidth;
                }
                endX = (int) touchX;
                invalidate();
            }
        }
        // While a handle is held, the parent is asked not to intercept, so a scrolling container
        // does not take over the drag.
        if(draggingStart|| draggingEnd||draggingCenter){
            int space = getWidth()-handleWidth*2;
            if(clipListener!=null){
                clipListener.onRangeChanged(startX/(float)space,(endX-handleWidth)/(float)space);
            }
            ViewParent parent = getParent();
            if(parent!=null){
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }


    }

    /**
     * Picks which handle a touch grabs. The checks run center, start, end, and each hit clears the
     * others, so where zones overlap the end wins over the start and the start over the center.
     * The start zone reaches touchSlop left of its handle, the end zone touchSlop right of its
     * handle, and the center zone half a slop beyond each side of a handle-wide box at the span's
     * middle. A miss grabs nothing, so later moves change nothing.
     */
    private void startDrag(MotionEvent event) {
        float touchX = event.getX();
        float centerX = (startX+handleWidth+endX)/2f;
        if (touchX >= centerX - handleWidth / 2-touchSlop/2 && touchX <= centerX - (-handleWidth / 2)+touchSlop/2) {
            draggingCenter = true;
            draggingStart = false;
            draggingEnd = false;
        }
        if (touchX >= startX - touchSlop && touchX <= startX + handleWidth) {
            draggingStart = true;
            draggingEnd = false;
            draggingCenter = false;
        }
        if (touchX >= endX && touchX <= endX + handleWidth + touchSlop) {
            draggingEnd = true;
            draggingStart = false;
            draggingCenter = false;
        }

        if(draggingStart||draggingEnd||draggingCenter){
            ViewParent parent = getParent();
            if(parent!=null){
                parent.requestDisallowInterceptTouchEvent(true);
            }

        }


    }

    /**
     * On release, sets position to the touch fraction clamped to 0..1 and reports it with begin
     * true; with zero width it only redraws.
     */
    private void beginSeek(MotionEvent event, int w) {
        if (w > 0) {
            this.position = Math.max(0f, Math.min(1f, event.getX() / (float) w));
            if (actionListener != null) {
                actionListener.onSeekProgress(position, true);
            }
        }
        invalidate();
    }

    /**
     * On move, uses the same clamped fraction but reports it with begin false; e.g. x 150 on width
     * 600 gives 0.25, and x -20 gives 0.
     */
    private void continueSeek(MotionEvent event, int w) {
        if (w > 0) {
            this.position = Math.max(0f, Math.min(1f, event.getX() / (float) w));
            if (actionListener != null) {
                actionListener.onSeekProgress(position, false);
            }
        }
        invalidate();
    }

    /**
     * On press, signals onSeekBegin and then reports x divided by the width as the position, with
     * begin false.
     */
    private void tapSeek(MotionEvent event, int w) {
        if (actionListener != null) {
            actionListener.onSeekBegin();
        }
        if (w > 0) {
            this.position = event.getX() / (float) w;
            if (actionListener != null) {
                actionListener.onSeekProgress(position, false);
            }
        }
        invalidate();
    }

    /**
     * Only stores the fractions; layoutRunnable converts them after layout, and the handle
     * positions and clip callback follow from that.
     */
    public void setRange(float startOffsetPrecent, float endOffsetPrecent){
        this.startFraction = startOffsetPrecent;
        this.endFraction = endOffsetPrecent;
        post(layoutRunnable);
    }


    /**
     * Draws nothing until there is a size and at least one frame. Cells are two thirds of the
     * height wide and fill the middle two thirds vertically; cells past the last loaded frame
     * repeat the first frame, so the strip is filled while frames load. Simple mode then draws an
     * outline and a progress marker; range mode draws the dimmed selection, the three handles and
     * the outline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int bitmapCount = getBitmapCount();
        if (bitmapCount <= 0) {
            return;
        }
        int w = getWidth();
        int cellWidth = getHeight()*2/3;
        if(lastBitmapIndex==-1){
            return;
        }
        for (int index = 0;index<bitmapCount;index++){

            Bitmap bitmap = null;
            if(index<=lastBitmapIndex){
                bitmap = getBitmap(index);
            }else {
                bitmap = getBitmap(0);
            }


            if (bitmap == null || bitmap.isRecycled()) {

            }else {
                frameRect.set(index*cellWidth,getHeight()/6,(index+1)*cellWidth,getHeight()*5/6);
                canvas.drawBitmap(bitmap,null,frameRect,null);
            }



        }

        if(simpleMode){
            selectRect.set(strokeWidth/2,getHeight()/6,getWidth()-strokeWidth/2,getHeight()*5/6);

            paint.setColor(getResources().getColor(R.color.colorAccent));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRect(selectRect,paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressColor);

            int left = 0;

            // Keeps the whole marker inside the view; e.g. width 600, marker 6 and position 1 give
            // left 594 instead of 600.
            if((int)(position*w)+progressWidth>w){
                left = w-progressWidth;
            }else {
                left = (int)(position*w);
            }

            progressRect.set(left,0,left+progressWidth,getHeight());

            canvas.drawRect(progressRect,paint);

        }else {

            paint.setColor(selectColor);

            selectRect.set(startX+handleWidth,getHeight()/6,endX,getHeight()*5/6);
            canvas.drawRect(selectRect, paint);


            // Uses the same formula as layoutRunnable; if setRange never ran, the first draw puts
            // the handles at both ends.
            handleWidth = (int) (cellWidth * handleAspect);
            if (startX == -1) {
                startX = 0;
            }
            if (endX == -1) {
                endX = getWidth()-handleWidth;
            }

            // The center handle is a handle-wide box, one pixel wider on each side, centred on the
            // selected span.
            float centerX = (startX + handleWidth + endX) / 2.0f;
            handleRect.set((int) (centerX - handleWidth / 2- 1f), getHeight() / 6, (int) (centerX + handleWidth / 2 + 1f), getHeight() * 5 / 6);

            if (null != centerHandle) {
                centerHandle.setBounds(handleRect);
                centerHandle.draw(canvas);
            }


            handleRect.set(startX, getHeight() / 6, startX + handleWidth, getHeight() * 5 / 6);
            if (null != startHandle) {
                startHandle.setBounds(handleRect);
                startHandle.draw(canvas);
            }
            handleRect.set(endX, getHeight() / 6, endX + handleWidth, getHeight() * 5 / 6);
            if (null != endHandle) {
                endHandle.setBounds(handleRect);
                endHandle.draw(canvas);
            }

            selectRect.set(strokeWidth/2,getHeight()/6,getWidth()-strokeWidth/2,getHeight()*5/6);

            paint.setColor(getResources().getColor(R.color.colorAccent));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRect(selectRect, paint);
            paint.setStyle(Paint.Style.FILL);
        }

    }


    /**
     * Number of cells needed to cover the width, rounding up; e.g. height 90 gives cells 60 wide,
     * and width 500 needs 9 cells (8 full plus one partial). Returns zero before layout, which
     * both onDraw and preloadRunnable treat as not ready.
     */
    private int getBitmapCount() {
        int w = getWidth();
        int h = getHeight();

        if (w > 0 && h > 0) {
            int cellWidth = h*2/3;
            int cellCount ;
            if(w%cellWidth == 0){
                cellCount = w/cellWidth;
            }else {
                cellCount = w/cellWidth+1;
            }
            return cellCount;
        }
        return 0;
    }


    /**
     * Returns null for indexes past the loaded frames, and onDraw leaves those cells blank.
     */
    private Bitmap getBitmap(int index) {
        if (bitmaps == null || index >= bitmaps.size()) {
            return null;
        }

        return bitmaps.get(index);
    }

    /**
     * Appends one extracted frame on the main thread and advances lastBitmapIndex so onDraw shows
     * it; null or recycled frames are dropped and take no cell.
     */
    private void setPreBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        bitmaps.add(bitmap);
        lastBitmapIndex++;

        invalidate();
    }


    /**
     * Frames are extracted at the cell size, a square with sides two thirds of the view height.
     */
    private BitmapSize getBitmapSize() {
            return new BitmapSize(getHeight()*2/3,getHeight()*2/3);
    }



    public void setActionListener(SeekActionListener actionListener) {
        this.actionListener = actionListener;
    }


    public void setVisibleListener(SeekVisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }



    public void setClipListener(SeekClipListener clipListener) {
        this.clipListener = clipListener;
    }

    /**
     * Receives simple-mode scrubbing; begin is true only for the position reported when the finger
     * lifts.
     */
    public interface SeekActionListener {
        void onSeekBegin();

        void onSeekProgress(float position, boolean begin);
    }

    /**
     * Notified once frame extraction has been started.
     */
    public interface SeekVisibleListener{
        void onBitmapsReady();
    }

    /**
     * Receives the range as fractions of the space between the two handle margins.
     */
    public interface SeekClipListener{
        void onRangeChanged(float startOffset, float endoffset);
    }

    /**
     * 定义滑块位置  如果只是定位时间轴
     * @param position  必须大于等于0，且小于等于1
     */
    public void setSeekBarPosition(float position){
        if(position<0||position>1){
            return;
        }
        this.position = position;
        invalidate();
    }

    public float getSeekBarPosition(){
        return position;
    }

    /**
     * Accepts only non-null lists of equal length and otherwise keeps the old data. The lists are
     * stored as given, not copied, and are read later on an IO thread. New frames are appended to
     * any existing ones unless clearBitmaps runs first.
     */
    public void setData(List<String> paths, List<Long> durations){
        if(paths==null){
            return;
        }
        if(durations==null){
            return;
        }
        if(paths.size()!=durations.size()){
            return;
        }
        this.paths = paths;
        this.durations = durations;
        post(preloadRunnable);
    }

    /**
     * Extracts count frames spread evenly over the combined clip timeline: frame i is taken at
     * i/(count-1) of the total, which findClipAt maps to a clip and a time inside it. Extraction
     * runs on the IO scheduler and each frame reaches setPreBitmap on the main thread. Frames that
     * fail to extract are skipped, so the later frames shift left. The subscription is kept so
     * that clearBitmaps can stop it.
     */
    private void setPreBitmaps(final int count){
        final VGPreViewSeekBar.BitmapSize size = getBitmapSize();
        if (size == null||size.getWidth2()<=0|| size.getHeight2()<=0) {
            return;
        }
        final int width = size.getWidth2();
        final int height = size.getHeight2();
        final long totalDuration;
        long dur = -1;
        for(Long duration : durations){
            dur+=duration;
        }
        totalDuration = dur;
        preloadDisposable = Observable
                .create(new ObservableOnSubscribe<Bitmap>() {

                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> e) {

                        for (int i = 0; i < count; i++) {
                            // E.g. clips of 3000 and 5000 give a total of 7999, so with count 9
                            // the times are 0, 999, 1999 and so on up to 7999.
                            int time = (int) ((float)i/(float)(count-1)*totalDuration);
                            ClipPosition position = findClipAt(time);
                            if(position!=null){
                                Log.e("tag" ,position.index+ "   " + position.offsetMs + "  " + time);
                                // The time inside the clip is the timeline time minus the clip's
                                // start offset; e.g. time 3999 with a first clip of 3000 becomes
                                // 999 in the second clip.
                                Bitmap bitmap = VideoFrameUtils.extractFrame(paths.get(position.index), (int)(time-position.offsetMs),width,height);
                                if (null != bitmap) {
                                    e.onNext(bitmap);
                                }
                            }
                        }
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        setPreBitmap(bitmap);
                    }
                });
    }

    /**
     * Result of findClipAt: the clip index and the timeline offset where that clip begins.
     */
    public class ClipPosition{
        int index;
        long offsetMs;
    }

    /**
     * Target frame size passed to the extractor.
     */
    public class BitmapSize{
        int width;
        int height;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth2() {
            return width;
        }

        public int getHeight2() {
            return height;
        }
    }

    /**
     * Walks the running sum of durations and returns the first clip whose end lies after time;
     * e.g. durations 3000 and 5000 put time 2999 in clip 0 at offset 0 and time 3000 in clip 1 at
     * offset 3000. Returns null when time reaches the total or there are no clips, and that frame
     * is then skipped.
     */
    private ClipPosition findClipAt(int time){
        if(durations!=null&&durations.size()>0){
            long offet = 0;
            for(int index = 0;index<durations.size();index++){
                offet+=durations.get(index);
                if(offet>time){
                    ClipPosition position = new ClipPosition();
                    position.index = index;
                    position.offsetMs = offet-durations.get(index);
                    return position;
                }
            }
        }
        return null;
    }

    /**
     * Stops any running extraction first so that no frame arrives after the list is cleared. It
     * then recycles each live frame and resets lastBitmapIndex, so onDraw shows no strip until new
     * frames come in. Paths and durations are kept.
     */
    public void clearBitmaps(){
        if (preloadDisposable != null) {
            preloadDisposable.dispose();
            preloadDisposable = null;
        }
        for (Bitmap bitmap : bitmaps){
            if(bitmap==null||bitmap.isRecycled()){
                continue;
            }
            bitmap.recycle();
        }
        bitmaps.clear();
        lastBitmapIndex = -1;

    }

}
