/*
 * Shows one login or enrollment step as a form of input views and hands submission to a presenter
 * that posts the entered values. The Step arrives serialized in the fragment arguments and is read
 * back in onViewCreated, where the presenter is created and attached. Input views are built by an
 * InputFactory, and the continue button's state is recomputed whenever any input changes. Entered
 * values are copied out in onDestroyView and written back once in the next onResume.
 */
package ru.garvefen.mobilebank.android.fragment.step

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import ru.garvefen.mobilebank.android.fragment.login.BaseStepFragment
import ru.garvefen.mobilebank.dayhanbank2.R
import ru.garvefen.mobilebanksdk.ui.scroll.scrollToView
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail
import ru.garvefen.mobilebanksdk.dto.common.Step
import ru.garvefen.mobilebanksdk.dto.input.FormInput
import ru.garvefen.mobilebanksdk.config2.ModuleSettings
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFactory
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFactorySettings
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput

open class StepFragment : BaseStepFragment(), NextStepContract.NextStepView {

    private lateinit var presenter: NextStepContract.NextStepPresenter
    private lateinit var scrollView: ScrollView
    private lateinit var containerParameters: ViewGroup
    private lateinit var continueButton: ContinueButton
    private lateinit var startAfreshView: View

    private var parameters: List<ParameterInput<*>>? = null
    private var values: HashMap<String, String>? = null

    /**
     * Built once per fragment instance, so every view rebuild reuses the same factory.
     */
    private val parameterFactory = InputFactory.create(ModuleSettings.getLoginInputsFactory(),
            InputFactorySettings(ModuleSettings.isDateExpireEnabled()))

    companion object {

        // Argument key shared by putStep and onViewCreated, which reads the Step back under it.
        var stepKey = "step"
            private set

        fun newInstance(step: Step): StepFragment {
            return StepFragment().apply {
                arguments = Bundle().apply {
                    putStep(this, step)
                }
            }
        }

        fun putStep(bundle: Bundle, step: Step) {
            bundle.putSerializable(stepKey, step)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_step, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)

        // A missing argument yields a null Step, which createPresenter passes through unchanged.
        presenter = createPresenter(arguments?.getSerializable(stepKey) as Step?)
        attachPresenter(presenter)

        continueButton.setOnClickListener { presenter.submitFields(collectValues()) }
        startAfreshView.setOnClickListener { presenter.onBackRequested() }
    }

    /**
     * Subclasses can override this to supply a different presenter for the same view.
     */
    protected open fun createPresenter(step: Step?): NextStepContract.NextStepPresenter {
        return StepPresenterImpl(this, step)
    }

    override fun onResume() {
        super.onResume()

        restoreValues()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        saveValues()
    }

    protected open fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.scroll)
        containerParameters = view.findViewById(R.id.container_parameters)
        continueButton = view.findViewById(R.id.button)
        startAfreshView = view.findViewById(R.id.view_start_afresh)
    }

    /**
     * Rebuilds the form from scratch each time; inputs the factory returns null for are dropped,
     * and the button state is recomputed even when no inputs are shown.
     */
    override fun showFields(list: List<FormInput>?) {
        containerParameters.removeAllViews()

        val context = context
        if (context != null && list != null && !list.isEmpty()) {
            parameters = ArrayList(list.size)
            parameters = list
                    .map {
                        parameterFactory.createView(context, it)
                    }
                    .filterNotNull()
                    .toList()

            parameters!!.forEach {
                containerParameters.addView(it.view)
                it.setOnValueChangeListener {
                    updateButtonState()
                }
            }
        }

        updateButtonState()
    }

    /**
     * For each detail, only the first parameter matching it counts, and the one with the smallest
     * bottom edge wins; with matches at bottoms 300 and 120, the view at 120 is scrolled to.
     */
    override fun showOptions(list: List<EnrollmentDetail>?) {
        val parameters = parameters
        if (parameters == null || parameters.isEmpty() || list == null || list.isEmpty()) return

        var firstView: View? = null

        list.forEach {
            for (parameter in parameters) {
                if (parameter.matchesCondition(it)) {
                    // A null firstView compares as Int.MAX_VALUE, so the first match is always
                    // taken.
                    if ((firstView?.bottom ?: Int.MAX_VALUE) > parameter.view.bottom) {
                        firstView = parameter.view
                    }
                    break
                }
            }
        }

        continueButton.setButtonState(0)
        scrollView.scrollToView(firstView)
    }

    /**
     * Merges every input's value map in order, so on a duplicate key the later input's value wins.
     */
    private fun collectValues(): Map<String, String> {
        val values = HashMap<String, String>()

        parameters?.forEach {
            values.putAll(it.values)
        }

        return values
    }

    /**
     * State 1 is set only when the list is null, empty, or every input validates; the loop stops
     * at the first input that fails and sets state 0.
     */
    private fun updateButtonState() {
        Log.d("Step", "Check parameters")
        parameters?.let {
            if (!it.isEmpty()) {
                for(parameter in it) {
                    if (!parameter.validate()) {
                        continueButton.setButtonState(0)
                        return
                    }
                }
            }
        }

        continueButton.setButtonState(1)
    }

    /**
     * The listener is ignored; the call only puts the button into state 2 while a request runs.
     */
    override fun setCancelListener(listener: DialogInterface.OnCancelListener?) {
        continueButton.setButtonState(2)
    }

    override fun showProgress() {
        updateButtonState()
    }

    /**
     * Snapshot taken in onDestroyView, while the input views still hold their values.
     */
    private fun saveValues() {
        values = HashMap<String, String>().apply {
            parameters?.forEach {
                putAll(it.values)
            }
        }
    }

    /**
     * Each input gets the whole saved map, and the map is cleared afterwards so it is applied only
     * once.
     */
    private fun restoreValues() {
        values?.let {
            for (entry in it) {
                parameters?.forEach { parameter -> parameter.values = it }
            }
        }

        values = null
    }
}
