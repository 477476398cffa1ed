/*
 * Response carrying a list of news items; the list is null until set.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.NewsItem;

public class NewsResponse extends MainResponse {
    private List<NewsItem> news;

    public List<NewsItem> getNews() {
        return news;
    }

    public void setNews(List<NewsItem> news) {
        this.news = news;
    }
}
