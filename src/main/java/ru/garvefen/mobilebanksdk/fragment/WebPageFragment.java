/*
 * Abstract fragment that shows a web page in a WebView with JavaScript enabled. Subclasses call
 * loadUrl and pass either a ProgressDialog to act as the loading indicator or null to use the
 * inline progress view. onPageFinished and each path of the SSL error dialog call
 * showProgress(false), which shows the page again and dismisses any stored dialog.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.DialogHelper;

public abstract class WebPageFragment extends BaseFragment {

	private WebView webView;
	private View progressView;
	private ProgressDialog progressDialog;


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_web_view, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// bind views

		bindViews(view);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				showProgress(false);
			}


			// Cancel the load on an SSL error and tell the user about it
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Cancelling right away stops the load before the dialog appears; each button and
				// a dismissal then cancel again and clear the progress state.
				handler.cancel();
				DialogHelper.showQuestionDialog(getContext(), R.string.error, R.string
								.error_ssl_untrusted,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.cancel();
								showProgress(false);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.cancel();
								showProgress(false);
							}
						}, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								handler.cancel();
								showProgress(false);
							}
						}
				);
			}
		});
	}


	private void bindViews(View view) {
		webView = (WebView) view.findViewById(R.id.web_view);
		progressView = view.findViewById(R.id.progress);
	}


	private void showProgress(boolean show) {
		webView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		progressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		// Only the hide path dismisses the dialog; showing progress leaves a passed dialog as it
		// is.
		if (!show && progressDialog != null)
			progressDialog.dismiss();
	}


	protected void loadUrl(String url, ProgressDialog progressDialog) {
		// The dialog is stored before loading starts so onPageFinished can dismiss it; when a
		// dialog is passed, the inline progress view is not shown.
		this.progressDialog = progressDialog;
		if (progressDialog == null)
			showProgress(true);
		webView.loadUrl(url);
	}

}
