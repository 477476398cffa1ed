/*
 * Runs once per start command: fetches announcements from the web service and opens one randomly
 * chosen banner announcement in AnnouncementActivity. The service then stops itself whether the
 * reply succeeded, held no banners, or failed. The fetch's subscription is kept so onDestroy can
 * cancel a reply that is still pending.
 */
package ru.garvefen.mobilebank.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import rx.Subscription;

import rx.functions.Action1;

import java.util.List;
import java.util.Random;

import ru.garvefen.mobilebank.android.activity.AnnouncementActivity;
import ru.garvefen.mobilebanksdk.dto.common.Announcement;
import ru.garvefen.mobilebanksdk.dto.response.AnnouncementsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;

public class AnnouncementService extends Service {
    /**
     * Each start overwrites this with the newest fetch.
     */
    private Subscription subscription;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("AnnouncementService", "started");
        loadAnnouncements();
        // The system will not recreate the service after killing it, because the work is a
        // one-shot fetch.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("AnnouncementService", "DESTROYED");
        // The subscription is still null if the service is destroyed before any start command ran.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only started.
        return null;
    }

    private void loadAnnouncements() {
        subscription = WebService.getAnnouncements()
                .subscribe(new Action1<AnnouncementsResponse>() {
                    @Override
                    public void call(AnnouncementsResponse response) {
                        if (response.isSuccess()) {
                            List<Announcement> bannerAnnouncements = response.getBannerAnnouncements();
                            if (bannerAnnouncements.size() > 0) {
                                // Picks a uniform index in [0, size). For example, with 3 banners
                                // the index is 0, 1 or 2.
                                Announcement announcement = bannerAnnouncements.get(new Random().nextInt(bannerAnnouncements.size()));
                                if (announcement != null) {
                                    openAnnouncement(announcement);
                                }
                            }
                        }
                        // Runs after every successful reply, even one that is not a success or has
                        // no banners.
                        stopSelf();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are dropped without being logged; the service just stops.
                        stopSelf();
                    }
                });
    }

    private void openAnnouncement(Announcement announcement) {
        Intent intent = new Intent(MobileBankApp.getAppContext(), AnnouncementActivity.class);
        // This flag is required because the activity is started from a service context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("announcement", announcement);
        startActivity(intent);
    }
}
