/*
 * Exposes each backend operation of the bank API as a cold RxJava 1 Observable. Subscribing runs
 * the blocking BankApi call on a five-thread pool, and the result is delivered on the Android main
 * thread. getWebService chooses the REST client or the mock client from the environment's
 * fake-mode flag, and rebuilds the client when that flag changes. Every response passes through
 * cachedRequestTransformer, which writes it into one shared CacheStore; the methods built on
 * cachedTransformerWithKey look in that store first and call the network only when the lookup
 * yields nothing. resultChecker turns unsuccessful replies into errors before they reach the
 * cache, and the errorHandler helpers build ready-made subscriber error callbacks.
 */
package ru.garvefen.mobilebanksdk.http;

import android.app.Dialog;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.DictionaryContentRequest;
import ru.garvefen.mobilebanksdk.dto.request.DynamicPaymentStepRequest;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.HistoryRequest;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.AboutResponse;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.AnnouncementsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CancelOperationResponse;
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLinkResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CheckStatusResponse;
import ru.garvefen.mobilebanksdk.dto.response.CommonPayloadResponse;
import ru.garvefen.mobilebanksdk.dto.response.CommonResponse;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CustomScenarioResponse;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.DictionaryContentResponse;
import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationRequestResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.dto.response.RatesResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.config.CacheFactory;
import ru.garvefen.mobilebanksdk.config.CacheHelpers;
import ru.garvefen.mobilebanksdk.config.CacheStore;
import ru.garvefen.mobilebanksdk.endpoint.BankApi;
import ru.garvefen.mobilebanksdk.http.endpoint.BankMockApi;
import ru.garvefen.mobilebanksdk.endpoint.BankRestClient;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.utils.exceptions.MainResponseException;
import ru.garvefen.mobilebanksdk.utils.exceptions.PayloadResponseException;

public class WebService {
	/**
	 * Fake-mode flag that was in force when api was last built. getWebService compares it with
	 * EnvironmentConfig.isFakeMode() on every call to decide whether api must be replaced.
	 */
	private static boolean useMock = false;
	/**
	 * Client shared by every request. It stays null until the first getWebService call and is
	 * swapped for a new instance whenever the fake-mode flag differs from useMock.
	 */
	private static BankApi api;
	/**
	 * One store shared by all cache reads and writes here and by clearCache, removeCached and
	 * removeCachedKey. Typed entries are looked up by class, an optional key and an expire time.
	 */
	private static CacheStore cache;
	/**
	 * Pool that runs both the blocking network calls and the cache reads, through Schedulers.from.
	 * At most five of these run at once; further subscriptions wait in the pool's queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	
	static {
		// Runs once at class initialization, before any static method body, so every request and
		// cache helper works on the store that CacheFactory returned.
		cache = CacheFactory.create();
	}

	/**
	 * Always calls the backend, because cachedRequestTransformer only stores the reply and never
	 * reads the cache. No resultChecker is attached, so an unsuccessful ContactsResponse still
	 * arrives through onNext and is handed to cache.put like a good one.
	 */
	public static Observable<ContactsResponse> getContacts() {
		return Observable.create(new Observable.OnSubscribe<ContactsResponse>() {
			@Override
			public void call(Subscriber<? super ContactsResponse> s) {
				try {
					// Blocking call. It runs on a pool thread because the composed transformer
					// applies subscribeOn to this whole source, and getWebService is resolved at
					// that moment, not when the Observable is built.
					s.onNext(getWebService().getContacts());
					s.onCompleted();
				} catch (Exception ex) {
					// Any exception, from building the client or from the call itself, ends the
					// stream with onError rather than escaping into the scheduler; the transformer
					// logs it and passes it on.
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Same shape as getContacts: a fresh backend call on each subscription, the reply stored under
	 * a null key and delivered on the main thread without its result code being checked.
	 */
	public static Observable<AboutResponse> getAbout() {
		return Observable.create(new Observable.OnSubscribe<AboutResponse>() {
			@Override
			public void call(Subscriber<? super AboutResponse> s) {
				try {
					s.onNext(getWebService().getAbout());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Live fetch on every subscription. A reply with a failing result code is still emitted
	 * normally, so callers decide what to do with it.
	 */
	public static Observable<NewsResponse> getNews() {
		return Observable.create(new Observable.OnSubscribe<NewsResponse>() {
			@Override
			public void call(Subscriber<? super NewsResponse> s) {
				try {
					s.onNext(getWebService().getNews());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * resultChecker sits before the transformer, so an unsuccessful reply turns into onError
	 * upstream of its doOnNext; cache.put is then skipped and only successful offers are stored.
	 */
	public static Observable<OffersResponse> getOffers() {
		return Observable.create(new Observable.OnSubscribe<OffersResponse>() {
			@Override
			public void call(Subscriber<? super OffersResponse> s) {
				try {
					s.onNext(getWebService().getOffers());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * Cache-first: if the store yields a PointsResponse for the key under ttl, no request is made.
	 * Otherwise the backend is called and its reply is written under the same key. Without
	 * resultChecker, an unsuccessful reply is stored as well.
	 */
	public static Observable<PointsResponse> getPoints(long ttl, final String tile, final String search) {
		// The cache key is search followed by tile, with no separator. A null part becomes
		// "null", for example search "atm" and tile "120" give "atm120".
		String cacheName = search + tile;

		// Cold source. Nothing is sent until the composed Observable is subscribed and the cache
		// lookup comes back empty.
		return Observable.create(new Observable.OnSubscribe<PointsResponse>() {
			@Override
			public void call(Subscriber<? super PointsResponse> s) {
				try {
					s.onNext(getWebService().getPoints(tile, search));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedTransformerWithKey(PointsResponse.class, cacheName, ttl));
	}

	/**
	 * Cache entries are shared by locations in the same whole-degree cell, while the request
	 * itself sends the exact coordinates. For example, search "atm", latitude 55.75, longitude
	 * 37.61 and page 10 give the key "atm553710". A fetch at 55.10, 37.90 reuses that same entry
	 * within ttl.
	 */
	public static Observable<PointsResponse> getPointsByLocation(long ttl, Location location, final int page, final String search) {
		// The server gets the exact coordinates as Double.toString text; latitude 55.75 is sent as
		// "55.75".
		final String lat = Double.toString(location.getLatitude());
		final String lng = Double.toString(location.getLongitude());
		// The int cast truncates toward zero, so 55.99 gives 55 and both -0.4 and 0.4 give 0.
		// These truncated values are used only in the cache key, never in the request.
		final int latInt = (int) location.getLatitude();
		final int lngInt = (int) location.getLongitude();
		// Java string concatenation writes a null search as "null" in the key.
		final String cacheName = search + latInt + lngInt + page;

		// Kept apart from the transform so the cache-first transformer can subscribe to it only on
		// a cache miss.
		Observable<PointsResponse> webResult = Observable.create(new Observable.OnSubscribe<PointsResponse>() {
			@Override
			public void call(Subscriber<? super PointsResponse> s) {
				try {
					s.onNext(getWebService().getPointsFiltered(lat, lng, page, search));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		});

		// cachedTransformerWithKey reads with cacheName and, on a miss, its network branch writes
		// back under that same cacheName, so the read key and the write key always match.
		return webResult.compose(cachedTransformerWithKey(PointsResponse.class, cacheName, ttl));
	}

	/**
	 * Rates are always fetched live. The reply is written to the store, but this method never
	 * reads it back.
	 */
	public static Observable<RatesResponse> getRates() {
		return Observable.create(new Observable.OnSubscribe<RatesResponse>() {
			@Override
			public void call(Subscriber<? super RatesResponse> s) {
				try {
					s.onNext(getWebService().getRates());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Live fetch with no result check. An unsuccessful AnnouncementsResponse is emitted through
	 * onNext and stored like a successful one.
	 */
	public static Observable<AnnouncementsResponse> getAnnouncements() {
		return Observable.create(new Observable.OnSubscribe<AnnouncementsResponse>() {
			@Override
			public void call(Subscriber<? super AnnouncementsResponse> s) {
				try {
					s.onNext(getWebService().getAnnouncements());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * params is captured by reference and read only when the call runs on the pool thread, so
	 * changes made to the map after subscribing but before that moment are what get sent.
	 */
	public static Observable<EnrollmentResponse> enroll(final Map<String, String> params) {
		return Observable.create(new Observable.OnSubscribe<EnrollmentResponse>() {
			@Override
			public void call(Subscriber<? super EnrollmentResponse> s) {
				try {
					s.onNext(getWebService().enroll(params));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Sends the login name and emits the MainResponse unchecked. A rejected login comes back as a
	 * normal value, and the reply is passed to cache.put with a null key.
	 */
	public static Observable<MainResponse> join(final String login) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().join(login));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Arguments go through in the order userCode, deviceId, deviceCode. confirmDevice below takes
	 * deviceCode first, so the order differs between these two calls.
	 */
	public static Observable<MainResponse> confirmUser(final String userCode, final String deviceId, final String deviceCode) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().confirmUser(userCode, deviceId, deviceCode));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * No resultChecker is attached, so a rejected password arrives as a MainResponse in onNext;
	 * callers must look at its result code themselves.
	 */
	public static Observable<MainResponse> setInitialPassword(final String password) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().setInitialPassword(password));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Runs the credential call on the pool. A failed login is an ordinary onNext value here, not
	 * an error, and its MainResponse is still handed to cache.put.
	 */
	public static Observable<MainResponse> login(final String name, final String password, final String deviceId) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().login(name, password, deviceId));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * One backend call per subscription. Subscribing twice sends two logout requests, since the
	 * source is cold and nothing is shared.
	 */
	public static Observable<MainResponse> logout() {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().logout());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Starts a reset for the given login. The reply is emitted whatever its result code, leaving
	 * the check to the caller.
	 */
	public static Observable<MainResponse> requestPasswordReset(final String login) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().requestPasswordReset(login));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Same unchecked pattern as setInitialPassword, but routed to the reset endpoint of the
	 * client.
	 */
	public static Observable<MainResponse> setResetPassword(final String password) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().setResetPassword(password));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Parameter order matches confirmUser: userCode, deviceId, deviceCode, passed straight through
	 * to the client.
	 */
	public static Observable<MainResponse> confirmPasswordReset(final String userCode, final String deviceId, final String deviceCode) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().confirmPasswordReset(userCode, deviceId, deviceCode));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Cache-first by type: the lookup uses CardsResponse with a null key and
	 * CardsResponse.EXPIRE_TIME. On a miss, the request runs, the reply must pass resultChecker,
	 * and only then is it stored, so a failing reply is never cached.
	 */
	public static Observable<CardsResponse> getCards() {
		return Observable.create(new Observable.OnSubscribe<CardsResponse>() {
			@Override
			public void call(Subscriber<? super CardsResponse> s) {
				try {
					s.onNext(getWebService().getCards());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedTransformer(CardsResponse.class, CardsResponse.EXPIRE_TIME));
	}

	/**
	 * Checked with resultChecker but never read from cache, so every subscription hits the
	 * backend; only successful capabilities are stored.
	 */
	public static Observable<CapabilitiesResponse> getCapabilities() {
		return Observable.create(new Observable.OnSubscribe<CapabilitiesResponse>() {
			@Override
			public void call(Subscriber<? super CapabilitiesResponse> s) {
				try {
					s.onNext(getWebService().getCapabilities());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * appVersion is passed as is. A null value reaches the client unchanged.
	 */
	public static Observable<MainResponse> sendDeviceInfo(final String appVersion) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().sendDeviceInfo(appVersion));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Live list on every subscription. A cached DevicesListResponse, if any, is not consulted
	 * here.
	 */
	public static Observable<DevicesListResponse> getDevices() {
		return Observable.create(new Observable.OnSubscribe<DevicesListResponse>() {
			@Override
			public void call(Subscriber<? super DevicesListResponse> s) {
				try {
					s.onNext(getWebService().getDevices());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Unchecked: a refused detach comes back through onNext, not onError.
	 */
	public static Observable<MainResponse> detachDevice(final String deviceId) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().detachDevice(deviceId));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * One of the few device calls with resultChecker; an unsuccessful reply becomes a
	 * MainResponseException in onError and is not cached.
	 */
	public static Observable<MainResponse> attachDevice(final String deviceId, final String deviceCode) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().attachDevice(deviceId, deviceCode));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * Parameter order is deviceCode, deviceId, deviceName, unlike confirmUser and
	 * confirmPasswordReset, which take the device code last.
	 */
	public static Observable<MainResponse> confirmDevice(final String deviceCode, final String deviceId, final String deviceName) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().confirmDevice(deviceCode, deviceId, deviceName));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Passes the id and the new name through. The result code is left for the caller to inspect.
	 */
	public static Observable<MainResponse> renameDevice(final String deviceId, final String deviceName) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().renameDevice(deviceId, deviceName));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * The push token is sent unchanged. Any failure code is returned as a normal value rather than
	 * an error.
	 */
	public static Observable<MainResponse> subscribeToPushNotifications(final String pushToken) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().subscribeToPushNotifications(pushToken));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Calls checkSession with a thirty-second limit. Because subscribeOn from the transformer
	 * applies to the whole chain, the blocking call runs on the pool while the timer counts from
	 * subscription. An exception or a timeout never reaches the subscriber as an error; both are
	 * replaced by a synthetic response.
	 */
	public static Observable<MainResponse> getSessionWithTimeout() {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().checkSession());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).timeout(30, TimeUnit.SECONDS).onErrorReturn(new Func1<Throwable, MainResponse>() {
			@Override
			public MainResponse call(Throwable e) {
				// A failed or timed-out session check is reported as result -101
				MainResponse response = new MainResponse();
				response.setResult(-101);
				// onErrorReturn sits before compose, so this synthetic -101 response is also
				// handed to cache.put and delivered through onNext on the main thread.
				Log.e("WebService", "Cannot check session. Return response with result == " + response.getResult());
				return response;
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Wraps getTemplateList. resultChecker rejects a failing reply before it can be stored.
	 */
	public static Observable<TemplateResponse> getTemplates() {
		return Observable.create(new Observable.OnSubscribe<TemplateResponse>() {
			@Override
			public void call(Subscriber<? super TemplateResponse> s) {
				try {
					s.onNext(getWebService().getTemplateList());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * recentOpId names the operation to save. overwrite is forwarded as given, and a refused save
	 * becomes onError through resultChecker.
	 */
	public static Observable<MainResponse> saveTemplate(final String recentOpId, final String name, final boolean overwrite) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().saveTemplate(recentOpId, name, overwrite));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * Checked delete: an unsuccessful result surfaces as a MainResponseException rather than as a
	 * value.
	 */
	public static Observable<MainResponse> deleteTemplate(final String uid) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().deleteTemplate(uid));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * Checked rename. Like deleteTemplate, it stores only successful replies.
	 */
	public static Observable<MainResponse> renameTemplate(final String uid, final String name) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().renameTemplate(uid, name));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * Profile is fetched live on each subscription, and the result is not checked.
	 */
	public static Observable<ProfileResponse> getProfile() {
		return Observable.create(new Observable.OnSubscribe<ProfileResponse>() {
			@Override
			public void call(Subscriber<? super ProfileResponse> s) {
				try {
					s.onNext(getWebService().getProfile());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * The list is captured by reference, so it is read only when the call runs on the pool thread.
	 */
	public static Observable<MainResponse> setProfileRegions(final List<String> regionIds) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().setProfileRegions(regionIds));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * timestamp is forwarded as a String exactly as received; no parsing or formatting happens
	 * here.
	 */
	public static Observable<MessagesResponse> getMessages(final String timestamp) {
		return Observable.create(new Observable.OnSubscribe<MessagesResponse>() {
			@Override
			public void call(Subscriber<? super MessagesResponse> s) {
				try {
					s.onNext(getWebService().getMessages(timestamp));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Both passwords go straight to the client. A refusal is returned as a normal MainResponse.
	 */
	public static Observable<MainResponse> changePassword(final String oldPassword, final String newPassword) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().changePassword(oldPassword, newPassword));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Takes the same name and deviceId pair as login, plus the new password, for the case where
	 * login itself cannot proceed.
	 */
	public static Observable<MainResponse> changeExpiredPassword(final String name, final String newPassword, final String deviceId) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().changeExpiredPassword(name, newPassword, deviceId));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Forwards the request to executeDynamicPaymentStep. Each step is a separate live call, and
	 * its reply is emitted unchecked.
	 */
	public static Observable<PaymentStepResponse> getPaymentStep(final DynamicPaymentStepRequest request) {
		return Observable.create(new Observable.OnSubscribe<PaymentStepResponse>() {
			@Override
			public void call(Subscriber<? super PaymentStepResponse> s) {
				try {
					s.onNext(getWebService().executeDynamicPaymentStep(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}
	/**
	 * page may be null and is passed to the client as is. resultChecker turns a failing list into
	 * onError before caching.
	 */
	public static Observable<TemplateResponse> getRecentOperations(final List<String> types, final Integer page) {
		return Observable.create(new Observable.OnSubscribe<TemplateResponse>() {
			@Override
			public void call(Subscriber<? super TemplateResponse> s) {
				try {
					s.onNext(getWebService().getRecentOperations(types, page));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}
	/**
	 * Uses the same TemplatesCheckRequest type as checkTemplate but calls the checkRecent endpoint
	 * of the client.
	 */
	public static Observable<PaymentCheckResponse> checkRecent(final TemplatesCheckRequest request) {
		return Observable.create(new Observable.OnSubscribe<PaymentCheckResponse>() {
			@Override
			public void call(Subscriber<? super PaymentCheckResponse> s) {
				try {
					s.onNext(getWebService().checkRecent(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}
	/**
	 * Wraps executeRecentPayment. RecentExecuteRequest is also the argument type of
	 * executeTemplate.
	 */
	public static Observable<CommonExecuteResponse> executeRecent(final RecentExecuteRequest request) {
		return Observable.create(new Observable.OnSubscribe<CommonExecuteResponse>() {
			@Override
			public void call(Subscriber<? super CommonExecuteResponse> s) {
				try {
					s.onNext(getWebService().executeRecentPayment(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Unchecked delete. The reply comes back whatever its result code.
	 */
	public static Observable<MainResponse> deleteRecentOperation(final String uid) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().deleteRecentOperation(uid));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Check step for a saved template, with the same request type as checkRecent.
	 */
	public static Observable<PaymentCheckResponse> checkTemplate(final TemplatesCheckRequest request) {
		return Observable.create(new Observable.OnSubscribe<PaymentCheckResponse>() {
			@Override
			public void call(Subscriber<? super PaymentCheckResponse> s) {
				try {
					s.onNext(getWebService().checkTemplate(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Execution step for a template. Failing results are not turned into errors here.
	 */
	public static Observable<CommonExecuteResponse> executeTemplate(final RecentExecuteRequest request) {
		return Observable.create(new Observable.OnSubscribe<CommonExecuteResponse>() {
			@Override
			public void call(Subscriber<? super CommonExecuteResponse> s) {
				try {
					s.onNext(getWebService().executeTemplate(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Takes the same TransferCheckRequest as checkTransfer but calls the repayment check on the
	 * client.
	 */
	public static Observable<CommonCheckResponse> checkRepayment(final TransferCheckRequest request) {
		return Observable.create(new Observable.OnSubscribe<CommonCheckResponse>() {
			@Override
			public void call(Subscriber<? super CommonCheckResponse> s) {
				try {
					s.onNext(getWebService().checkRepayment(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Executes a repayment with a TransferExecuteRequest, the same type executeTransfer uses.
	 */
	public static Observable<CommonExecuteResponse> executeRepayment(final TransferExecuteRequest request) {
		return Observable.create(new Observable.OnSubscribe<CommonExecuteResponse>() {
			@Override
			public void call(Subscriber<? super CommonExecuteResponse> s) {
				try {
					s.onNext(getWebService().executeRepayment(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Transfer check step. The reply is emitted unchecked and handed to cache.put.
	 */
	public static Observable<CommonCheckResponse> checkTransfer(final TransferCheckRequest request) {
		return Observable.create(new Observable.OnSubscribe<CommonCheckResponse>() {
			@Override
			public void call(Subscriber<? super CommonCheckResponse> s) {
				try {
					s.onNext(getWebService().checkTransfer(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Transfer execution step. A failure code reaches the subscriber as a normal value.
	 */
	public static Observable<CommonExecuteResponse> executeTransfer(final TransferExecuteRequest request) {
		return Observable.create(new Observable.OnSubscribe<CommonExecuteResponse>() {
			@Override
			public void call(Subscriber<? super CommonExecuteResponse> s) {
				try {
					s.onNext(getWebService().executeTransfer(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * OperationCompleteRequest is shared by the four complete methods; each one differs only in
	 * the client method it calls.
	 */
	public static Observable<OperationCompleteResponse> completeTransfer(final OperationCompleteRequest request) {
		return Observable.create(new Observable.OnSubscribe<OperationCompleteResponse>() {
			@Override
			public void call(Subscriber<? super OperationCompleteResponse> s) {
				try {
					s.onNext(getWebService().completeTransfer(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Completion for repayments, same pattern as completeTransfer.
	 */
	public static Observable<OperationCompleteResponse> completeRepayment(final OperationCompleteRequest request) {
		return Observable.create(new Observable.OnSubscribe<OperationCompleteResponse>() {
			@Override
			public void call(Subscriber<? super OperationCompleteResponse> s) {
				try {
					s.onNext(getWebService().completeRepayment(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Completion for recent operations.
	 */
	public static Observable<OperationCompleteResponse> completeRecent(final OperationCompleteRequest request) {
		return Observable.create(new Observable.OnSubscribe<OperationCompleteResponse>() {
			@Override
			public void call(Subscriber<? super OperationCompleteResponse> s) {
				try {
					s.onNext(getWebService().completeRecent(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Completion for templates.
	 */
	public static Observable<OperationCompleteResponse> completeTemplate(final OperationCompleteRequest request) {
		return Observable.create(new Observable.OnSubscribe<OperationCompleteResponse>() {
			@Override
			public void call(Subscriber<? super OperationCompleteResponse> s) {
				try {
					s.onNext(getWebService().completeTemplate(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Category list fetched live on each subscription.
	 */
	public static Observable<PaymentCategoriesResponse> getPaymentCategories() {
		return Observable.create(new Observable.OnSubscribe<PaymentCategoriesResponse>() {
			@Override
			public void call(Subscriber<? super PaymentCategoriesResponse> s) {
				try {
					s.onNext(getWebService().getPaymentCategories());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * The same backend call as searchPaymentProviders, with category in the first position and the
	 * flags false, true. searchPaymentProviders passes it in the second position with the flags
	 * reversed.
	 */
	public static Observable<PaymentProvidersResponse> getPaymentProviders(final String category) {
		return Observable.create(new Observable.OnSubscribe<PaymentProvidersResponse>() {
			@Override
			public void call(Subscriber<? super PaymentProvidersResponse> s) {
				try {
					s.onNext(getWebService().getPaymentProviders(category, null, false, true));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * nameContains goes in the second position, with the category position null and the flags
	 * true, false, the reverse of getPaymentProviders.
	 */
	public static Observable<PaymentProvidersResponse> searchPaymentProviders(final String nameContains) {
		return Observable.create(new Observable.OnSubscribe<PaymentProvidersResponse>() {
			@Override
			public void call(Subscriber<? super PaymentProvidersResponse> s) {
				try {
					s.onNext(getWebService().getPaymentProviders(null, nameContains, true, false));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Payment check step. The reply is emitted whatever its result.
	 */
	public static Observable<PaymentCheckResponse> checkPayment(final PaymentCheckRequest request) {
		return Observable.create(new Observable.OnSubscribe<PaymentCheckResponse>() {
			@Override
			public void call(Subscriber<? super PaymentCheckResponse> s) {
				try {
					s.onNext(getWebService().checkPayment(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Payment execution step, emitted unchecked.
	 */
	public static Observable<CommonExecuteResponse> executePayment(final PaymentExecuteRequest request) {
		return Observable.create(new Observable.OnSubscribe<CommonExecuteResponse>() {
			@Override
			public void call(Subscriber<? super CommonExecuteResponse> s) {
				try {
					s.onNext(getWebService().executePayment(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Live list on every subscription.
	 */
	public static Observable<SubsidiariesResponse> getSubsidiaries() {
		return Observable.create(new Observable.OnSubscribe<SubsidiariesResponse>() {
			@Override
			public void call(Subscriber<? super SubsidiariesResponse> s) {
				try {
					s.onNext(getWebService().getSubsidiaries());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * transRef is forwarded unchanged. The OTP request result is returned as a value, not as an
	 * error.
	 */
	public static Observable<MainResponse> requestOtp(final String transRef) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().requestOtp(transRef));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Same pattern as requestOtp, keyed by cardId instead of a transaction reference.
	 */
	public static Observable<MainResponse> requestCardOtp(final String cardId) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().requestCardOtp(cardId));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * The boolean mask is sent as 1 or 0 in the fourth position of changeCard. Unused positions
	 * stay null.
	 */
	public static Observable<MainResponse> setCardActive(final String cardId, final boolean active, final String secCode) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					// secCode goes in the second position of changeCard; the third position stays
					// null.
					s.onNext(getWebService().changeCard(cardId, secCode, null, active ? 1 : 0, null, null, null));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * refresh is sent as 1 or 0 in the fifth position of changeCard. The other optional
	 * positions are null.
	 */
	public static Observable<MainResponse> setCardSecurityFlag(final String cardId, final boolean enabled) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().changeCard(cardId, null, null, null, enabled ? 1 : 0, null, null));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * value goes in the third position of changeCard. All numeric flags are left null rather
	 * than 0.
	 */
	public static Observable<MainResponse> renameCard(final String cardId, final String name) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().changeCard(cardId, null, name, null, null, null, null));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Cache-first for each card: the key is card_limits_ followed by the id, so id "42" gives
	 * "card_limits_42" and a null id gives "card_limits_null". On a miss, only a reply that passes
	 * resultChecker is stored.
	 */
	public static Observable<CardLimitsResponse> getCardLimits(final String id) {
		return Observable.create(new Observable.OnSubscribe<CardLimitsResponse>() {
			@Override
			public void call(Subscriber<? super CardLimitsResponse> s) {
				try {
					s.onNext(getWebService().getCardLimits(id));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedTransformerWithKey(CardLimitsResponse.class, String.format("card_limits_%s", id), CardLimitsResponse.EXPIRE_TIME));
	}

	/**
	 * Does not touch the card_limits_ entry, so a later getCardLimits may still return the copy
	 * read before the change unless removeCachedKey is called with that key.
	 */
	public static Observable<CardLimitsChangeResponse> changeCardLimits(final CardLimitsChangeRequest request) {
		return Observable.create(new Observable.OnSubscribe<CardLimitsChangeResponse>() {
			@Override
			public void call(Subscriber<? super CardLimitsChangeResponse> s) {
				try {
					s.onNext(getWebService().changeCardLimits(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Same request type as changeCardLimits but routed to changeCardLimitActive.
	 */
	public static Observable<CardLimitsChangeResponse> changeCardLimitActive(final CardLimitsChangeRequest request) {
		return Observable.create(new Observable.OnSubscribe<CardLimitsChangeResponse>() {
			@Override
			public void call(Subscriber<? super CardLimitsChangeResponse> s) {
				try {
					s.onNext(getWebService().changeCardLimitActive(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Restrictions are always fetched live, unlike limits, which go through the keyed cache.
	 */
	public static Observable<CardRestrictionsResponse> getCardRestrictions(final String cardId) {
		return Observable.create(new Observable.OnSubscribe<CardRestrictionsResponse>() {
			@Override
			public void call(Subscriber<? super CardRestrictionsResponse> s) {
				try {
					s.onNext(getWebService().getCardRestrictions(cardId));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Unchecked; a refused change comes back as a normal CardRestrictionChangeResponse.
	 */
	public static Observable<CardRestrictionChangeResponse> changeCardRestrictions(final CardRestrictionChangeRequest request) {
		return Observable.create(new Observable.OnSubscribe<CardRestrictionChangeResponse>() {
			@Override
			public void call(Subscriber<? super CardRestrictionChangeResponse> s) {
				try {
					s.onNext(getWebService().changeCardRestrictions(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Wraps getNonFinancialCards. Unlike getCards, it does not read the cache.
	 */
	public static Observable<CardsNonFinancialResponse> getCardsNonFinancial() {
		return Observable.create(new Observable.OnSubscribe<CardsNonFinancialResponse>() {
			@Override
			public void call(Subscriber<? super CardsNonFinancialResponse> s) {
				try {
					s.onNext(getWebService().getNonFinancialCards());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * newStatus is forwarded as a plain int. resultChecker turns an unsuccessful reply into
	 * onError.
	 */
	public static Observable<OperationRequestResponse> requestCardStatusChange(final String cardId, final int newStatus) {
		return Observable.create(new Observable.OnSubscribe<OperationRequestResponse>() {
			@Override
			public void call(Subscriber<? super OperationRequestResponse> s) {
				try {
					s.onNext(getWebService().requestCardStatusChange(cardId, newStatus));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * strategy and params are passed through together. The map is read only when the call runs on
	 * the pool thread.
	 */
	public static Observable<OperationConfirmResponse> confirmCardStatusChange(final String cardId, final ConfirmationRequest.ConfirmationStrategy strategy, final Map<String, String> params) {
		return Observable.create(new Observable.OnSubscribe<OperationConfirmResponse>() {
			@Override
			public void call(Subscriber<? super OperationConfirmResponse> s) {
				try {
					s.onNext(getWebService().confirmCardStatusChange(cardId, strategy, params));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * Parameter order here is confirmVal, cardId, operationId, with the confirmation value first,
	 * and it is passed to the client in that order.
	 */
	public static Observable<MainResponse> performCardStatusChange(final String confirmVal, final String cardId, final String operationId) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().performCardStatusChange(confirmVal, cardId, operationId));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * Checked fetch; a failing result reaches subscribers as an exception, not as a value.
	 */
	public static Observable<CardLinkResponse> getCardLink(final String id) {
		return Observable.create(new Observable.OnSubscribe<CardLinkResponse>() {
			@Override
			public void call(Subscriber<? super CardLinkResponse> s) {
				try {
					s.onNext(getWebService().getCardLink(id));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * The caller picks the lifetime: expireTime goes only to the cache lookup, while the entry is
	 * written with no key, so different expireTime values read the same stored AccountsResponse.
	 */
	public static Observable<AccountsResponse> getAccounts(final long expireTime) {
		return Observable.create(new Observable.OnSubscribe<AccountsResponse>() {
			@Override
			public void call(Subscriber<? super AccountsResponse> s) {
				try {
					s.onNext(getWebService().getAccounts());
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedTransformer(AccountsResponse.class, expireTime));
	}

	/**
	 * Cache-first with the key from CacheHelpers.CacheKeys.cardDetailKey(cardId). No resultChecker
	 * is attached, so an unsuccessful detail reply is stored under that key too.
	 */
	public static Observable<CardDetailResponse> getCardDetail(final String cardId) {
		return Observable.create(new Observable.OnSubscribe<CardDetailResponse>() {
			@Override
			public void call(Subscriber<? super CardDetailResponse> s) {
				try {
					s.onNext(getWebService().getCardDetail(cardId));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedTransformerWithKey(CardDetailResponse.class, CacheHelpers.CacheKeys.cardDetailKey(cardId), CardDetailResponse.EXPIRE_TIME));
	}

	/**
	 * transactionState travels beside the request object rather than inside it.
	 */
	public static Observable<HistoryResponse> getHistory(final HistoryRequest request, final String transactionState) {
		return Observable.create(new Observable.OnSubscribe<HistoryResponse>() {
			@Override
			public void call(Subscriber<? super HistoryResponse> s) {
				try {
					s.onNext(getWebService().getHistory(request, transactionState));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Checked: an unsuccessful send becomes a MainResponseException in onError.
	 */
	public static Observable<MainResponse> sendReceipt(final String email, final String operationUid, final String fee) {
		return Observable.create(new Observable.OnSubscribe<MainResponse>() {
			@Override
			public void call(Subscriber<? super MainResponse> s) {
				try {
					s.onNext(getWebService().sendReceipt(email, operationUid, fee));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).doOnNext(resultChecker()).compose(cachedRequestTransformer(null));
	}

	/**
	 * Each subscription makes a fresh status call, so repeated polling really reaches the backend
	 * each time.
	 */
	public static Observable<CheckStatusResponse> getCheckStatus(final String operationId) {
		return Observable.create(new Observable.OnSubscribe<CheckStatusResponse>() {
			@Override
			public void call(Subscriber<? super CheckStatusResponse> s) {
				try {
					s.onNext(getWebService().getCheckStatus(operationId));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Cancellation result is emitted unchecked.
	 */
	public static Observable<CancelOperationResponse> cancelOperation(final String operationId) {
		return Observable.create(new Observable.OnSubscribe<CancelOperationResponse>() {
			@Override
			public void call(Subscriber<? super CancelOperationResponse> s) {
				try {
					s.onNext(getWebService().cancelOperation(operationId));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Wraps getDictionaryContent. The content is not read from cache here.
	 */
	public static Observable<DictionaryContentResponse> getDictionary(final DictionaryContentRequest request) {
		return Observable.create(new Observable.OnSubscribe<DictionaryContentResponse>() {
			@Override
			public void call(Subscriber<? super DictionaryContentResponse> s) {
				try {
					s.onNext(getWebService().getDictionaryContent(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	/**
	 * Live fetch with no result check.
	 */
	public static Observable<GetConfirmationStrategiesResponse> getConfirmationStrategies(final GetConfirmationStrategiesRequest request) {
		return Observable.create(new Observable.OnSubscribe<GetConfirmationStrategiesResponse>() {
			@Override
			public void call(Subscriber<? super GetConfirmationStrategiesResponse> s) {
				try {
					s.onNext(getWebService().getConfirmationStrategies(request));
					s.onCompleted();
				} catch (Exception ex) {
					s.onError(ex);
				}
			}
		}).compose(cachedRequestTransformer(null));
	}

	// Cache

	public static void clearCache() {
		// Runs synchronously on the caller's thread, unlike the cache reads, which run on the
		// pool.
		cache.clear();
	}

	public static void removeCached(Class type) {
		// Works on every entry of the given type, keyed or not.
		cache.removeAll(type);
	}

	public static void removeCachedKey(Class type, String key) {
		// The key must match the one used at write time, for example "card_limits_42" with
		// CardLimitsResponse.class.
		cache.remove(type, key);
	}

	// Transformers

	public static <T extends CommonResponse> Observable.Transformer<T, T> cachedRequestTransformer(final String cacheKey) {
		// Write-only caching: it never reads the store. Every value is stored, and errors are
		// logged, then passed on unchanged to the subscriber.
		return new Observable.Transformer<T, T>() {
			@Override
			public Observable<T> call(Observable<T> stream) {
				// subscribeOn moves the source onto the pool. doOnNext stores each value before
				// observeOn hands it to the main thread, so cache.put runs on a pool thread and
				// the entry already exists when the subscriber sees the response.
				return stream
					.subscribeOn(Schedulers.from(executor))
					.doOnNext(new Action1<T>() {
						@Override
						public void call(T response) {
							// A null cacheKey is passed as is. cachedTransformer relies on reading
							// with that same null key.
							cache.put(response, cacheKey);
						}
					})
					.doOnError(new Action1<Throwable>() {
						@Override
						public void call(Throwable exception) {
							// Logging only; the error is not consumed and still reaches the
							// subscriber's onError.
							Log.e("WebService", "Request error: ", exception);
						}
					})
					.observeOn(AndroidSchedulers.mainThread());
			}
		};
	}

	/**
	 * Type-only caching: both the read and the write use a null key.
	 */
	public static <T extends CommonResponse> Observable.Transformer<T, T> cachedTransformer(final Class<T> typeClass, final long expireTime) {
		return cachedTransformerWithKey(typeClass, null, expireTime);
	}

	public static <T extends CommonResponse> Observable.Transformer<T, T> cachedTransformerWithKey(final Class<T> typeClass, final String anyKey, final long expireTime) {
		// Cache-first transformer: it reads the store on the pool, emits a hit directly, and
		// subscribes to the network stream only when the read yields null.
		return new Observable.Transformer<T, T>() {
			@Override
			public Observable<T> call(Observable<T> stream) {
				// net is only assembled here. It runs only if replaceNullWith returns it on a
				// cache miss, and it then writes the fresh response under anyKey.
				Observable<T> net = stream.compose(WebService.<T>cachedRequestTransformer(anyKey));

				// The cache read always finishes first. A hit emits the stored value and
				// completes; a miss, or a read error turned into null by getFromCache, switches to
				// net, whose errors pass through to the subscriber.
				return WebService.<T>getFromCache(typeClass, anyKey, expireTime).flatMap(replaceNullWith(net));
			}
		};
	}

	/**
	 * Only the handler is used; the dialog and refresh arguments are passed as null.
	 */
	public static Action1<Throwable> errorHandler(final ErrorHandler handler) {
		return errorHandlerFull(handler, null, null);
	}

	/**
	 * Like errorHandler, but also dismisses the dialog.
	 */
	public static Action1<Throwable> errorHandlerWithDialog(final ErrorHandler handler, final Dialog dialog) {
		return errorHandlerFull(handler, dialog, null);
	}

	/**
	 * Each part is optional and null-checked, then run in a fixed order: handler, dialog
	 * dismissal, then stopping the refresh spinner. With these transformers, errors arrive on the
	 * main thread, where the UI calls are allowed.
	 */
	public static Action1<Throwable> errorHandlerFull(final ErrorHandler handler, final Dialog dialog, final SwipeRefreshLayout refresh) {
		return new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				if (handler != null) {
					handler.handleThrowable(throwable);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				if (refresh != null) {
					refresh.setRefreshing(false);
				}
			}
		};
	}

	public static BankApi getWebService() {
		// Rebuilds on the first call or when the flag has flipped. For example, fake mode off
		// gives a BankRestClient; after fake mode is switched on, the next call replaces it with a
		// BankMockApi.
		if (api == null || useMock != EnvironmentConfig.isFakeMode()) {
			useMock = EnvironmentConfig.isFakeMode();

			if (useMock) {
				api = new BankMockApi();
			} else {
				api = new BankRestClient();
			}
		}
		return api;
	}

	public static RuntimeException toResultException(MainResponse response) {
		// A CustomScenarioResponse that is successful, or has result 126, is judged by its
		// embedded CommonPayloadResponse; a failing payload yields a PayloadResponseException
		// instead of a MainResponseException.
		if (response instanceof CustomScenarioResponse && (response.isSuccess() || response.getResult() == 126)) {
			CommonPayloadResponse payloadResponse = ((CustomScenarioResponse) response).getResponseInstance(CommonPayloadResponse.class);
			if(payloadResponse != null && !payloadResponse.isSuccess()) {
				return new PayloadResponseException(payloadResponse);
			}
		}

		// A null response, or one that passes, falls through to null, meaning there is nothing to
		// throw.
		if (response != null && !response.isSuccess()) {
			return new MainResponseException(response);
		}

		return null;
	}

	/**
	 * Used with doOnNext ahead of a transformer, so failing replies become errors before the cache
	 * write.
	 */
	public static <Response extends MainResponse> Action1<Response> resultChecker() {
		return new Action1<Response>() {
			@Override
			public void call(Response o) {
				RuntimeException exception = toResultException(o);
				if (exception != null) {
					// Thrown inside doOnNext, where RxJava catches it and turns it into onError
					// for the stream.
					throw exception;
				}
			}
		};
	}

	/**
	 * Never fails. Any exception from reading the store is logged and replaced by null, which the
	 * caller treats as a miss.
	 */
	private static <T extends CommonResponse> Observable<T> getFromCache(final Class<T> type, @Nullable final String key, final long expireTime) {
		return Observable
			.create(new Observable.OnSubscribe<T>() {
				@Override
				public void call(Subscriber<? super T> s) {
					// RxJava 1 allows a null onNext value, and null here means nothing was found
					// under key and expireTime.
					s.onNext(WebService.readCache(type, key, expireTime));
					s.onCompleted();
				}
			})
			.onErrorReturn(new Func1<Throwable, T>() {
				@Override
				public T call(Throwable e) {
					Log.e("WebService", "Cannot get from cache", e);
					// Returning null rather than an error lets replaceNullWith fall back to the
					// network.
					return null;
				}
			})
			.subscribeOn(Schedulers.from(executor))
			.observeOn(AndroidSchedulers.mainThread());
	}

	private static <T extends CommonResponse> T readCache(Class<T> type, @Nullable String key, long expireTime) {
		// The decision to return a stored value, or null, for this type, key and expireTime is
		// left to CacheStore.get.
		return cache.get(type, key, expireTime);
	}

	/**
	 * Maps a cache result to a stream: a stored value becomes a one-item Observable, and null
	 * becomes the network stream.
	 */
	private static <T extends CommonResponse> Func1<T, Observable<T>> replaceNullWith(final Observable<T> net) {
		return new Func1<T, Observable<T>>() {
			@Override
			public Observable<T> call(T response) {
				if (response != null) {
					return Observable.just(response);
				}

				return net;
			}
		};
	}
}
