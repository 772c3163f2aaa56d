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

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.svkj.music.as.R;

import g.d.a.h_2;
import g.d.a.q.f_2;
import g.d.a.q.j.e_2;
import g.i.a.a.p0.b;

/**
 * Image loader for the picture selector, built on Glide; each method starts a request bound to the
 * given context's lifecycle.
 */
public class GlideImageLoader implements b {

    public static GlideImageLoader instance;

    /**
     * Double-checked locking; the field is not volatile, so another thread may see a partly built
     * instance.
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

    /**
     * Loads the url as an animated GIF.
     */
    @Override
    public void a(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        h_2<GifDrawable> gifRequest = g.d.a.b.s(context).l();
        gifRequest.v0(url);
        gifRequest.s0(imageView);
    }

    /**
     * Thumbnail: decodes at 180x180, center-crops, at half thumbnail scale, with a placeholder
     * while loading.
     */
    @Override
    public void b(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        h_2<Bitmap> requestBuilder = g.d.a.b.s(context).j();
        requestBuilder.v0(url);
        h_2<Bitmap> b2 = requestBuilder.S(180, 180).f().a0(0.5f);
        // The custom target replaces the bitmap with a rounded-corner drawable instead of setting
        // it directly.
        b2.a(new f_2().T(R.drawable.picture_image_placeholder)).p0(new g.d.a.q.j.b(imageView) {
            @Override
            public void o(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // Radius is in pixels, not dp, so the visible rounding shrinks on dense screens.
                circularBitmapDrawable.setCornerRadius(8);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    @Override
    public void c(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        g.d.a.b.s(context).q(url).s0(imageView);
    }

    /**
     * Chooses between the plain ImageView and the long-image view once the size is known; the
     * listener is optional.
     */
    @Override
    public void d(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                  final SubsamplingScaleImageView longImageView, final g.i.a.a.t0.f_2 loadListener
    ) {
        h_2<Bitmap> requestBuilder = g.d.a.b.s(context).j();
        requestBuilder.v0(url);
        requestBuilder.p0(new e_2<Bitmap>(imageView) {
            @Override
            public void d(@Nullable Drawable errorDrawable) {
                super.d(errorDrawable);
                if (loadListener != null) {
                    loadListener.b();
                }
            }

            @Override
            public void e(@Nullable Drawable placeholder) {
                super.e(placeholder);
                if (loadListener != null) {
                    loadListener.a();
                }
            }

            @Override
            public void o(@Nullable Bitmap resource) {
                // Progress ends before the result is checked, so a null bitmap still clears it.
                if (loadListener != null) {
                    loadListener.b();
                }
                if (resource != null) {
                    // Exactly one of the two views stays visible; tall images go to the
                    // subsampling view.
                    boolean eqLongImg = g.i.a.a.b1.h_2.k(resource.getWidth(), resource.getHeight());
                    longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                    if (eqLongImg) {
                        // 加载长图
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        // Double tap zoom animates in 100 ms.
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(2);
                        longImageView.setDoubleTapZoomDpi(2);
                        // Starts at scale 0 and origin, letting the minimum scale type decide the
                        // initial fit.
                        longImageView.E0(g.i.a.a.c1.g.e_2.b(resource), new g.i.a.a.c1.g.f_2(0.0F, new PointF(0.0F, 0.0F), 0));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });
    }

    @Override
    public void e(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Plain 200x200 center-cropped image with the same placeholder.
        h_2<Drawable> b2 = g.d.a.b.s(context).q(url).S(200, 200).f();
        b2.a(new f_2().T(R.drawable.picture_image_placeholder)).s0(imageView);
    }
}
