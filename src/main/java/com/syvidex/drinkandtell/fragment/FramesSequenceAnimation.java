/*
 * Plays an array of drawable frames into an ImageView at a fixed rate, decoding each frame into
 * one reusable bitmap. start posts a runnable to a Handler, and the runnable posts itself again on
 * each tick. stop only clears a flag that the runnable checks on its next tick. When the run ends
 * because it was stopped, the view was collected or the frame index reached 30, a set
 * FragmentSplash listener gets finished() exactly once, guarded by didCallStop. The Handler is
 * created with the object, so construction must happen on a thread with a Looper, where the ticks
 * then run.
 */
package com.syvidex.drinkandtell.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

class FramesSequenceAnimation {
    private int mDelayMillis;
    private int[] mFrames;
    private int mIndex;
    private boolean mShouldRun;
    private boolean mIsRunning;
    private SoftReference<ImageView> mSoftReferenceImageView;
    private BitmapFactory.Options mBitmapOptions;
    FragmentSplash.FragmentSplashListener fragmentSplashListener;

    private Bitmap mBitmap = null;
    boolean didCallStop = false;
    private Handler mHandler = new Handler();

    /**
     * Integer division: fps 30 gives a 33 ms delay, and fps 0 throws ArithmeticException.
     */
    public FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
        mFrames = frames;
        mIndex = -1;
        mSoftReferenceImageView = new SoftReference<>(imageView);
        mShouldRun = false;
        mIsRunning = false;
        mDelayMillis = 1000 / fps;

        // The first frame is shown at once, and its drawable must be a BitmapDrawable for the cast
        // below.
        imageView.setImageResource(mFrames[0]);

        // Create a reusable bitmap sized like the first frame, into which the frames get decoded.
        final Bitmap bmp =
                ((BitmapDrawable)imageView.getDrawable()).getBitmap();
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        final Bitmap.Config conf = bmp.getConfig();
        mBitmap = Bitmap.createBitmap(width, height, conf);
        mBitmap.setHasAlpha(true);
        mBitmapOptions = new BitmapFactory.Options();
        // Decodes write into mBitmap, so frames have to be compatible with the first frame's size
        // and config; a decode that fails falls back to setImageResource below.
        mBitmapOptions.inBitmap = mBitmap;
        mBitmapOptions.inMutable = false;
        mBitmapOptions.inSampleSize = 1;
    }

    /**
     * Advances before reading, so the first call moves from -1 to index 0; past the end it returns
     * -1.
     */
    private int getNext() {
        mIndex++;
        if(mIndex >= mFrames.length) {
            return -1;
        }
        return mFrames[mIndex];
    }

    /**
     * A call while a run is active only sets mShouldRun again, so a started animation is not
     * posted twice.
     */
    public synchronized void start() {
        mShouldRun = true;
        if (mIsRunning) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final ImageView imageView = mSoftReferenceImageView.get();
                if (!mShouldRun || imageView == null) {
                    mIsRunning = false;
                    if(fragmentSplashListener != null) {
                        // stop() clears mShouldRun, and didCallStop makes sure finished() fires
                        // once even if this path and the index check both run.
                        stop();
                        if(!didCallStop) {
                            didCallStop = true;
                            fragmentSplashListener.finished();

                        }

                    }

                    return;
                }

                mIsRunning = true;
                // The next tick is scheduled before drawing. While the view isn't shown, ticks
                // continue without advancing the index.
                mHandler.postDelayed(this, mDelayMillis);

                if (imageView.isShown()) {
                    final int next = getNext();

                    // The index reaches 30 on the 31st visible tick, so the frame at index 30 is
                    // never drawn.
                    if(mIndex == 30) {
                        if(fragmentSplashListener != null) {
                            stop();
                            if(!didCallStop) {
                                didCallStop = true;
                                fragmentSplashListener.finished();

                            }

                        }
                        return;
                    }
                    if (mBitmap != null) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeResource(imageView.getResources(), next, mBitmapOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(next);
                            mBitmap.recycle();
                            mBitmap = null;
                        }
                    } else {
                        imageView.setImageResource(next);
                    }
                }
            }
        };

        mHandler.post(runnable);
    }

    /**
     * The runnable sees the cleared flag on its next tick, then ends and notifies the listener.
     */
    public synchronized void stop() {
        mShouldRun = false;
    }
}
