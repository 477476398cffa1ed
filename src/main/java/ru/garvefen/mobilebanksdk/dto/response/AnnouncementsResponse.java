/*
 * Response that carries the banner announcements list, which is empty rather than null when
 * nothing was set.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Announcement;

public class AnnouncementsResponse extends MainResponse {

    /**
     * Collections.emptyList is immutable; callers must replace the list through the setter instead
     * of adding to the default.
     */
    private List<Announcement> bannerAnnouncements = Collections.emptyList();

    public List<Announcement> getBannerAnnouncements() {
        return bannerAnnouncements;
    }

    public void setBannerAnnouncements(List<Announcement> bannerAnnouncements) {
        this.bannerAnnouncements = bannerAnnouncements;
    }
}
