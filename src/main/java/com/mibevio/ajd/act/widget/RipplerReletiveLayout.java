/*
 * Draws an expanding, fading circle over a RelativeLayout after each touch, and can hold back the
 * click listener until that circle has finished. onTouchEvent picks the centre and maximum radius
 * and sets animationRunning. Each draw call then paints one frame and posts runnable to request
 * the next, until timer * FRAME_RATE reaches DURATION and the counters reset. For rippleType 1 it
 * also captures the drawing cache into originBitmap and draws a growing circular crop of it over
 * the later part of the run. performClick and handler together delay the listener by DURATION +
 * 100 ms on a background thread, then call it on the handler's thread.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.mibevio.ajd.R;

public class RipplerReletiveLayout extends RelativeLayout {
    private View childView;
    private Paint paint;
    /**
     * FRAME_RATE is both the delay in ms between frames and the time each frame counts for, so a
     * run lasts DURATION / FRAME_RATE frames, e.g. 90 / 10 = 9 frames (timer 0 to 8) with the
     * defaults.
     */
    private int FRAME_RATE = 10;
    private int DURATION = 90;
    /**
     * onTouchEvent switches DURATION between these two: the configured duration for a press and
     * five times it for a move.
     */
    public int durationShort;
    public int durationLong;
    private int PAINT_ALPHA = 100;
    private Handler canvasHandler;
    private float radiusMax = 0;
    private boolean animationRunning = false;
    private Integer rippleType;
    private int WIDTH;
    private int HEIGHT;
    private boolean immediateClick = false;
    public View.OnClickListener mClickListener;
    private int rippleColor;
    private Bitmap originBitmap;
    private int ripplePadding;
    private GestureDetector gestureDetector;
    private boolean enable = true;
    private int timer = 0;
    /**
     * timerEmpty counts frames of the rippleType 1 bitmap reveal, and durationEmpty is the time
     * left when that reveal began; -1 means it has not begun in this run.
     */
    private int timerEmpty = 0;
    private int durationEmpty = -1;
    private Boolean hasToZoom;
    private Boolean isCentered;
    /**
     * Ripple centre in view pixels, -1 until the first touch sets it.
     */
    private float x = -1;
    private float y = -1;
    private float zoomScale;
    private int zoomDuration;
    private ScaleAnimation scaleAnimation;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Posted from draw after each frame, so the next frame is drawn about FRAME_RATE ms
            // later.
            invalidate();
        }
    };

    /**
     * init() runs here with no attributes, so views built only from a Context use the defaults.
     */
    public RipplerReletiveLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RipplerReletiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RipplerReletiveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In a layout editor no attributes, paint or handler are set up, and the fields keep their
        // initial values.
        if (isInEditMode()) {
            return;
        }

        // Attributes are read by index from the RippleView styleable, and each default applies
        // when that attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        rippleColor = a.getColor(4, getResources().getColor(R.color.dark_blue));
        rippleType = a.getInt(6, 2);
        hasToZoom = a.getBoolean(8, false);
        isCentered = a.getBoolean(5, false);
        immediateClick = a.getBoolean(9, false);
        enable = a.getBoolean(10, true);
        DURATION = a.getInteger(2, DURATION);
        // DURATION is read first, so both derived values follow the attribute, e.g. 90 gives 90
        // and 450.
        durationShort = DURATION;
        durationLong = DURATION * 5;
        FRAME_RATE = a.getInteger(1, FRAME_RATE);
        PAINT_ALPHA = a.getInteger(0, PAINT_ALPHA);
        ripplePadding = a.getDimensionPixelSize(7, 0);

        canvasHandler = new Handler();

        zoomScale = a.getFloat(11, 1.03f);
        zoomDuration = a.getInt(3, 200);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
        // setAlpha must follow setColor, because setColor replaces the alpha with the colour's
        // own.
        paint.setAlpha(PAINT_ALPHA);

        // ViewGroups skip their own drawing by default, and without this the ripple would never be
        // painted.
        setWillNotDraw(false);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        setDrawingCacheEnabled(true);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        childView = child;
        super.addView(child, index, params);
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the circle lands on top of them.
        super.draw(canvas);
        if (animationRunning) {
            // The run ends here; the counters reset and one more invalidate redraws the view
            // without the circle.
            if (DURATION <= timer * FRAME_RATE) {
                animationRunning = false;
                timer = 0;
                durationEmpty = -1;
                timerEmpty = 0;
                invalidate();
            } else {
                canvasHandler.postDelayed(runnable, FRAME_RATE);
                if (timer == 0) {
                    canvas.save();
                }
                // The radius grows linearly with elapsed time, e.g. radiusMax 200, FRAME_RATE 10,
                // DURATION 90 at timer 3 gives 200 * 30 / 90 ≈ 66.7.
                canvas.drawCircle(x, y, (radiusMax) * (((float) timer * FRAME_RATE) / DURATION), paint);
                // The paint carries this colour and its alpha into the bitmap draw below;
                // rippleColor is restored after it.
                paint.setColor(getResources().getColor(android.R.color.darker_gray));

                // The reveal begins once more than 40% has elapsed; with 10 and 90 that is timer 4
                // (40 / 90 ≈ 0.44), giving durationEmpty = 90 - 40 = 50.
                if (rippleType == 1 && originBitmap != null && (((float) (timer) * FRAME_RATE) / DURATION) > 0.4f) {
                    if (durationEmpty == -1) {
                        durationEmpty = DURATION - (timer * FRAME_RATE);
                    }

                    timerEmpty++;
                    // timerEmpty is incremented first, so with durationEmpty 50 the reveal radius
                    // runs from radiusMax * 10 / 50 at timer 4 to the full radiusMax at timer 8.
                    Bitmap tmpBitmap = getCircleBitmap((int) ((radiusMax) * (((float) (timerEmpty) * FRAME_RATE) / (durationEmpty))));
                    canvas.drawBitmap(tmpBitmap, 0, 0, paint);
                    // A new bitmap is built every frame, so each one is recycled as soon as it has
                    // been drawn.
                    tmpBitmap.recycle();
                }

                paint.setColor(rippleColor);

                if (rippleType == 1) {
                    // This alpha applies to the next frame's circle; for type 1 it holds until 60%
                    // has elapsed, then falls with reveal progress, e.g. alpha 100 with timerEmpty
                    // 3 of 50 ms gives 100 - 100 * 30 / 50 = 40.
                    if ((((float) (timer) * FRAME_RATE) / DURATION) > 0.6f) {
                        paint.setAlpha((int) (PAINT_ALPHA - ((PAINT_ALPHA) * (((float) (timerEmpty) * FRAME_RATE) / (durationEmpty)))));
                    } else {
                        paint.setAlpha(PAINT_ALPHA);
                    }
                } else {
                    // Other types fade linearly with total progress, e.g. timer 3 of 90 ms gives
                    // 100 - 100 * 30 / 90 = 66.
                    paint.setAlpha((int) (PAINT_ALPHA - ((PAINT_ALPHA) * (((float) (timer) * FRAME_RATE) / DURATION))));
                }

                timer++;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        WIDTH = w;
        HEIGHT = h;

        // The zoom pivots on the view centre and plays once in reverse, so it scales up and then
        // back.
        scaleAnimation = new ScaleAnimation(1.0f, zoomScale, 1.0f, zoomScale, (w / 2), (h / 2));
        scaleAnimation.setDuration(zoomDuration);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the event first, and its result is returned unchanged.
        boolean superOnTouchEvent=super.onTouchEvent(event);
        // A touch while a ripple runs, or while disabled, does not restart it.
        if (!animationRunning && enable) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                DURATION = durationShort;
            }
            // A MOVE only reaches here after the ripple started by DOWN has ended; other actions
            // such as UP keep the previous DURATION.
            if(event.getActionMasked() == MotionEvent.ACTION_MOVE){
                DURATION = durationLong;
            }
            if (hasToZoom) {
                startAnimation(scaleAnimation);
            }
            // For a 300x120 view with padding 10, rippleType 2 gives 300 - 10 = 290, and any other
            // type gives 150 - 10 = 140.
            radiusMax = Math.max(WIDTH, HEIGHT);
            if (rippleType != 2) {
                radiusMax /= 2;
            }
            radiusMax -= ripplePadding;
            // Type 1 is always centred, since its bitmap crop is drawn around x and y.
            if (isCentered || rippleType == 1) {
                x = getMeasuredWidth() / 2;
                y = getMeasuredHeight() / 2;
            } else {
                x = event.getX();
                y = event.getY();
            }

            animationRunning = true;

            // The cache is captured once, on the first type 1 touch, and kept for later ripples.
            if (rippleType == 1 && originBitmap == null) {
                originBitmap = getDrawingCache(true);
            }
            Log.v("1","ppppppppp");
            invalidate();
        }
        return superOnTouchEvent;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
        super.setOnClickListener(l);
    }

    @Override
    public boolean performClick() {
        // When immediateClick is false, the listener waits for the ripple: true is returned once
        // it is scheduled, and false when there is no listener.
        if (enable && !immediateClick) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            if (mClickListener != null) {
                // Delay the click until the ripple has finished
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // DURATION is read when the thread starts, e.g. 90 gives a 190 ms
                            // wait.
                            Thread.sleep(DURATION + 100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The message hands the call to the handler's thread, so the sound and the
                        // listener run there, not on this worker thread.
                        handler.sendEmptyMessage(1);
                    }
                }).start();

                return true;
            }
            return false;
        } else {
            return super.performClick();
        }
    }

    /**
     * Created without a Looper, it binds to the thread that constructs the view; the message
     * content is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mClickListener.onClick(RipplerReletiveLayout.this);
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptHoverEvent(ev);
    }


    /**
     * Draws a circle on a transparent bitmap the size of originBitmap, then uses SRC_IN so that
     * only the part of originBitmap inside the circle is kept; rect is both source and
     * destination, so nothing shifts, and callers must recycle the result.
     */
    private Bitmap getCircleBitmap(int radius) {
        final Bitmap output = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(x, y, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originBitmap, rect, rect, paint);
        return output;
    }

}
