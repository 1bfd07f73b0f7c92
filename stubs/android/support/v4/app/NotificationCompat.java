// Stand-in for the support library's NotificationCompat: its Builder hands each call on to the
// platform's android.app.Notification.Builder (priority is skipped before API 16, which lacks it).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Unlike the support library, which builds notifications on releases before API 11, this stub
 * always creates the platform's Notification.Builder, a class that only exists from API 11.
 */
public class NotificationCompat {
    public static final int PRIORITY_MIN = -2;

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setPriority(int priority) {
            if (Build.VERSION.SDK_INT >= 16) builder.setPriority(priority);
            return this;
        }

        public Notification build() {
            return Build.VERSION.SDK_INT >= 16 ? builder.build() : builder.getNotification();
        }
    }
}
