/*
 * App widget provider whose onUpdate does nothing, so placed widgets get no content or refresh
 * from this class.
 */
package com.elvenix.hafidz.Activity;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetHaqi extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
	}
	}
