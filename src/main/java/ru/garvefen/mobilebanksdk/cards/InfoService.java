/*
 * Answers the information-section queries with response objects built on each call. The offers,
 * points, ATM points, news and messages getters copy a list from the FakeWebServiceStorage
 * singleton into a new response and then pass it to StubResponses.applySuccess. Contacts and about
 * replies are parsed by the shared JsonMapper from fixed JSON literals, and the rates reply is
 * assembled in place. The service keeps no fields, so any instance answers the same way.
 */
package ru.garvefen.mobilebanksdk.cards;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.common.ExchangeRate;
import ru.garvefen.mobilebanksdk.dto.response.AboutResponse;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.RatesResponse;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

/**
 * Обслуживает запросы к разделу "Информация".
 */
public class InfoService {

    /**
     * The list is set on the response before applySuccess runs; the four getters below follow the
     * same order.
     */
    public OffersResponse getOffers() {
        OffersResponse response = new OffersResponse();
        response.setOffers(FakeWebServiceStorage.getInstance().getSpecialOffers());
        StubResponses.applySuccess(response);
        return response;
    }

    public PointsResponse getPoints() {
        PointsResponse response = new PointsResponse();
        response.setPoints(FakeWebServiceStorage.getInstance().getPoints());
        StubResponses.applySuccess(response);
        return response;
    }

    /**
     * Same shape as getPoints but reads the ATM list, so both replies are PointsResponse objects
     * that differ only in their storage source.
     */
    public PointsResponse getAtmPoints() {
        PointsResponse response = new PointsResponse();
        response.setPoints(FakeWebServiceStorage.getInstance().getAtmPoints());
        StubResponses.applySuccess(response);
        return response;
    }

    public NewsResponse getNews() {
        NewsResponse response = new NewsResponse();
        response.setNews(FakeWebServiceStorage.getInstance().getNews());
        StubResponses.applySuccess(response);
        return response;
    }

    public MessagesResponse getMessages() {
        MessagesResponse response = new MessagesResponse();
        response.setMessages(FakeWebServiceStorage.getInstance().getMessages());
        StubResponses.applySuccess(response);
        return response;
    }

    /**
     * The literal already carries result 0 and success true, so no applySuccess call is made. On
     * IOException the stack trace is printed and null is returned, so callers must handle null.
     */
    public ContactsResponse getContacts() {
        try {
            return JsonMapper.getMapper().readValue("{\"description\":null,\"result\":0,\"caption\":\"Call us\",\"url\":\"http://www.acme.example/contact/global-hq/\",\"success\":true}",
                    ContactsResponse.class);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same parsing path as getContacts, differing only in the caption and url inside the literal;
     * it also returns null when parsing fails.
     */
    public AboutResponse getAbout() {
        try {
            return JsonMapper.getMapper().readValue("{\"description\":null,\"result\":0,\"caption\":\"About Acme\",\"url\":\"http://www.acme.example/about/\",\"success\":true}",
                    AboutResponse.class);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds three rates in display order 1 to 3, where each has buy = base − 10 and sell = base +
     * 10; for example, the "$" entry has base 100, buy 90 and sell 110.
     */
    public RatesResponse getRates() {
        RatesResponse response = new RatesResponse();
        List<ExchangeRate> rates = new LinkedList<>();
        response.setRates(rates);
        // The variable toAdd is reused, but a new ExchangeRate is created for each entry, so the
        // three list items are separate objects.
        ExchangeRate toAdd = new ExchangeRate();
        toAdd.setOrder(1);
        toAdd.setName("$");
        toAdd.setBase(new BigDecimal(100));
        toAdd.setBuy(new BigDecimal(90));
        toAdd.setSell(new BigDecimal(110));
        rates.add(toAdd);
        toAdd = new ExchangeRate();
        toAdd.setOrder(2);
        toAdd.setName("€");
        toAdd.setBase(new BigDecimal(200));
        toAdd.setBuy(new BigDecimal(190));
        toAdd.setSell(new BigDecimal(210));
        rates.add(toAdd);
        toAdd = new ExchangeRate();
        toAdd.setOrder(3);
        toAdd.setName("¥");
        toAdd.setBase(new BigDecimal(300));
        toAdd.setBuy(new BigDecimal(290));
        toAdd.setSell(new BigDecimal(310));
        rates.add(toAdd);
        return response;
    }
}
