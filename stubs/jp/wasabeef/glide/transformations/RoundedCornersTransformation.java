package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Stand-in for the rounded-corner Glide 3 transformation of the glide-transformations library,
 * whose Glide 3 versions are not served here: RoundedCornersTransformation(pool, radius, margin)
 * draws the image with corners of radius px, inset by margin px.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

  private final int radius;
  private final int margin;

  public RoundedCornersTransformation(BitmapPool pool, int radius, int margin) {
    super(pool);
    this.radius = radius;
    this.margin = margin;
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
    int width = source.getWidth();
    int height = source.getHeight();
    Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
    return result;
  }

  @Override
  public String getId() {
    return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ")";
  }
}
