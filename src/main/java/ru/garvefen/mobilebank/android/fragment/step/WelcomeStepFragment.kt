/*
 * Shows a step screen with only a continue button and no input fields. Its presenter has no Step,
 * so onAttach shows nothing and a click submits an empty map to WebService.enroll. Because the
 * presenter is created in onCreate, one instance serves the fragment even if its view is rebuilt.
 * The other view callbacks only change the button state.
 */
package ru.garvefen.mobilebank.android.fragment.step

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.garvefen.mobilebank.android.fragment.login.BaseStepFragment
import ru.garvefen.mobilebank.dayhanbank2.R
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail
import ru.garvefen.mobilebanksdk.dto.input.FormInput
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton

class WelcomeStepFragment : BaseStepFragment(), NextStepContract.NextStepView {

    private lateinit var presenter: StepPresenterImpl<*>
    private lateinit var continueButton: ContinueButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welcome_step, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null step leaves submitFields with only an empty map to send.
        presenter = StepPresenterImpl(this, null)
        attachPresenter(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        continueButton = view.findViewById(R.id.button)

        continueButton.setOnClickListener {
            // With no fields there are no values to collect, so null is passed.
            presenter.submitFields(null)
        }
    }

    override fun setCancelListener(listener: DialogInterface.OnCancelListener?) {
        continueButton.setButtonState(2)
    }

    /**
     * Ends the busy state the request began; unlike StepFragment there are no fields to
     * revalidate, so the button is simply enabled again.
     */
    override fun showProgress() {
        continueButton.setButtonState(1)
    }

    /**
     * No-ops, since this screen has no inputs to build or mark.
     */
    override fun showFields(list: List<FormInput>?) {}

    override fun showOptions(list: List<EnrollmentDetail>?) {}
}
