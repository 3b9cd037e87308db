/*
 * Widget provider whose every update, whatever widget ids it names, only starts
 * UpdateBoldWidgetService; a service already running gets another start command, not a second
 * instance.
 */
package com.galnorix.bold.adapters;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.galnorix.bold.service.UpdateBoldWidgetService;

/**
 * Home-screen news widget. UpdateBoldWidgetService fills and rotates it.
 */
public class NewsWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, UpdateBoldWidgetService.class));
	}
}
