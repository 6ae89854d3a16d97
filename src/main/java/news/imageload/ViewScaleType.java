package news.imageload;

import android.widget.ImageView;

public enum ViewScaleType {
  /**
   * Scale the image down (preserving the aspect ratio) so that the entire image fits to view bounds
   */
  FIT_INSIDE,

  /**
   * Scale the image (preserving the aspect ratio) so that the image fills view bounds. If the image is larger then it
   * will be cropped
   */
  CROP;

  /** Defines appropriate value of view scale type for specified image view */
  public static ViewScaleType fromImageView(ImageView imageView) {
    // FIT_* and CENTER_INSIDE keep the whole image visible; CENTER, CENTER_CROP and MATRIX fall
    // through to CROP. A null view throws NullPointerException.
    switch (imageView.getScaleType()) {
      case FIT_CENTER:
      case FIT_XY:
      case FIT_START:
      case FIT_END:
      case CENTER_INSIDE:
        return FIT_INSIDE;
      default:
        return CROP;
    }
  }
}
