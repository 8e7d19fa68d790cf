/*
 * Image view that adds three things to AppCompatImageView: a centred hint text, optionally on a
 * filled circle, drawn only while no drawable is set; an optional rounded-corner clip around all
 * drawing; and sizing from either a fixed width-to-height ratio or, for CENTER_CROP with one exact
 * side, the drawable's aspect. The hint paint, its measured text width and the clip path are
 * shared state. The setters update that state and invalidate, onSizeChanged rebuilds the path for
 * the new bounds, and onMeasure, draw and onDraw read it. The setImageUrl overloads clear or
 * replace the current drawable, then hand the URL to the Universal Image Loader, whose options or
 * callbacks apply the loaded bitmap or a fail drawable.
 */
package priv.liten.v3_hbg_widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_utils.HBGDrawableUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.data.HBGWidgetConfig;

public class HBGImageView extends AppCompatImageView {

    /**
     * 文本背景样式
     */
    public enum HintBackgroundShape {
        /**
         * Only CIRCLE draws a background in onDraw; NONE draws none, and so does a null paint from
         * setHintBackground.
         */
        NONE, CIRCLE;
    }

    /**
     * 文本背景样式
     */
    private HintBackgroundShape mHintBackgroundShape = HintBackgroundShape.NONE;

    /**
     * 文本背景画笔
     */
    private Paint mHintBackgroundPaint = null;

    /**
     * 文本宽度边界
     */
    private int mHintTextBoundWidth = 0;

    /**
     * 文本画笔
     */
    private Paint mHintPaint = new Paint();

    /**
     * 提示文本
     */
    private CharSequence mHintText = "";

    /**
     * 宽高比
     */
    private float mRatio = 0F;

    /**
     * 裁剪圆角半径
     */
    private float mClipRadius = 0F;

    /**
     * 裁剪矩形
     */
    private RectF mClipRect = new RectF();

    /**
     * 裁剪路径
     */
    private Path mClipPath = new Path();

    public HBGImageView(Context context) {
        this(context, null);
    }

    public HBGImageView(Context context, AttributeSet attrs) {
        // Values missing from XML fall back to the theme attribute v3_hbg_imageViewStyle.
        this(context, attrs, R.attr.v3_hbg_imageViewStyle);
    }

    public HBGImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化画笔
        mHintPaint.setAntiAlias(true);
        // Set before the attributes are read so that getHintTextColor below returns gray as the
        // fallback when v3_hbg_hintTextColor is absent.
        mHintPaint.setColor(Color.GRAY);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HBGImageView, defStyle, 0);

        // 设置默认值
        {
            // Text is set before size so that setHintTextSize re-measures mHintTextBoundWidth with
            // the final size. If the size turns out unchanged, its early return keeps the width
            // measured here, which already used that size.
            setHintText(typedArray.getString(R.styleable.HBGImageView_v3_hbg_hintText));
            // A missing size falls back to 16sp converted to pixels, and it is passed as raw
            // pixels so it is not scaled a second time.
            setHintTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.HBGImageView_v3_hbg_hintTextSize, (int) HBGDimensionParseUtils.getPxBySp(16)));
            setHintTextColor(typedArray.getColor(R.styleable.HBGImageView_v3_hbg_hintTextColor, getHintTextColor()));
            // Ratio is width divided by height; 0 or a negative value turns ratio sizing off in
            // onMeasure.
            mRatio = typedArray.getFloat(R.styleable.HBGImageView_v3_hbg_ratio, mRatio);
        }

        typedArray.recycle();

        // 构建图层并清除颜色过滤
        Drawable drawable = HBGDrawableUtils.build(getDrawable());
        // The drawable from XML is rebuilt through HBGDrawableUtils.build and has its colour
        // filter cleared; with no drawable the view is left as it is.
        if (drawable != null) {
            drawable.setColorFilter(null);
            setImageDrawable(drawable);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports this class's name to accessibility services instead of the parent's.
        return HBGImageView.class.getName();
    }

    /**
     * 设置提示文字背景
     *
     * @param shape 形状
     * @param color 颜色
     */
    public void setHintBackground(HintBackgroundShape shape, @Nullable @ColorInt Integer color) {
        mHintBackgroundShape = shape;
        // A null color removes the paint, which turns the background off whatever the shape is.
        if (color != null) {
            // 生成一个画笔
            {
                mHintBackgroundPaint = new Paint();
                mHintBackgroundPaint.setColor(color);
                mHintBackgroundPaint.setAntiAlias(true);
            }
        } else {
            // 移除设置
            mHintBackgroundPaint = null;
        }

        invalidate();
    }

    /**
     * 获取提示文本
     *
     * @return 返回提示文本
     */
    public CharSequence getHintText() {
        return mHintText;
    }

    /**
     * 设置提示文本
     *
     * @param hintText 提示文本
     */
    public void setHintText(CharSequence hintText) {

        // Null is stored as an empty string, so mHintText is never null and onDraw's length check
        // always works.
        if (hintText == null) {
            hintText = "";
        }

        // 判断相同无需更新
        if (mHintText.equals(hintText)) {
            return;
        }

        mHintText = hintText;
        // Width is kept in whole pixels, rounded to nearest: a measured 37.6 becomes 38. It must
        // be recomputed whenever the text or its size changes, because onDraw centres the text
        // with it.
        mHintTextBoundWidth = (int) (mHintPaint.measureText(hintText, 0, hintText.length()) + 0.5F);

        // 无需重设大小,在计算时使用即可
        invalidate();
    }

    /**
     * 获取文字大小
     *
     * @return 返回文字大小
     */
    public float getHintTextSize() {
        return mHintPaint.getTextSize();
    }

    /**
     * 设置文字大小
     *
     * @param unit 单位
     * @param size 大小
     */
    public void setHintTextSize(int unit, float size) {

        // The size is truncated to whole pixels before it is compared and set, so 15.7px becomes
        // 15.
        int font = (int) HBGDimensionParseUtils.getPx(unit, size);

        // 判断相同无需更新
        if (mHintPaint.getTextSize() == font) {
            return;
        }

        // 设置字体大小
        mHintPaint.setTextSize(font);

        // 计算边界
        mHintTextBoundWidth = (int) (mHintPaint.measureText(mHintText, 0, mHintText.length()) + 0.5F);

        // 无需重设大小,在计算时使用即可
        invalidate();
    }

    /**
     * 获取文字颜色
     *
     * @return 返回当前文本颜色
     */
    @ColorInt
    public int getHintTextColor() {
        return mHintPaint.getColor();
    }

    /**
     * 设置文本颜色
     *
     * @param color 文本颜色
     */
    public void setHintTextColor(@ColorInt int color) {

        // 判断相同无需更新
        if (color == mHintPaint.getColor()) {
            return;
        }

        // 设置文字颜色
        mHintPaint.setColor(color);

        // 无需重设大小,在计算时使用即可
        invalidate();
    }

    /// 常用的图片加载相关

    public void setImageUrl(String url) {
        // Defaults to caching on disk.
        setImageUrl(url, true);
    }

    public void setImageUrl(String url, boolean cacheOnDisk) {
        // 清除当前的显示其他的
        setImageDrawable(null);
        // The drawable was cleared just before, so the old image doesn't stay on screen and the
        // hint is drawn while loading. The request asks for a target size of 1600 by 1600.
        HBGWidgetConfig.getImageLoader(getContext()).displayImage(
                url,
                new ImageViewAware(this),
                HBGWidgetConfig.getDisplayImageBuilder().cacheOnDisk(cacheOnDisk).build(),
                new ImageSize(1600, 1600),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    // A blank or whitespace-only URI skips setting the bitmap; otherwise the
                    // bitmap is wrapped with this view's resources and set.
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        /// 判断是不是有效的url,为空不做处理
                        if (HBGStringUtils.isEmpty(HBGStringUtils.getNoNull(s).trim())) {
                            return;
                        }

                        // 重新设置图层
                        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                },
                null
        );
    }

    public void setImageUrl(String url, Drawable onLoadingDrawable, Drawable onFailDrawable, boolean cacheOnDisk) {

        // url为null或为空时,赋值错误地址
        if (url == null || url.isEmpty()) {
            // A null or empty url is replaced by a fixed non-empty address, so the request still
            // goes through the loader with the loading and fail drawables in its options.
            url = "https://error.png";
        }

        // 先设置并重置
        setImageDrawable(onLoadingDrawable);

        // No listener is passed; the loading and fail drawables come only from the options built
        // here.
        HBGWidgetConfig.getImageLoader(getContext()).displayImage(
                url,
                new ImageViewAware(this),
                HBGWidgetConfig.getDisplayImageBuilder()
                        .showImageOnLoading(onLoadingDrawable)
                        .showImageOnFail(onFailDrawable)
                        .cacheOnDisk(cacheOnDisk)
                        .build(),
                new ImageSize(1600, 1600),
                null,
                null
        );

    }

    public void setImageUrl(String url, Drawable onLoadingDrawable, Drawable onFailDrawable) {
        // An empty url never reaches the loader; the fail drawable is shown at once.
        if (url == null || url.isEmpty()) {
            // 移除图片后直接设置加载失败的图片
            setImageDrawable(onFailDrawable);
            return;
        }

        // 先设置并重置
        setImageDrawable(onLoadingDrawable);

        // Shared default options are used, so the fail drawable is applied by the listener below
        // rather than by the options.
        HBGWidgetConfig.getImageLoader(getContext()).displayImage(
                url,
                new ImageViewAware(this),
                HBGWidgetConfig.getDisplayImageOptions(),
                new ImageSize(1600, 1600),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {}

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // The callback's view is cast only after the type check.
                        if (!(view instanceof ImageView)) {
                            return;
                        }
                        ((ImageView) view).setImageDrawable(onFailDrawable);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        /// 判断是不是有效的url
                        if (HBGStringUtils.isEmpty(HBGStringUtils.getNoNull(s).trim())) {
                            return;
                        }

                        // 重新设置图层
                        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {}
                },
                null
        );
    }

    /// 裁剪相关

    /**
     * 设置裁剪
     *
     * @param clipRadius 裁剪幅度
     */
    public void setClipRadius(float clipRadius) {
        // Negative radii are clamped to 0, which turns clipping off in draw.
        clipRadius = Math.max(clipRadius, 0F);

        // An equal radius returns early, skipping the path rebuild and redraw.
        if (mClipRadius == clipRadius) {
            return;
        }

        // 设置裁剪半径
        mClipRadius = clipRadius;

        // 重置路径
        resetClipPath();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rect follows the size even while clipping is off, so a later setClipRadius builds
        // the path for the right bounds.
        mClipRect.set(0, 0, w, h);
        if (mClipRadius > 0F) {
            resetClipPath();
        }
    }

    /**
     * 重置裁剪路径
     */
    private void resetClipPath() {
        mClipPath.reset();
        // Both corner axes use the same radius, so radius 20 rounds each corner of a 200 by 100
        // view with a 20-pixel arc.
        mClipPath.addRoundRect(mClipRect, mClipRadius, mClipRadius, Path.Direction.CW);
        mClipPath.close();
    }

    /**
     * 加入比例渲染
     *
     * @param widthMeasureSpec 宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final Drawable drawable = getDrawable();
        // 加载的图片宽高
        final int imageDrawableWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
        final int imageDrawableHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;

        // 判断比例
        if (mRatio > 0F) {
            if (widthSize > 0) {
                // 已知宽度,按比例设置高度
                int newHeight = (int) (widthSize / mRatio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
                // The specs are rewritten as EXACTLY and there is no return, so super.onMeasure at
                // the end measures again with these sizes. If both sizes are 0, the original specs
                // pass through unchanged.
                setMeasuredDimension(widthSize, newHeight);
            } else if (heightSize > 0) {
                // 已知高度,按比例设置宽度
                int newWidth = (int) (heightSize * mRatio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
                setMeasuredDimension(newWidth, heightSize);
            }
        } else if (imageDrawableWidth > 0 && imageDrawableHeight > 0 && getScaleType() == ScaleType.CENTER_CROP) {
            if (widthModel == MeasureSpec.EXACTLY && (heightModel == MeasureSpec.AT_MOST || heightModel == MeasureSpec.UNSPECIFIED)) {
                // Example: width 500 with 10 px side paddings leaves 480. An 800 by 600 drawable
                // gives 480 * 0.75 = 360, plus 20 vertical padding, so the height is 380 whatever
                // the height limit.
                final int paddingHorizontally = widthSize - getPaddingLeft() - getPaddingRight();
                setMeasuredDimension(
                        widthSize,
                        Math.max(0, getPaddingTop() + getPaddingBottom())
                                + (paddingHorizontally > 0 ? (int) (paddingHorizontally * ((float) imageDrawableHeight / imageDrawableWidth) + 0.5F) : 0)
                );
                // Returns so super.onMeasure does not overwrite the size just set.
                return;
            } else if ((widthModel == MeasureSpec.AT_MOST || widthModel == MeasureSpec.UNSPECIFIED) && heightModel == MeasureSpec.EXACTLY) {
                // Mirror case: the content height times width over height gives the width, rounded
                // to nearest, plus horizontal padding.
                final int paddingVertical = heightSize - getPaddingTop() - getPaddingBottom();
                setMeasuredDimension(
                        Math.max(0, getPaddingLeft() + getPaddingRight())
                                + (paddingVertical > 0 ? (int) (paddingVertical * ((float) imageDrawableWidth / imageDrawableHeight) + 0.5F) : 0),
                        heightSize
                );
                return;
            }
        }

        // Reached in every other case, including a drawable without a positive intrinsic size or a
        // scale type other than CENTER_CROP.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip wraps the whole of View.draw, so background, image, hint and foreground are all
        // cut to the rounded path.
        if (mClipRadius > 0F) {
            // 保存图层快照
            int saveCount = canvas.save();

            // 绘制圆角裁剪
            canvas.clipPath(mClipPath);
            super.draw(canvas);

            // 回退图层快照
            canvas.restoreToCount(saveCount);
            // The canvas was restored to its saved count first, so the clip doesn't carry over to
            // drawing done after this view.
            return;
        }

        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Drawable drawable = getDrawable();
        // Background and hint are drawn only while no drawable is set, so a loaded image hides
        // them.
        final boolean isHasDrawable = drawable != null;

        // 绘制背景
        if (!isHasDrawable && mHintBackgroundPaint != null) {
            switch (mHintBackgroundShape) {
                case CIRCLE: {
                    final int imgW = getWidth() - getPaddingStart() - getPaddingEnd();
                    final int imgH = getHeight() - getPaddingTop() - getPaddingBottom();

                    // The smaller content side is the circle's diameter, and radius >> 1 halves
                    // it: a 100 by 60 content area gives a circle of radius 30 centred in it.
                    final int radius = Math.min(imgW, imgH);

                    // 背景
                    if (radius > 0) {
                        canvas.drawCircle(
                                getPaddingStart() + (imgW >> 1),
                                getPaddingTop() + (imgH >> 1),
                                (radius >> 1),
                                mHintBackgroundPaint
                        );
                    }
                    break;
                }
            }
        }

        // 判断是否有文本,有则绘制
        if (!isHasDrawable && mHintText.length() > 0) {
            // 获取宽称高度
            final int imgW = getWidth();
            final int imgH = getHeight();

            mHintPaint.ascent();
            mHintPaint.descent();

            // Text is centred on the full view size, padding ignored. The baseline y is (height -
            // ascent - descent) / 2 with ascent negative: for height 100, ascent -30 and descent 8
            // it is (100 + 22) >> 1 = 61.
            canvas.drawText(
                    mHintText,
                    0,
                    mHintText.length(),
                    (imgW - mHintTextBoundWidth) >> 1,
                    (imgH + (int) (-mHintPaint.ascent() - mHintPaint.descent())) >> 1,
                    mHintPaint
            );
        }
    }
}
