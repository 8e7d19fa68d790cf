/*
 * Wraps existing Android and java.util objects in small fluent builders whose setters call
 * straight through to the wrapped object and return the builder for chaining. Each getBuilder
 * overload picks the builder by the argument's static type. build() hands back the very instance
 * passed in, already modified, so no copy is made and changes are visible to anyone else holding
 * it. ColorStateListBuilder and the no-argument BundleBuilder are created with new instead.
 */
package priv.liten.v3_hbg_utils;

import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import java.util.Calendar;
import java.util.Map;

public class HBGBuilderUtils {
    public static IntentFilterBuilder getBuilder(IntentFilter content) {
        return new IntentFilterBuilder(content);
    }

    /**
     * The type parameter keeps the Paint subclass, so build() returns T, for example a TextPaint,
     * without a cast.
     */
    public static <T extends Paint> PaintBuilder<T> getBuilder(T content) {
        return new PaintBuilder<>(content);
    }

    public static AnimationBuilder getBuilder(Animation content) {
        return new AnimationBuilder(content);
    }

    public static BundleBuilder getBuilder(Bundle content) {
        return new BundleBuilder(content);
    }

    public static CalendarBuilder getBuilder(Calendar content) {
        return new CalendarBuilder(content);
    }

    public static SparseIntArrayBuilder getBuilder(SparseIntArray content) {
        return new SparseIntArrayBuilder(content);
    }

    public static <TKey, TVal> MapBuilder<TKey, TVal> getBuilder(Map<TKey, TVal> content) {
        return new MapBuilder<>(content);
    }

    public static abstract class AbstractBuilder<T> {
        public abstract T build();
    }

    public static class Builder<T> extends AbstractBuilder<T> {
        /**
         * The wrapped object that subclasses mutate in place and build() returns.
         */
        protected T mContent;

        public Builder(T content) {
            this.mContent = content;
        }

        @Override
        public T build() {
            return mContent;
        }
    }

    public static class IntentFilterBuilder extends Builder<IntentFilter> {
        public IntentFilterBuilder(IntentFilter content) {
            super(content);
        }

        public IntentFilterBuilder addAction(String action) {
            mContent.addAction(action);
            return this;
        }
    }

    public static class PaintBuilder<T extends Paint> extends Builder<T> {
        public PaintBuilder(T content) {
            super(content);
        }

        public PaintBuilder<T> setColor(int color) {
            mContent.setColor(color);
            return this;
        }

        public PaintBuilder<T> setXfermode(PorterDuffXfermode porterDuffXfermode) {
            mContent.setXfermode(porterDuffXfermode);
            return this;
        }

        public PaintBuilder<T> setAntiAlias(boolean aa) {
            mContent.setAntiAlias(aa);
            return this;
        }

        public PaintBuilder<T> setTextSize(float textSize) {
            mContent.setTextSize(textSize);
            return this;
        }

        public PaintBuilder<T> setStrokeWidth(float width) {
            mContent.setStrokeWidth(width);
            return this;
        }

        public PaintBuilder<T> setTextAlign(Paint.Align align) {
            mContent.setTextAlign(align);
            return this;
        }

        public PaintBuilder<T> setStyle(Paint.Style style) {
            mContent.setStyle(style);
            return this;
        }
    }

    public static class AnimationBuilder extends Builder<Animation> {
        public AnimationBuilder(Animation content) {
            super(content);
        }

        public AnimationBuilder setDuration(long durationMillis) {
            mContent.setDuration(durationMillis);
            return this;
        }

        public AnimationBuilder setRepeatCount(int repeatCount) {
            mContent.setRepeatCount(repeatCount);
            return this;
        }

        public AnimationBuilder setAnimationListener(Animation.AnimationListener listener) {
            mContent.setAnimationListener(listener);
            return this;
        }

        public AnimationBuilder setInterpolator(Interpolator i) {
            mContent.setInterpolator(i);
            return this;
        }

        public AnimationBuilder setFillAfter(boolean fillAfter) {
            mContent.setFillAfter(fillAfter);
            return this;
        }
    }

    public static class BundleBuilder extends Builder<Bundle> {
        /**
         * Starts from a fresh empty Bundle.
         */
        public BundleBuilder() {
            this(new Bundle());
        }

        public BundleBuilder(Bundle content) {
            super(content);
        }

        /**
         * Takes only string values; a later put with the same key replaces the earlier one.
         */
        public BundleBuilder put(String key, String value) {
            mContent.putString(key, value);
            return this;
        }
    }

    public static class ColorStateListBuilder extends Builder<ColorStateList> {
        public ColorStateListBuilder(ColorStateList content) {
            super(content);
        }

        /**
         * A null content becomes ColorStateList.valueOf(defaultValue), one color used for every
         * state.
         */
        public ColorStateListBuilder(ColorStateList content, int defaultValue) {
            super(content == null ? ColorStateList.valueOf(defaultValue) : content);
        }

        /**
         * Falls back to defaultValue when content is null; that fallback may itself be null.
         */
        public ColorStateListBuilder(ColorStateList content, ColorStateList defaultValue) {
            super(content == null ? defaultValue : content);
        }
    }

    public static class CalendarBuilder extends Builder<Calendar> {
        public CalendarBuilder(Calendar content) {
            super(content);
        }

        /**
         * Calendar.add carries into larger fields and clamps the day, so the 31st plus one month
         * lands on the next month's last day when that month is shorter; negative counts go back.
         */
        public CalendarBuilder addMonth(int month) {
            build().add(Calendar.MONTH, month);
            return this;
        }

        /**
         * Day 31 of a 31-day month plus one day rolls into day 1 of the next month, carrying into
         * the year the same way.
         */
        public CalendarBuilder addDay(int day) {
            build().add(Calendar.DATE, day);
            return this;
        }
    }

    public static class SparseIntArrayBuilder extends Builder<SparseIntArray> {
        public SparseIntArrayBuilder(SparseIntArray content) {
            super(content);
        }

        /**
         * SparseIntArray.append is fastest when keys arrive in increasing order; an out-of-order
         * key is still placed correctly, and an existing key has its value replaced.
         */
        public SparseIntArrayBuilder append(int key, int value) {
            mContent.append(key, value);
            return this;
        }
    }

    public static class MapBuilder<TKey, TVal> extends Builder<Map<TKey, TVal>> {
        public MapBuilder(Map<TKey, TVal> content) {
            super(content);
        }

        /**
         * Map.put replaces any earlier value for an equal key; null keys or values work only if
         * the Map type allows them.
         */
        public MapBuilder<TKey, TVal> put(TKey key, TVal value) {
            mContent.put(key, value);
            return this;
        }
    }
}
