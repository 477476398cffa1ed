/*
 * Confirmation step screen that differs from StepFragment only in its layout.
 */
package ru.garvefen.mobilebank.android.fragment.step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import ru.garvefen.mobilebank.dayhanbank2.R
import ru.garvefen.mobilebanksdk.dto.common.Step

/**
 * Фрагмент - шаг подтверждения клиента
 */
class StepConfirmationFragment : StepFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.fragment_step_confirmation, container, false)

    companion object Factory {

        // The step travels in the arguments through StepFragment.putStep, so the fragment can be
        // recreated without a constructor argument.
        fun newInstance(step: Step): StepFragment {
            val fragment = StepConfirmationFragment()
            val args = Bundle()
            StepFragment.putStep(args, step)
            fragment.arguments = args

            return fragment
        }
    }
}
