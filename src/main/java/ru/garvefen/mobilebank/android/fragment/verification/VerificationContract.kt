/*
 * Extends the next-step view and presenter contracts with a resend-code action and a progress
 * indicator for it.
 */
package ru.garvefen.mobilebank.android.fragment.verification

import ru.garvefen.mobilebank.android.fragment.step.NextStepContract

interface VerificationContract {
    interface VerificationView : NextStepContract.NextStepView {
        fun showResendProgress()
    }

    interface VerificationPresenter : NextStepContract.NextStepPresenter {
        fun resendCode()
    }
}
