/*
 * Robolectric test that WidgetHaqi is registered as an app widget provider, that its provider XML
 * names R.layout.widget_haqi as the initial layout, and that a widget created from that layout
 * shows "Hafidz".
 */
package com.elvenix.hafidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.widget.TextView;

import com.elvenix.hafidz.Activity.WidgetHaqi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetHaqiTest {

    @Test
    public void widgetIsOfferedAndShowsItsInitialLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        ComponentName provider = new ComponentName(context, WidgetHaqi.class);
        // The manifest must declare WidgetHaqi as a receiver for APPWIDGET_UPDATE within this
        // package.
        boolean updates = pm.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(context.getPackageName()), 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(WidgetHaqi.class.getName()));
        assertTrue(updates);

        ActivityInfo receiver = pm.getReceiverInfo(provider, PackageManager.GET_META_DATA);
        XmlResourceParser info = context.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips the document start and any other events up to the first element tag.
        while (info.next() != XmlResourceParser.START_TAG) { }
        assertEquals("appwidget-provider", info.getName());
        // Reads the attribute in the android namespace; it gives 0 if the attribute is absent.
        int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        assertEquals(R.layout.widget_haqi, layout);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(WidgetHaqi.class, layout);
        // The inflated widget's root view is cast to TextView, so the layout's root must be a
        // TextView.
        assertEquals("Hafidz", ((TextView) widgets.getViewFor(id)).getText().toString());
    }
}
