/*
 * Shows the verification step: it inflates the layout, sends taps on the resend view to the
 * presenter, and keeps a progress dialog up while a code is resent. newInstance puts the step and
 * an optional copy of the preview values into the arguments. createPresenter reads those values
 * back and passes them to the presenter it creates. A later showProgress call dismisses the resend
 * dialog, so the general progress takes its place.
 */
package ru.garvefen.mobilebank.android.fragment.verification

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.garvefen.mobilebank.android.fragment.step.NextStepContract
import ru.garvefen.mobilebank.android.fragment.step.StepFragment
import ru.garvefen.mobilebank.dayhanbank2.R
import ru.garvefen.mobilebanksdk.display.DialogHelper
import ru.garvefen.mobilebanksdk.dto.common.Step

class VerificationFragment : StepFragment(), VerificationContract.VerificationView {

    private lateinit var presenter: VerificationContract.VerificationPresenter
    private lateinit var viewResendCode: View
    private var resendProgressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_step_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewResendCode = view.findViewById(R.id.view_resend_code)
        // The listener reads the lateinit presenter, so createPresenter must have run before the
        // first tap, or the access throws UninitializedPropertyAccessException.
        viewResendCode.setOnClickListener { presenter.resendCode() }
    }

    override fun createPresenter(step: Step?): NextStepContract.NextStepPresenter {
        val values = readPreviewValues()
        presenter = VerificationPresenterImpl(this, step, values)
        return presenter
    }

    @Suppress("UNCHECKED_CAST")
    private fun readPreviewValues(): Map<String, String>? {
        // Gives null when the fragment has no arguments or newInstance got null preview values;
        // newInstance stores a HashMap, so the cast holds.
        return arguments?.getSerializable(PREVIEW_VALUES_KEY) as MutableMap<String, String>?
    }

    override fun showResendProgress() {
        // With no attached context no dialog can be built, so the call does nothing.
        val context = context ?: return
        val dialog = resendProgressDialog
        // Returning while a dialog is still showing means repeated resend taps never stack a
        // second dialog.
        if (dialog != null && dialog.isShowing) {
            return
        }
        resendProgressDialog = DialogHelper.createProgressDialog(context)
        resendProgressDialog!!.show()
    }

    override fun showProgress() {
        super.showProgress()
        dismissResendProgress()
    }


    private fun dismissResendProgress() {
        // Nothing to dismiss if showResendProgress never ran.
        val dialog = resendProgressDialog ?: return
        dialog.dismiss()
    }

    companion object {

        val PREVIEW_VALUES_KEY = "preview_values"

        fun newInstance(step: Step, previewValues: Map<String, String>?): StepFragment {
            val fragment = VerificationFragment()
            val arguments = Bundle()
            StepFragment.putStep(arguments, step)
            if (previewValues != null) {
                // Copying into a HashMap makes the value Serializable, and later changes to the
                // caller's map do not reach the arguments.
                arguments.putSerializable(PREVIEW_VALUES_KEY, HashMap<String, String>(previewValues))
            }
            fragment.arguments = arguments

            return fragment
        }
    }

}
