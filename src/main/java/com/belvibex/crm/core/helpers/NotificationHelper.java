/*
 * Builds and posts Android notifications from a NotificationModel. setupNotification is the main
 * path: it points the given Intent at a URL made from placeHolderUrl and the model's title, wraps
 * it in a one-shot PendingIntent, builds the base notification, applies a big-picture or big-text
 * style, and posts it under notificationId. The createBaseNotification overloads all funnel into
 * one private builder whose content view and action list may be null. Images load through
 * Picasso's blocking get(), which throws IllegalStateException on the main thread, so the building
 * methods must run off it.
 */
package com.belvibex.crm.core.helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.belvibex.crm.core.R;
import com.belvibex.crm.core.models.NotificationModel;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

/**
 * Helper class to manage Notification behaviour.
 */
public class NotificationHelper {

  /*region Constants*/

  private static final String TAG = NotificationHelper.class.getSimpleName();
  /*endregion*/

  /*region Public static methods*/

  public static void setupNotification(Context context, NotificationModel notificationModel, int
                                       smallIconResource, int notificationId, Intent
                                               notificationIntent, String placeHolderUrl) {
    // Set the new Intent
    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The extra is the placeholder URL with the title appended, e.g. a placeholder ending in "q="
    // and the title "Sale" give "...q=Sale"; its key comes from a string resource, so the
    // receiving activity must read the same key.
    notificationIntent.putExtra(context.getString(R.string.key_url), placeHolderUrl + notificationModel
            .getTitle());
    // The notification id is the request code, so each notification keeps its own PendingIntent;
    // FLAG_ONE_SHOT makes it fire only once.
    PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent,
            PendingIntent.FLAG_ONE_SHOT);
    // Create the notification
    NotificationCompat.Builder notificationBuilder = NotificationHelper.createBaseNotification
            (context, smallIconResource, notificationModel);
    // Attach the deep linking intent to the notification
    notificationBuilder.setContentIntent(contentIntent);
    // The style is applied after the base builder is complete; its boolean result is ignored, so a
    // model with no loadable image and no big text is posted without a style.
    defineNotificationStyle(context, notificationBuilder, notificationModel);
    //Launch the notification
    NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Posting again with the same id replaces the notification already shown under it.
    notificationManager.notify(notificationId, notificationBuilder.build());
  }

  /**
   * Shared by all three public overloads; contentView and notificationActions may each be null,
   * and each is then skipped.
   */
  private static NotificationCompat.Builder createBaseNotification(Context context,
                                                                   int smallIconResource,
                                                                   NotificationModel model,
                                                                   RemoteViews contentView,
                                                                   List<NotificationCompat.Action> notificationActions) {
    NotificationCompat.Builder NotificationBuilder = new NotificationCompat.Builder(context);

    // set the icon
    try {
      // The large icon reuses the small icon resource, decoded to a Bitmap by a synchronous
      // Picasso load.
      android.graphics.Bitmap smallIcon =
              Picasso.with(context).
                      load(smallIconResource).
                      get();
      NotificationBuilder.setLargeIcon(smallIcon);
    } catch (IOException e) {
      // The notification is built without a large icon.
      LogHelper.e(TAG, "createBaseNotification(): Picasso was unable to load the LargeIcon");
    }

    // Set the title and content
    if (model.getTitle() != null) {
      NotificationBuilder.setContentTitle(model.getTitle());
    }

    if (model.getMessage() != null) {
      // The message is parsed as HTML, so tags such as <b> render as styling rather than as
      // literal text.
      NotificationBuilder.setContentText(Html.fromHtml(model.getMessage()));
    }

    if (contentView != null) {
      // A custom RemoteViews replaces the standard collapsed layout that the title and text would
      // fill.
      NotificationBuilder.setContent(contentView);
    }

    NotificationBuilder.setSmallIcon(smallIconResource);
    // The timestamp is the build time, not a time carried by the model.
    NotificationBuilder.setWhen(System.currentTimeMillis());

    if (notificationActions != null && !notificationActions.isEmpty()) {
      for (int i = 0; i < notificationActions.size(); i++) {
        // Actions are added in list order, which is the order their buttons appear.
        NotificationBuilder.addAction(notificationActions.get(i));
      }
    }
    return NotificationBuilder;
  }

  public static NotificationCompat.Builder createBaseNotification(Context context,
                                                                  int smallIconResource,
                                                                  NotificationModel model,
                                                                  List<NotificationCompat.Action> notificationActions) {
    return createBaseNotification(context, smallIconResource, model, null, notificationActions);
  }

  public static NotificationCompat.Builder createBaseNotification(Context context,
                                                                  int smallIconResource,
                                                                  NotificationModel model,
                                                                  RemoteViews contentView) {

    return createBaseNotification(context, smallIconResource, model, contentView, null);
  }

  public static NotificationCompat.Builder createBaseNotification(Context context,
                                                                  int smallIconResource,
                                                                  NotificationModel model) {
    return createBaseNotification(context, smallIconResource, model, null, null);
  }

  /**
   * Picks one style: big picture when the model has an image URL that loads, otherwise big text
   * when the model has it; returns true only if a style was set. Example: an image URL whose
   * download fails plus a non-null big text yield the big-text style and true.
   */
  public static boolean defineNotificationStyle(Context context,
                                                NotificationCompat.Builder notificationBuilder,
                                                NotificationModel notificationModel) {
    NotificationCompat.Style style;
    boolean styleApplied;

    if (notificationModel.getImageUrl() != null) {
      style = createBigPictureStyle(context, notificationModel);
      if (style != null) {
        notificationBuilder.setStyle(style);
        return true;
      }
    }

    // if it arrived here it means that the bigPicture couldn't be used
    if (notificationModel.getBigText() != null) {
      style = createBigTextStyle(notificationModel);
      notificationBuilder.setStyle(style);

      // If the style has been applied then return true, if not, the style cannot be applied
      styleApplied = true;
    } else {
      styleApplied = false;
    }

    return styleApplied;
  }

  /**
   * Unlike the picture style, the title and summary are set even when null.
   */
  private static NotificationCompat.BigTextStyle createBigTextStyle(NotificationModel model) {

    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
    style.bigText(model.getBigText());
    style.setBigContentTitle(model.getBigContentTitle());
    style.setSummaryText(model.getSummary());

    return style;
  }

  /**
   * Returns null on any load failure so defineNotificationStyle can fall back to big text; a call
   * on the main thread makes Picasso's get() throw IllegalStateException, which lands in the
   * second catch.
   */
  private static NotificationCompat.BigPictureStyle createBigPictureStyle(Context context,
                                                                          NotificationModel model) {

    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
    try {
      if (model.getImageUrl() != null) {
        style.bigPicture(Picasso.with(context)
                .load(model.getImageUrl())
                .get());
      }
    } catch (IOException e) {
      LogHelper.e(TAG, "createBigPictureStyle(): Picasso couldn't load bigPicture " + e
              .getMessage());
      return null;
    } catch (IllegalStateException e2) {
      LogHelper.e(TAG, "createBigPictureStyle(): Picasso couldn't load bigPicture " + e2
              .getMessage());
      return null;
    } catch (Exception e3) {
      LogHelper.e(TAG, "Unknown exception " + e3.getMessage());
      return null;
    }

    // Title and summary are set only when present, so missing ones keep the style's defaults.
    if (model.getBigContentTitle() != null) {
      style.setBigContentTitle(model.getBigContentTitle());
    }
    if (model.getSummary() != null) {
      style.setSummaryText(model.getSummary());
    }

    return style;
  }

  /**
   * The layout id must belong to this app's package, since the views are inflated under
   * context.getPackageName().
   */
  public static RemoteViews getCustomRemoteViews(Context context, int remoteViewsResourceId) {
    return new RemoteViews(context.getPackageName(),
            remoteViewsResourceId);
  }

  /**
   * Each flag in intentFlags is added to callIntent before wrapping; a null or empty list leaves
   * the Intent's flags unchanged. requestId keeps otherwise matching PendingIntents apart, and
   * FLAG_ONE_SHOT lets it fire once.
   */
  public static PendingIntent createPendingIntent(Context context, Intent callIntent, List<Integer>
          intentFlags, int requestId) {

    if (intentFlags != null && !intentFlags.isEmpty()) {
      for (int i = 0; i < intentFlags.size(); i++) {
        callIntent.addFlags(intentFlags.get(i));
      }
    }

    return PendingIntent.getActivity(context,
            requestId, callIntent, PendingIntent.FLAG_ONE_SHOT);
  }
  /*endregion*/
}
