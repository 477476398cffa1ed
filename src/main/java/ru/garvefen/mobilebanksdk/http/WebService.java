package ru.garvefen.mobilebanksdk.http;

import android.app.Dialog;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import d.j;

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
	 * Holds the mode the current api instance was built for. getWebService compares it with the
	 * live setting.
	 */
	private static boolean useMock = false;
	private static BankApi api;
	private static CacheStore cache;
	/**
	 * All network and cache work shares this pool of five threads, so at most five such tasks run
	 * at once and the rest wait.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	
	static {
		// The store is created once when the class loads, and every transformer and cache method
		// here uses it.
		cache = CacheFactory.create();
	}

	public static d.d_2<ContactsResponse> getContacts() {
		return d.d_2.a(new d.d_2.a_2<ContactsResponse>() {
			@Override
			public void call(j<? super ContactsResponse> s) {
				try {
					s.a(getWebService().getContacts());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<AboutResponse> getAbout() {
		return d.d_2.a(new d.d_2.a_2<AboutResponse>() {
			@Override
			public void call(j<? super AboutResponse> s) {
				try {
					s.a(getWebService().getAbout());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<NewsResponse> getNews() {
		return d.d_2.a(new d.d_2.a_2<NewsResponse>() {
			@Override
			public void call(j<? super NewsResponse> s) {
				try {
					s.a(getWebService().getNews());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<OffersResponse> getOffers() {
		return d.d_2.a(new d.d_2.a_2<OffersResponse>() {
			@Override
			public void call(j<? super OffersResponse> s) {
				try {
					s.a(getWebService().getOffers());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<PointsResponse> getPoints(long ttl, final String currency, final String type) {
		// The cache key is type followed by currency, with no separator. A null part becomes
		// "null", for example type "atm" and currency "RUB" give "atmRUB".
		String cacheName = type + currency;

		return d.d_2.a(new d.d_2.a_2<PointsResponse>() {
			@Override
			public void call(j<? super PointsResponse> s) {
				try {
					s.a(getWebService().getPoints(currency, type));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedTransformerWithKey(PointsResponse.class, cacheName, ttl));
	}

	/**
	 * Cache entries are shared by locations in the same whole-degree cell, while the request
	 * itself sends the exact coordinates. For example, category "atm", latitude 55.75, longitude
	 * 37.61 and limit 10 give the key "atm553710". A fetch at 55.10, 37.90 reuses that same entry
	 * within ttl.
	 */
	public static d.d_2<PointsResponse> getPointsByLocation(long ttl, Location location, final int limit, final String category) {
		final String lat = Double.toString(location.getLatitude());
		final String lng = Double.toString(location.getLongitude());
		// The (int) cast truncates toward zero, so -0.6 and 0.6 both give 0. The cells on either
		// side of the equator or the prime meridian therefore share key parts.
		final int latInt = (int) location.getLatitude();
		final int lngInt = (int) location.getLongitude();
		// Java string concatenation writes a null category as "null" in the key.
		final String cacheName = category + latInt + lngInt + limit;

		d.d_2<PointsResponse> webResult = d.d_2.a(new d.d_2.a_2<PointsResponse>() {
			@Override
			public void call(j<? super PointsResponse> s) {
				try {
					s.a(getWebService().getPointsFiltered(lat, lng, limit, category));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		});

		return webResult.a(cachedTransformerWithKey(PointsResponse.class, cacheName, ttl));
	}

	public static d.d_2<RatesResponse> getRates() {
		return d.d_2.a(new d.d_2.a_2<RatesResponse>() {
			@Override
			public void call(j<? super RatesResponse> s) {
				try {
					s.a(getWebService().getRates());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<AnnouncementsResponse> getAnnouncements() {
		return d.d_2.a(new d.d_2.a_2<AnnouncementsResponse>() {
			@Override
			public void call(j<? super AnnouncementsResponse> s) {
				try {
					s.a(getWebService().getAnnouncements());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<EnrollmentResponse> enroll(final Map<String, String> params) {
		return d.d_2.a(new d.d_2.a_2<EnrollmentResponse>() {
			@Override
			public void call(j<? super EnrollmentResponse> s) {
				try {
					s.a(getWebService().enroll(params));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainWithKey(final String projectId) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadMainById(projectId));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainWithKeys(final String publicKey, final String signature, final String timestamp) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadMainByParts(publicKey, signature, timestamp));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainBySecret(final String secretKey) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().refreshMain(secretKey));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainBySecrets(final String token, final String signature, final String timestamp) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().refreshMainByTriple(token, signature, timestamp));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> getMain() {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadDefaultMain());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainByCode(final String projectId) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().getMainSummary(projectId));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainByRef(final String referenceId) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().fetchMain(referenceId));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainByCodes(final String code1, final String code2, final String code3) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().getMainSummaryByTriple(code1, code2, code3));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CardsResponse> getCards() {
		return d.d_2.a(new d.d_2.a_2<CardsResponse>() {
			@Override
			public void call(j<? super CardsResponse> s) {
				try {
					s.a(getWebService().getCards());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedTransformer(CardsResponse.class, CardsResponse.EXPIRE_TIME));
	}

	public static d.d_2<CapabilitiesResponse> getCapabilities() {
		return d.d_2.a(new d.d_2.a_2<CapabilitiesResponse>() {
			@Override
			public void call(j<? super CapabilitiesResponse> s) {
				try {
					s.a(getWebService().getCapabilities());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> getMainForCard(final String card) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadCardMain(card));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<DevicesListResponse> getDevices() {
		return d.d_2.a(new d.d_2.a_2<DevicesListResponse>() {
			@Override
			public void call(j<? super DevicesListResponse> s) {
				try {
					s.a(getWebService().getDevices());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> getMainForAccount(final String account) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadNonFinancialMain(account));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> getMainForPair(final String paymentId, final String currencyUid) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().getMainSummaryByPair(paymentId, currencyUid));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainTriple(final String profileId, final String currencyUid, final String lastSyncTime) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().syncMain(profileId, currencyUid, lastSyncTime));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainPair(final String projectId, final String apiKey) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().fetchMainByPair(projectId, apiKey));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainFor(final String sessionKey) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().updateMain(sessionKey));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	/**
	 * Unlike the other calls, this one is bounded to 30 seconds, and any failure is turned into a
	 * response with result -101 instead of an error. Callers must inspect the result code, because
	 * this stream does not signal failure through the error path.
	 */
	public static d.d_2<MainResponse> getSessionWithTimeout() {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadStartupMain());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(30, TimeUnit.SECONDS).d(new d.c.e<Throwable, MainResponse>() {
			@Override
			public MainResponse call(Throwable e) {
				// A failed or timed-out session check is reported as result -101
				MainResponse response = new MainResponse();
				// Callers compare against this code to tell a failed session check from a real
				// server answer.
				response.setResult(-101);
				Log.e("WebService", "Cannot check session. Return response with result == " + response.getResult());
				return response;
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<TemplateResponse> getTemplates() {
		return d.d_2.a(new d.d_2.a_2<TemplateResponse>() {
			@Override
			public void call(j<? super TemplateResponse> s) {
				try {
					s.a(getWebService().getTemplateList());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainWithFlag(final String code, final String ref, final boolean forceRefresh) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadMainFiltered(code, ref, forceRefresh));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> getMainWithCard(final String cardUid) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadAccountMain(cardUid));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> getMainByPair(final String walletId, final String sessionId) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().updateMainByPair(walletId, sessionId));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<ProfileResponse> getProfile() {
		return d.d_2.a(new d.d_2.a_2<ProfileResponse>() {
			@Override
			public void call(j<? super ProfileResponse> s) {
				try {
					s.a(getWebService().getProfile());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainForList(final List<String> ids) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadMainForIds(ids));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MessagesResponse> getMessages(final String cardUid) {
		return d.d_2.a(new d.d_2.a_2<MessagesResponse>() {
			@Override
			public void call(j<? super MessagesResponse> s) {
				try {
					s.a(getWebService().getMessages(cardUid));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainByTwo(final String token, final String signature) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().refreshMainByPair(token, signature));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainByThree(final String one, final String two, final String three) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().fetchMainByTriple(one, two, three));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<PaymentStepResponse> getPaymentStep(final DynamicPaymentStepRequest request) {
		return d.d_2.a(new d.d_2.a_2<PaymentStepResponse>() {
			@Override
			public void call(j<? super PaymentStepResponse> s) {
				try {
					s.a(getWebService().executeDynamicPaymentStep(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}
	public static d.d_2<TemplateResponse> getTemplateList(final List<String> templates, final Integer type) {
		return d.d_2.a(new d.d_2.a_2<TemplateResponse>() {
			@Override
			public void call(j<? super TemplateResponse> s) {
				try {
					s.a(getWebService().getTemplates(templates, type));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}
	public static d.d_2<PaymentCheckResponse> checkTemplate(final TemplatesCheckRequest request) {
		return d.d_2.a(new d.d_2.a_2<PaymentCheckResponse>() {
			@Override
			public void call(j<? super PaymentCheckResponse> s) {
				try {
					s.a(getWebService().checkTemplates(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}
	public static d.d_2<CommonExecuteResponse> executeRecent(final RecentExecuteRequest request) {
		return d.d_2.a(new d.d_2.a_2<CommonExecuteResponse>() {
			@Override
			public void call(j<? super CommonExecuteResponse> s) {
				try {
					s.a(getWebService().executeRecentPayment(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> getMainForToken(final String token) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadDeviceMain(token));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<PaymentCheckResponse> checkTemplateAlt(final TemplatesCheckRequest request) {
		return d.d_2.a(new d.d_2.a_2<PaymentCheckResponse>() {
			@Override
			public void call(j<? super PaymentCheckResponse> s) {
				try {
					s.a(getWebService().previewTemplatesCheck(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CommonExecuteResponse> executeRecentAlt(final RecentExecuteRequest request) {
		return d.d_2.a(new d.d_2.a_2<CommonExecuteResponse>() {
			@Override
			public void call(j<? super CommonExecuteResponse> s) {
				try {
					s.a(getWebService().previewRecentPayment(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CommonCheckResponse> checkTransfer(final TransferCheckRequest request) {
		return d.d_2.a(new d.d_2.a_2<CommonCheckResponse>() {
			@Override
			public void call(j<? super CommonCheckResponse> s) {
				try {
					s.a(getWebService().checkTransfer(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CommonExecuteResponse> executeTransfer(final TransferExecuteRequest request) {
		return d.d_2.a(new d.d_2.a_2<CommonExecuteResponse>() {
			@Override
			public void call(j<? super CommonExecuteResponse> s) {
				try {
					s.a(getWebService().executeTransfer(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CommonCheckResponse> checkTransferAlt(final TransferCheckRequest request) {
		return d.d_2.a(new d.d_2.a_2<CommonCheckResponse>() {
			@Override
			public void call(j<? super CommonCheckResponse> s) {
				try {
					s.a(getWebService().previewTransfer(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CommonExecuteResponse> executeTransferAlt(final TransferExecuteRequest request) {
		return d.d_2.a(new d.d_2.a_2<CommonExecuteResponse>() {
			@Override
			public void call(j<? super CommonExecuteResponse> s) {
				try {
					s.a(getWebService().previewTransferExecution(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<OperationCompleteResponse> completeOperation(final OperationCompleteRequest request) {
		return d.d_2.a(new d.d_2.a_2<OperationCompleteResponse>() {
			@Override
			public void call(j<? super OperationCompleteResponse> s) {
				try {
					s.a(getWebService().finishOperation(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<OperationCompleteResponse> completeOperationAlt(final OperationCompleteRequest request) {
		return d.d_2.a(new d.d_2.a_2<OperationCompleteResponse>() {
			@Override
			public void call(j<? super OperationCompleteResponse> s) {
				try {
					s.a(getWebService().verifyCompletion(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<OperationCompleteResponse> completeOperationB(final OperationCompleteRequest request) {
		return d.d_2.a(new d.d_2.a_2<OperationCompleteResponse>() {
			@Override
			public void call(j<? super OperationCompleteResponse> s) {
				try {
					s.a(getWebService().confirmCompletion(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<OperationCompleteResponse> completeOperationC(final OperationCompleteRequest request) {
		return d.d_2.a(new d.d_2.a_2<OperationCompleteResponse>() {
			@Override
			public void call(j<? super OperationCompleteResponse> s) {
				try {
					s.a(getWebService().completeOperation(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<PaymentCategoriesResponse> getPaymentCategories() {
		return d.d_2.a(new d.d_2.a_2<PaymentCategoriesResponse>() {
			@Override
			public void call(j<? super PaymentCategoriesResponse> s) {
				try {
					s.a(getWebService().getPaymentCategories());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	/**
	 * The same backend call as getPaymentProvidersAlt, with category in the first position and the
	 * flags false, true. The Alt variant passes it in the second position with the flags reversed.
	 */
	public static d.d_2<PaymentProvidersResponse> getPaymentProviders(final String category) {
		return d.d_2.a(new d.d_2.a_2<PaymentProvidersResponse>() {
			@Override
			public void call(j<? super PaymentProvidersResponse> s) {
				try {
					s.a(getWebService().getPaymentProviders(category, null, false, true));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	/**
	 * Mirror of getPaymentProviders: category moves to the second argument and the two flags are
	 * swapped.
	 */
	public static d.d_2<PaymentProvidersResponse> getPaymentProvidersAlt(final String category) {
		return d.d_2.a(new d.d_2.a_2<PaymentProvidersResponse>() {
			@Override
			public void call(j<? super PaymentProvidersResponse> s) {
				try {
					s.a(getWebService().getPaymentProviders(null, category, true, false));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<PaymentCheckResponse> checkPayment(final PaymentCheckRequest request) {
		return d.d_2.a(new d.d_2.a_2<PaymentCheckResponse>() {
			@Override
			public void call(j<? super PaymentCheckResponse> s) {
				try {
					s.a(getWebService().checkPayment(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CommonExecuteResponse> executePayment(final PaymentExecuteRequest request) {
		return d.d_2.a(new d.d_2.a_2<CommonExecuteResponse>() {
			@Override
			public void call(j<? super CommonExecuteResponse> s) {
				try {
					s.a(getWebService().executePayment(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<SubsidiariesResponse> getSubsidiaries() {
		return d.d_2.a(new d.d_2.a_2<SubsidiariesResponse>() {
			@Override
			public void call(j<? super SubsidiariesResponse> s) {
				try {
					s.a(getWebService().getSubsidiaries());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> getMainForPhone(final String phoneNumber) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadOfferMain(phoneNumber));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> getMainForEmail(final String login) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadPaymentMain(login));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	/**
	 * The boolean mask is sent as 1 or 0 in the fourth position of loadMainPaged. Unused positions
	 * stay null.
	 */
	public static d.d_2<MainResponse> fetchMainWithFlagAndName(final String account, final boolean mask, final String type) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadMainPaged(account, type, null, mask ? 1 : 0, null, null, null));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	/**
	 * refresh is sent as 1 or 0 in the fifth position of loadMainPaged. The other optional
	 * positions are null.
	 */
	public static d.d_2<MainResponse> fetchMainWithSwitch(final String projectId, final boolean refresh) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadMainPaged(projectId, null, null, null, refresh ? 1 : 0, null, null));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	/**
	 * value goes in the third position of loadMainPaged. All numeric flags are left null rather
	 * than 0.
	 */
	public static d.d_2<MainResponse> fetchMainWithValue(final String account, final String value) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadMainPaged(account, null, value, null, null, null, null));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CardLimitsResponse> getCardLimits(final String id) {
		return d.d_2.a(new d.d_2.a_2<CardLimitsResponse>() {
			@Override
			public void call(j<? super CardLimitsResponse> s) {
				try {
					s.a(getWebService().getCardLimits(id));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedTransformerWithKey(CardLimitsResponse.class, String.format("card_limits_%s", id), CardLimitsResponse.EXPIRE_TIME));
	}

	public static d.d_2<CardLimitsChangeResponse> changeCardLimits(final CardLimitsChangeRequest request) {
		return d.d_2.a(new d.d_2.a_2<CardLimitsChangeResponse>() {
			@Override
			public void call(j<? super CardLimitsChangeResponse> s) {
				try {
					s.a(getWebService().changeCardLimits(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CardLimitsChangeResponse> changeCardLimitsAlt(final CardLimitsChangeRequest request) {
		return d.d_2.a(new d.d_2.a_2<CardLimitsChangeResponse>() {
			@Override
			public void call(j<? super CardLimitsChangeResponse> s) {
				try {
					s.a(getWebService().previewCardLimitsChange(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CardRestrictionsResponse> getCardRestrictions(final String cardId) {
		return d.d_2.a(new d.d_2.a_2<CardRestrictionsResponse>() {
			@Override
			public void call(j<? super CardRestrictionsResponse> s) {
				try {
					s.a(getWebService().getCardRestrictions(cardId));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CardRestrictionChangeResponse> changeCardRestrictions(final CardRestrictionChangeRequest request) {
		return d.d_2.a(new d.d_2.a_2<CardRestrictionChangeResponse>() {
			@Override
			public void call(j<? super CardRestrictionChangeResponse> s) {
				try {
					s.a(getWebService().changeCardRestrictions(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CardsNonFinancialResponse> getCardsNonFinancial() {
		return d.d_2.a(new d.d_2.a_2<CardsNonFinancialResponse>() {
			@Override
			public void call(j<? super CardsNonFinancialResponse> s) {
				try {
					s.a(getWebService().getNonFinancialCards());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<OperationRequestResponse> requestOperation(final String projectId, final int code) {
		return d.d_2.a(new d.d_2.a_2<OperationRequestResponse>() {
			@Override
			public void call(j<? super OperationRequestResponse> s) {
				try {
					s.a(getWebService().requestOperation(projectId, code));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<OperationConfirmResponse> confirmOperation(final String operationId, final ConfirmationRequest.ConfirmationStrategy strategy, final Map<String, String> params) {
		return d.d_2.a(new d.d_2.a_2<OperationConfirmResponse>() {
			@Override
			public void call(j<? super OperationConfirmResponse> s) {
				try {
					s.a(getWebService().confirmOperation(operationId, strategy, params));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainWithTriple(final String project, final String sessionKey, final String operationCode) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().updateMainByTriple(project, sessionKey, operationCode));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CardLinkResponse> getCardLink(final String id) {
		return d.d_2.a(new d.d_2.a_2<CardLinkResponse>() {
			@Override
			public void call(j<? super CardLinkResponse> s) {
				try {
					s.a(getWebService().getCardLink(id));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	/**
	 * The caller picks the expiry. The entry is stored per class under the null key, so calls with
	 * different expireTime values read the same entry and differ only in how old it may be.
	 */
	public static d.d_2<AccountsResponse> getAccounts(final long expireTime) {
		return d.d_2.a(new d.d_2.a_2<AccountsResponse>() {
			@Override
			public void call(j<? super AccountsResponse> s) {
				try {
					s.a(getWebService().getAccounts());
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedTransformer(AccountsResponse.class, expireTime));
	}

	public static d.d_2<CardDetailResponse> getCardDetail(final String api) {
		return d.d_2.a(new d.d_2.a_2<CardDetailResponse>() {
			@Override
			public void call(j<? super CardDetailResponse> s) {
				try {
					s.a(getWebService().getCardDetail(api));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedTransformerWithKey(CardDetailResponse.class, CacheHelpers.CacheKeys.cardDetailKey(api), CardDetailResponse.EXPIRE_TIME));
	}

	public static d.d_2<HistoryResponse> getHistory(final HistoryRequest request, final String id) {
		return d.d_2.a(new d.d_2.a_2<HistoryResponse>() {
			@Override
			public void call(j<? super HistoryResponse> s) {
				try {
					s.a(getWebService().getHistory(request, id));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<MainResponse> fetchMainWithTriples(final String param1, final String param2, final String param3) {
		return d.d_2.a(new d.d_2.a_2<MainResponse>() {
			@Override
			public void call(j<? super MainResponse> s) {
				try {
					s.a(getWebService().loadMainWithContext(param1, param2, param3));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).b(resultChecker()).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CheckStatusResponse> getCheckStatus(final String status) {
		return d.d_2.a(new d.d_2.a_2<CheckStatusResponse>() {
			@Override
			public void call(j<? super CheckStatusResponse> s) {
				try {
					s.a(getWebService().getCheckStatus(status));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<CancelOperationResponse> cancelOperation(final String operationId) {
		return d.d_2.a(new d.d_2.a_2<CancelOperationResponse>() {
			@Override
			public void call(j<? super CancelOperationResponse> s) {
				try {
					s.a(getWebService().cancelOperation(operationId));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<DictionaryContentResponse> getDictionary(final DictionaryContentRequest request) {
		return d.d_2.a(new d.d_2.a_2<DictionaryContentResponse>() {
			@Override
			public void call(j<? super DictionaryContentResponse> s) {
				try {
					s.a(getWebService().getDictionaryContent(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	public static d.d_2<GetConfirmationStrategiesResponse> getConfirmationStrategies(final GetConfirmationStrategiesRequest request) {
		return d.d_2.a(new d.d_2.a_2<GetConfirmationStrategiesResponse>() {
			@Override
			public void call(j<? super GetConfirmationStrategiesResponse> s) {
				try {
					s.a(getWebService().getConfirmationStrategies(request));
					s.a();
				} catch (Exception ex) {
					s.a(ex);
				}
			}
		}).a(cachedRequestTransformer(null));
	}

	// Cache

	public static void clearCache() {
		// Drops all entries, both per-class and keyed, so the next cached read of any type goes to
		// the network.
		cache.clear();
	}

	public static void removeCached(Class type) {
		cache.prefetch(type);
	}

	public static void removeCachedKey(Class type, String key) {
		cache.refresh(type, key);
	}

	// Transformers

	public static <T extends CommonResponse> d.d_2.c_2<T, T> cachedRequestTransformer(final String cacheKey) {
		// Every response passing through is written to the cache under cacheKey. Almost all
		// callers pass null, so such responses are stored per class with no key. The errors are
		// logged here and still reach the caller.
		return new d.d_2.c_2<T, T>() {
			@Override
			public d.d_2<T> call(d.d_2<T> stream) {
				return stream
					.b(d.g.a_2.a(executor))
					.b(new d.c.b_2<T>() {
						@Override
						public void call(T response) {
							// This runs for every delivered response, including ones with a
							// failing result, unless an earlier step has already thrown for it.
							cache.put(response, cacheKey);
						}
					})
					.a(new d.c.b_2<Throwable>() {
						@Override
						public void call(Throwable exception) {
							// This only logs; the error is not swallowed or replaced.
							Log.e("WebService", "Request error: ", exception);
						}
					})
					.a(d.a.b.a_2.a());
			}
		};
	}

	/**
	 * Caches under the null key, so only one entry per response class is kept.
	 */
	public static <T extends CommonResponse> d.d_2.c_2<T, T> cachedTransformer(final Class<T> typeClass, final long expireTime) {
		return cachedTransformerWithKey(typeClass, null, expireTime);
	}

	/**
	 * Combines a cache read with a network fallback. The cache lookup uses typeClass, anyKey and
	 * expireTime, and a hit is returned as is. A miss runs the network stream, whose responses are
	 * stored under the same anyKey, so the next read within expireTime can find them.
	 */
	public static <T extends CommonResponse> d.d_2.c_2<T, T> cachedTransformerWithKey(final Class<T> typeClass, final String anyKey, final long expireTime) {
		return new d.d_2.c_2<T, T>() {
			@Override
			public d.d_2<T> call(d.d_2<T> stream) {
				// The network branch reuses cachedRequestTransformer with the same key, so
				// anything fetched from the network is written back to the cache.
				d.d_2<T> net = stream.a(WebService.<T>cachedRequestTransformer(anyKey));

				// The cache read comes first; the network stream is only the fallback for a null
				// read.
				return WebService.<T>getFromCache(typeClass, anyKey, expireTime).a(replaceNullWith(net));
			}
		};
	}

	/**
	 * Same as errorHandlerFull with no dialog and no refresh layout to reset.
	 */
	public static d.c.b_2<Throwable> errorHandler(final ErrorHandler handler) {
		return errorHandlerFull(handler, null, null);
	}

	/**
	 * Same as errorHandlerFull without a refresh layout.
	 */
	public static d.c.b_2<Throwable> errorHandlerWithDialog(final ErrorHandler handler, final Dialog dialog) {
		return errorHandlerFull(handler, dialog, null);
	}

	/**
	 * Any of the three arguments may be null and is then skipped. The handler sees the throwable
	 * first, and then the dialog is dismissed and the refresh spinner stopped, so the UI is reset
	 * even when no handler is given.
	 */
	public static d.c.b_2<Throwable> errorHandlerFull(final ErrorHandler handler, final Dialog dialog, final SwipeRefreshLayout refresh) {
		return new d.c.b_2<Throwable>() {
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
		// The client is rebuilt not only on first use but whenever the fake-mode setting differs
		// from the one the current client was built for. Flipping EnvironmentConfig.isFakeMode()
		// at runtime switches every later call between BankMockApi and BankRestClient without a
		// restart.
		if (api == null || useMock != EnvironmentConfig.isFakeMode()) {
			// Record the mode the new client is built for, so the next call sees no difference and
			// reuses the same instance.
			useMock = EnvironmentConfig.isFakeMode();

			if (useMock) {
				api = new BankMockApi();
			} else {
				api = new BankRestClient();
			}
		}
		return api;
	}

	/**
	 * Returns the exception rather than throwing it, so callers choose whether to raise it. A null
	 * result means the response passed both checks. A null response also yields null, because
	 * instanceof is false for null and the second check tests for null first.
	 */
	public static RuntimeException toResultException(MainResponse response) {
		// The payload check runs only for CustomScenarioResponse, and only when the outer result
		// is success or 126. For any other failing outer result, the outer MainResponseException
		// below is returned instead.
		if (response instanceof CustomScenarioResponse && (response.isSuccess() || response.getResult() == 126)) {
			CommonPayloadResponse payloadResponse = ((CustomScenarioResponse) response).getResponseInstance(CommonPayloadResponse.class);
			// A missing payload (null) is not treated as a failure, so it falls through to the
			// outer check.
			if(payloadResponse != null && !payloadResponse.isSuccess()) {
				return new PayloadResponseException(payloadResponse);
			}
		}

		// An outer success with a successful or absent payload ends in null here.
		if (response != null && !response.isSuccess()) {
			return new MainResponseException(response);
		}

		return null;
	}

	/**
	 * Each response is passed through toResultException. A non-null exception is thrown from
	 * inside the callback, and no value is returned for a failing response.
	 */
	public static <Response extends MainResponse> d.c.b_2<Response> resultChecker() {
		return new d.c.b_2<Response>() {
			@Override
			public void call(Response o) {
				RuntimeException exception = toResultException(o);
				if (exception != null) {
					throw exception;
				}
			}
		};
	}

	/**
	 * Reads one cache entry and never fails outward. Any exception while reading is logged and
	 * becomes null, which replaceNullWith treats as a miss.
	 */
	private static <T extends CommonResponse> d.d_2<T> getFromCache(final Class<T> type, @Nullable final String key, final long expireTime) {
		return d.d_2
			.a(new d.d_2.a_2<T>() {
				@Override
				public void call(j<? super T> s) {
					s.a(WebService.readCache(type, key, expireTime));
					s.a();
				}
			})
			.d(new d.c.e<Throwable, T>() {
				@Override
				public T call(Throwable e) {
					// Returning null here marks the read as a miss rather than an error, so the
					// caller falls back to the network.
					Log.e("WebService", "Cannot get from cache", e);
					return null;
				}
			})
			.b(d.g.a_2.a(executor))
			.a(d.a.b.a_2.a());
	}

	/**
	 * The key may be null, meaning the per-class entry that was written with a null key.
	 */
	private static <T extends CommonResponse> T readCache(Class<T> type, @Nullable String key, long expireTime) {
		return cache.get(type, key, expireTime);
	}

	/**
	 * The cached value wins whenever it is non-null. The network stream is handed back only on a
	 * miss, so a successful cache read never uses it.
	 */
	private static <T extends CommonResponse> d.c.e<T, d.d_2<T>> replaceNullWith(final d.d_2<T> net) {
		return new d.c.e<T, d.d_2<T>>() {
			@Override
			public d.d_2<T> call(T response) {
				// getFromCache turns a read failure into null as well, so an unreadable entry is
				// treated the same as a missing one and falls back to the network.
				if (response != null) {
					return d.d_2.b(response);
				}

				return net;
			}
		};
	}
}
