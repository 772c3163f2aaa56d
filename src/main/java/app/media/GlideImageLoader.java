/*
 * Implements the picture selector library's ImageEngine with Glide, so the selector's GIFs, folder
 * covers, grid thumbnails and previews all load through one shared loader. Preview loading decodes
 * to a Bitmap first, then shows it in either a plain ImageView or a SubsamplingScaleImageView
 * depending on the image's proportions, and reports progress through the optional
 * OnImageCompleteCallback. Grid and folder images are cropped to fixed sizes and show a
 * placeholder while they load.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.svkj.music.as.R;

public class GlideImageLoader implements ImageEngine {

    public static GlideImageLoader instance;

    /**
     * Double-checked locking: the synchronized block is entered only while the instance is still
     * null, and the inner check keeps two racing threads from each creating one.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asGif makes Glide decode the url as an animated GifDrawable rather than a static image.
        RequestBuilder<GifDrawable> gifRequest = Glide.with(context).asGif();
        gifRequest.load(url);
        gifRequest.into(imageView);
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(url);
        // The 180x180 override multiplied by the 0.5 size multiplier gives a 90x90 decode,
        // center-cropped, which keeps folder covers small.
        RequestBuilder<Bitmap> thumbnailRequest = requestBuilder.override(180, 180).centerCrop().sizeMultiplier(0.5f);
        thumbnailRequest.apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(new BitmapImageViewTarget(imageView) {
            @Override
            public void setResource(Bitmap resource) {
                // Overriding setResource rounds the corners: the bitmap is wrapped in a
                // RoundedBitmapDrawable with an 8-pixel radius instead of being set directly.
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                roundedDrawable.setCornerRadius(8);
                imageView.setImageDrawable(roundedDrawable);
            }
        });
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                  final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback loadListener
    ) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(url);
        // A custom ImageViewTarget lets the load lifecycle drive the callback's loading indicator
        // and lets the bitmap's shape be checked before a view is chosen.
        requestBuilder.into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (loadListener != null) {
                    loadListener.onHideLoading();
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (loadListener != null) {
                    loadListener.onShowLoading();
                }
            }

            @Override
            public void setResource(@Nullable Bitmap resource) {
                // The indicator is hidden before the null check, so it is cleared even when no
                // bitmap arrives.
                if (loadListener != null) {
                    loadListener.onHideLoading();
                }
                if (resource != null) {
                    boolean isLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                    // Exactly one of the two views stays visible: the scaling view for long
                    // images, the plain ImageView otherwise.
                    longImageView.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(isLongImage ? View.GONE : View.VISIBLE);
                    if (isLongImage) {
                        // 加载长图
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        longImageView.setDoubleTapZoomDpi(2);
                        // cachedBitmap hands over the already decoded bitmap rather than a file or
                        // uri, and the initial state is scale 0, center (0,0), orientation 0.
                        longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0.0F, new PointF(0.0F, 0.0F), SubsamplingScaleImageView.ORIENTATION_0));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });
    }

    /**
     * The same as the form above, without a load listener.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView) {
        // Passing null makes the five-argument form skip every loading notification.
        loadImage(context, url, imageView, longImageView, null);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid cells decode at 200x200 with center crop and, unlike folder covers, keep square
        // corners and use no size multiplier.
        RequestBuilder<Drawable> gridRequest = Glide.with(context).load(url).override(200, 200).centerCrop();
        gridRequest.apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(imageView);
    }
}
