/*
 * Base dialog fragment for the confirmation screens. It owns one presenter: it builds it through
 * the subclass's createPresenter once the view exists, attaches it, and disposes it when the view
 * is destroyed. It also implements the ScreenView calls that presenters use, which show toasts,
 * show or dismiss a cancellable progress dialog and dismiss the dialog itself. Dismiss events and
 * activity results with a matching request code are passed on to optional listeners.
 */
package ru.garvefen.mobilebanksdk.confirm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import ru.garvefen.mobilebanksdk.confirm.contract.ConfirmationContract;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultListener;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public abstract class BaseDialog extends DialogFragment implements ScreenView {
	private DialogInterface.OnDismissListener dismissListener;

	private ResultListener resultListener;
	private ConfirmationContract.ConfirmationContractView presenter;
	/**
	 * Activity results are passed on only when their request code equals this value, which starts
	 * at Integer.MIN_VALUE.
	 */
	private int requestCode = Integer.MIN_VALUE;
	private ErrorHandler errorHandler;
	/**
	 * Becomes true at the end of onViewCreated, and setPresenter checks it to decide whether to
	 * attach a new presenter at once.
	 */
	private boolean viewCreated;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per fragment creation with the current context, and getNavigator returns this
		// same instance.
		errorHandler = new ErrorHandler(getContext());
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setPresenter does not attach here because viewCreated is still false, so the explicit
		// onAttach below runs exactly once. The flag is set afterwards, so presenters set later
		// are attached inside setPresenter.
		ConfirmationContract.ConfirmationContractView presenter = createPresenter();
		setPresenter(presenter);

		if(this.presenter != null){
			this.presenter.onAttach();
		}
		viewCreated = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == this.requestCode){
			if(resultListener != null){
				resultListener.onResult(data, resultCode);
			}
		}
	}

	protected void setPresenter(ConfirmationContract.ConfirmationContractView presenter){
		this.presenter = presenter;

		if(this.presenter == null){
			return;
		}
		// a presenter set after the view exists is started right away
		if(viewCreated){
			this.presenter.onAttach();
		}
	}

	@Override
	public void finishScreen() {
		dismissAllowingStateLoss();
	}

	@Override
	@NonNull
	public ErrorHandler getNavigator() {
		return errorHandler;
	}

	@Override
	public void setResult(int resultCode, Intent data) {}

	@Override
	public void showMessageRes(@StringRes int stringRes) {
		Toast.makeText(getActivity(), stringRes, Toast.LENGTH_LONG).show();
	}

	@Override
	public void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		// Shows a new progress dialog with the given cancel listener unless one is already
		// showing, so repeated calls keep a single progress dialog on screen.
		if(progressDialog == null || !progressDialog.isShowing()){
			progressDialog = DialogHelper.createProgressDialog(getContext(), listener);
			progressDialog.show();
		}
	}

	@Override
	public void showProgress() {
		// Dismisses the progress dialog that setCancelListener created, if there is one.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener){
		this.dismissListener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(dismissListener != null){
			dismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The presenter is disposed whenever the view goes away, which pairs with the attach done
		// in onViewCreated.
		if(presenter != null){
			presenter.dispose();
		}
	}

	protected ConfirmationContract.ConfirmationContractView getPresenter() {
		return presenter;
	}

	protected abstract ConfirmationContract.ConfirmationContractView createPresenter();
}
