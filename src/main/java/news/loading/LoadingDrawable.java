/*
 * Pull-header loading indicator that animates by swapping frame images looked up by name. A
 * repeating ValueAnimator feeds progress from 0 to 1 into setProgress, which picks a frame
 * resource and invalidates. draw then decodes that frame and paints it, shifted vertically by
 * offsetY, which shiftOffset accumulates.
 */
package news.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.TypedValue;

import com.mob.newssdk.R;
import com.mob.newssdk.utils.AppContext;

/**
 * Loading indicator that draws animation frames looked up from drawable resources.
 */
class LoadingDrawable extends BaseLoadingDrawable {

  /**
   * Progress in [0,1) maps onto frames 0 through 34.
   */
  private static final int N_FRAMES = 35;
    private int height;
  private int frameResId = R.drawable.loading_anim_img_00;
  private int frameWidth = dpToPx(45);
  private int frameHeight = dpToPx(45);
  private ColorFilter colorFilter;
  private Paint paint = new Paint();
    ValueAnimator animator=ValueAnimator.ofFloat(0, 1);
    private Bitmap currentFrame;
    /**
     * Vertical translation used in draw. It starts from the header's final offset and height, then
     * moves by each shiftOffset delta.
     */
    private int offsetY =-height-(getPullHeader().getFinalOffset()-height)/2;

    public LoadingDrawable(Context context, PullHeader pullHeader) {
        super(context, pullHeader);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

  @Override public void setProgress(float progress) {
    frameResId =frameIdForProgress(progress);
    invalidateSelf();
  }

  @Override
  public void setTint(int tintColor){
    // SRC_ATOP keeps each frame's alpha and replaces its colour with the tint. No redraw is
    // requested here, so the tint appears on the next draw.
    colorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
  }

  @Override public void draw(Canvas canvas) {
      canvas.translate(0,offsetY);
    paint.setColorFilter(colorFilter);
      currentFrame = Bitmap.createBitmap(BitmapFactory.decodeResource(AppContext.get().getResources(), frameResId));
      final int centre = getBounds().centerX();
      // RGB_565 frames are copied to ARGB_8888 so that they carry an alpha channel.
      if(currentFrame.getConfig()== Bitmap.Config.RGB_565){
          currentFrame=convertToArgb(currentFrame);
      }

      // The left edge is the bounds centre minus half the frame width. The top is one eighth of
      // the frame height, e.g. 11 px when 45 dp is 90 px.
      canvas.drawBitmap(currentFrame,centre - frameWidth / 2, frameHeight / 8, paint);
  }

    @Override
    public int getOpacity() {
       return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void onPixels(int[] pixels) {
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The centre is half the width, e.g. 100 for left 0 and right 200, and the bounds become a
        // span height wide around it.
        final int centerX = (right - left) / 2;
        final int halfHeight = height / 2;
        super.setBounds(centerX - halfHeight, top, centerX + halfHeight, top + height);
    }

    @Override public void start() {
        // Cancelling first stops the previous loop before startLoop replaces the animator, so two
        // loops never drive setProgress at once.
        animator.cancel();
        startLoop();
    }

  @Override
  public void stop(){
      animator.cancel();
  }

    private int frameIdForProgress(float progress) {
        // Progress 0.5 gives frame 17, named loading_anim_img_17. Progress 0.2 gives 7, padded to
        // loading_anim_img_07. Progress 1.0 wraps to frame 0.
        int frame = (int) (progress * N_FRAMES) % N_FRAMES;
        frame = frame < 0 ? 0 : frame;
        frame = frame > N_FRAMES ? N_FRAMES : frame;
        StringBuilder frameName = new StringBuilder();
        frameName.append("loading_anim_img_");
        if (frame < 10) {
            frameName.append("0").append(frame);
        } else {
            frameName.append(frame);
        }

        return AppContext.get().getResources().getIdentifier(frameName.toString(), "drawable", AppContext.get().getPackageName());
    }

    public void startLoop(){
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // One pass through the 35 frames takes 1500 ms, about 23 frames a second.
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setProgress(value);
            }
        });
        animator.start();
    }

    @Override
    public void shiftOffset(int deltaY) {
        offsetY+=deltaY;
        invalidateSelf();
    }

    private static Bitmap convertToArgb(Bitmap bitmap) {
        // Pixels are copied as packed ARGB ints, so width times height ints are held at once.
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        newBitmap.setPixels(pixels, 0, newBitmap.getWidth(), 0, 0, newBitmap.getWidth(),
                newBitmap.getHeight());
        return newBitmap;
    }
}
