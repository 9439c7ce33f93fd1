package co.brimevio.plus.fcm.notification;

import android.app.PendingIntent;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory; each get() makes a new notification builder. The component wraps it in
 * DoubleCheck to share one instance.
 */
public final class FcmNotificationBuilderFactory implements Factory<FcmNotificationBuilder> {
  public final Provider<Context> context;

  public final Provider<PendingIntent> pendingIntent;

  public FcmNotificationBuilderFactory(Provider<Context> context,
      Provider<PendingIntent> pendingIntent) {
    this.context = context;
    this.pendingIntent = pendingIntent;
  }

  @Override
  public FcmNotificationBuilder get() {
    return new FcmNotificationBuilder(context.get(), pendingIntent.get());
  }
}
