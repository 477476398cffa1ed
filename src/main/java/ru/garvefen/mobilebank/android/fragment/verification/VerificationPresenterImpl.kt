/*
 * Resends a verification code by showing the resend progress and submitting the stored preview
 * values again. When a next step with the verification stereotype arrives, it is dropped, so the
 * current screen stays.
 */
package ru.garvefen.mobilebank.android.fragment.verification

import ru.garvefen.mobilebank.android.fragment.step.StepPresenterImpl
import ru.garvefen.mobilebank.android.fragment.verification.VerificationContract.VerificationPresenter
import ru.garvefen.mobilebank.android.fragment.verification.VerificationContract.VerificationView
import ru.garvefen.mobilebanksdk.dto.common.Step

class VerificationPresenterImpl(view: VerificationView, step: Step?, private val previewValues: Map<String, String>?) : StepPresenterImpl<VerificationView>(view, step), VerificationPresenter {

    override fun resendCode() {
        getView().showResendProgress()
        submitRequest(previewValues)
    }

    override fun proceedToStep(step: Step) {
        // Only steps with another stereotype reach the base navigation, and a null stereotype also
        // passes through.
        if (Step.STEREOTYPE_VERIFICATION == step.stereotype) {
            return
        }
        super.proceedToStep(step)
    }
}
