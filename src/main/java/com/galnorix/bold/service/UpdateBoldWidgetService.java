/*
 * Keeps a home-screen news widget cycling through headlines one at a time. The first start loads
 * preferences and resources and posts runUpdate to a Handler. Each run builds the view for the
 * article at position, pushes it to every NewsWidget, and reposts itself after
 * Constants.NEWSWIDGETINTERVAL. buildUpdate advances position and reloads the list after the last
 * article, so the loop and loadNews share the news array and position. onDestroy removes the
 * pending run so a later start can build the loop again.
 */
package com.galnorix.bold.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.galnorix.bold.MainMenuTabs;
import com.galnorix.bold.R;
import com.galnorix.bold.adapters.NewsWidget;
import com.galnorix.bold.data.Article;
import com.galnorix.bold.data.Constants;
import com.galnorix.bold.data.NoConnectionException;
import com.galnorix.bold.data.XmlReader;
import com.galnorix.bold.logic.SavedPreferences;
import com.galnorix.bold.logic.TextHelper;

public class UpdateBoldWidgetService extends Service {

    /**
     * Static, so setup and the update loop start only on the first start after the service was
     * created; later starts only reload the news.
     */
    private static Boolean isConfigured = false;
    /**
     * Index of the article shown next. It is reset to 0 on setup and whenever a load succeeds, and
     * the wrap in buildUpdate keeps it below news.length.
     */
    private static int position;
    /**
     * Stays null until a load succeeds; a null or empty array makes the widget show the
     * no-connection text.
     */
    private Article[] news;
    private Resources res;
    private SavedPreferences prefs;

    private Handler handler;

    final Runnable runUpdate = new Runnable() {
        @Override
        public void run() {
            RemoteViews updateViews = buildUpdate(UpdateBoldWidgetService.this);

            ComponentName thisWidget = new ComponentName(UpdateBoldWidgetService.this, NewsWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(UpdateBoldWidgetService.this);
            manager.updateAppWidget(thisWidget, updateViews);

            // Reposting keeps the loop running until onDestroy removes the callback.
            handler.postDelayed(runUpdate, Constants.NEWSWIDGETINTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The next start sets up the service and the update loop again.
        handler.removeCallbacks(runUpdate);
        isConfigured = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!isConfigured) {
            position = 0;
            prefs = SavedPreferences.getInstance(getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE));
            res = getResources();

            this.handler = new Handler();
            // Service callbacks run on the main thread, so this run executes only after
            // onStartCommand returns, by which time loadNews below has tried to fill news.
            handler.post(runUpdate);

            isConfigured = true;
        }
        loadNews();
        return START_STICKY;
    }

    private RemoteViews buildUpdate(Context context) {

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.newswidget);

        if (this.news != null && this.news.length > 0) {
            Article currentArticle = this.news[position];

            updateViews.setTextViewText(R.id.newswidgetitem, TextHelper.formatNewsItem(currentArticle.getHeadline(), currentArticle.getShortDate(), res));
            // Articles marked read in preferences are drawn gray, others white.
            updateViews.setTextColor(R.id.newswidgetitem, prefs.hasArticleRead(currentArticle.getId()) ? Color.GRAY : Color.WHITE);

            // Launch app on tap
            Intent updateIntent = new Intent(this, MainMenuTabs.class);
            updateIntent.putExtra(Constants.ARTICLEID, currentArticle.getId());
            // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous PendingIntent on each
            // update, so a tap carries the id of the article currently shown.
            PendingIntent updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.newswidgetitem, updatePendingIntent);

            // With three articles the widget shows positions 0, 1 and 2; after showing 2 it
            // reloads and starts over at 0, even when the reload fails and the old array stays.
            if (position == news.length - 1) {
                loadNews();
                position = 0;
            } else {
                position++;
            }
        } else {
            updateViews.setTextViewText(R.id.newswidgetitem, context.getText(R.string.widgetnoconnection));
        }

        return updateViews;
    }

    /**
     * A new list is shown from its first article. On NoConnectionException the previous array is
     * kept, so the widget keeps cycling the older articles.
     */
    private void loadNews() {
        try {
            this.news = XmlReader.getNews(this, prefs.getMyNewsFilter());
            position = 0;
        } catch (NoConnectionException e) {
            Log.e("NewsWidget", "No connection to football-news.example");
        }
    }
}
