package news.image;

import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/** Display options of the news image loader: Universal Image Loader's DisplayImageOptions. */
public class DisplayOptions {
    final DisplayImageOptions options;

    DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public Builder cloneFrom(DisplayOptions other) {
            builder.cloneFrom(other.options);
            return this;
        }

        public Builder loadingImage(Drawable drawable) {
            builder.showImageOnLoading(drawable);
            return this;
        }

        public Builder emptyUriImage(Drawable drawable) {
            builder.showImageForEmptyUri(drawable);
            return this;
        }

        public Builder failImage(Drawable drawable) {
            builder.showImageOnFail(drawable);
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(builder.build());
        }
    }
}
