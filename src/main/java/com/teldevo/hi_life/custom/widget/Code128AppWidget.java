/*
 * Shows a Code 128 barcode in a home-screen widget. onUpdate passes each widget id to
 * updateAppWidget. That method reads the stored code from the application's HiLifeManager, draws
 * it with createCode128 and hands the RemoteViews to AppWidgetManager.
 */
package com.teldevo.hi_life.custom.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;

import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;

/**
 * Implementation of App Widget functionality.
 */
public class Code128AppWidget extends AppWidgetProvider
{

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        RemoteViews views;
        // The code is read again on every call, so each update shows whatever value is stored at
        // that moment.
        String strWidgetCode128 = HiLifeApplication.instance().getHiLifeManager().getWidgetCode128();

        // The test is against the four-letter text "null", not a null reference. That text selects
        // the widget_code128_null layout, which gets no image and no text.
        if (!strWidgetCode128.equals("null")) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_code128);
            views.setImageViewBitmap(R.id.image_code128, createCode128(strWidgetCode128));
            views.setTextViewText(R.id.text_number, strWidgetCode128);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_code128_null);
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context)
    {
    }

    @Override
    public void onDisabled(Context context)
    {
    }

    public static Bitmap createCode128(String strNumber)
    {
        // Both sizes come from getPxByDp and are cast to int, dropping any fraction. The BitMatrix
        // and the Bitmap use the same width and height, which keeps the copy loop below in bounds.
        final int width = (int) HBGDimensionParseUtils.getPxByDp(320f);
        final int height = (int) HBGDimensionParseUtils.getPxByDp(40f);

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(strNumber, BarcodeFormat.CODE_128, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // Copies the matrix one pixel at a time, so a 640 by 80 result means 51,200 setPixel
            // calls.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // On an encode failure this returns null, and updateAppWidget passes that null
            // straight to setImageViewBitmap.
            return null;
        }
    }
}
