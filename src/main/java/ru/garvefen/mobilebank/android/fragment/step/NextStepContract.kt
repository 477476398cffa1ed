/*
 * Pairs the step view with its presenter. The view shows fields, options and dialogs, and the
 * presenter takes submitted values and back requests.
 */
package ru.garvefen.mobilebank.android.fragment.step

import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail
import ru.garvefen.mobilebanksdk.dto.input.FormInput
import ru.garvefen.mobilebanksdk.ui.FragmentCallback
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction

/**
 * Контракт
 */
interface NextStepContract {

    interface NextStepView : FragmentCallback {

        fun showFields(fields: List<FormInput>?)

        fun registerAction(action: VoidAction)

        fun showOptions(options: List<EnrollmentDetail>?)

        fun showUpdateRequiredDialog(action: VoidAction?)
    }

    interface NextStepPresenter : BasePresenter {

        /**
         * Keys are field ids, as ExpiredPassPresenter uses them; that implementation fails on a
         * null map.
         */
        fun submitFields(fields: Map<String, String>?)

        fun onBackRequested()
    }
}
