package ru.garvefen.mobilebank.android.fragment.step

import android.support.v4.app.Fragment
import ru.garvefen.mobilebank.android.fragment.verification.VerificationFragment
import ru.garvefen.mobilebanksdk.dto.common.Step

object StepFragmentFactory {

    fun createStepFragment(step: Step, previewValues: Map<String, String>?): Fragment {
        // A null stereotype becomes empty and falls through to the generic step fragment; only
        // verification gets the preview values.
        return when(step.stereotype.orEmpty()) {
            Step.STEREOTYPE_IDENTIFICATION ->
                StepIdentificationFragment.newInstance(step)
            Step.STEREOTYPE_REGISTRATION ->
                StepRegistrationFragment.newInstance(step)
            Step.STEREOTYPE_CONFIRMATION ->
                StepConfirmationFragment.newInstance(step)
            Step.STEREOTYPE_VERIFICATION ->
                VerificationFragment.newInstance(step, previewValues)
            else -> StepFragment.newInstance(step)
        }
    }

}
