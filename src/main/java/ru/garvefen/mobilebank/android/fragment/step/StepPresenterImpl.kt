/*
 * Drives one step: it shows the step's inputs on attach, merges hidden inputs with the entered
 * values, and posts them with WebService.enroll. A returned login is cached, the view's busy state
 * is ended, and the response either opens the next step or the default module, or is routed by its
 * result code. The values last submitted are kept so the next step fragment can be built with
 * them.
 */
package ru.garvefen.mobilebank.android.fragment.step

import ru.garvefen.mobilebank.android.modulity.facilities.login.confirm.LoginFragment
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache
import ru.garvefen.mobilebanksdk.display.ModuleLookup
import ru.garvefen.mobilebanksdk.dto.common.Step
import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse
import ru.garvefen.mobilebanksdk.http.WebService
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFactory

open class StepPresenterImpl<T : NextStepContract.NextStepView>(view: T, private val step: Step?) : BaseFragmentPresenter<T>(view) {

    /**
     * Last submitted map, handed on to StepFragmentFactory when the next step is shown.
     */
    private var parameterValues: Map<String, String>? = null

    override fun onAttach() {
        super.onAttach()

        if (step != null) {
            getView().showFields(step.inputs)
        }
    }

    override fun submitFields(values: Map<String, String>?) {
        // Hidden inputs go in first and entered values are put over them, so a key present in both
        // keeps the entered value; with no step the map starts empty.
        val submitValues: MutableMap<String, String>? = if (step != null) InputFactory.collectHiddenInputs(step.inputs).toMutableMap() else HashMap()
        if (values != null && submitValues != null) {
            submitValues.putAll(values)
        }
        submitRequest(submitValues)
    }

    protected fun submitRequest(values: Map<String, String>?) {
        parameterValues = values

        // Puts the view into its busy state before the request starts.
        getView().setCancelListener(null)

        addSubscription(
                WebService.enroll(values)
                        .subscribe({
                            if (!it.loginToStore.isNullOrEmpty()) {
                                CapabilitiesCache.saveLogin(it.loginToStore)
                            }

                            val responseStep = it.step
                            // Saved after the response-level login, so when both are set the
                            // step's login is the one left in the cache.
                            if (responseStep != null && !responseStep.loginToStore.isNullOrEmpty()) {
                                CapabilitiesCache.saveLogin(responseStep.loginToStore)
                            }

                            // Called on both success and error, before any navigation.
                            getView().showProgress()

                            if (it.isSuccess) {
                                proceedToStep(it.step)
                            } else {
                                handleResponse(it)
                            }

                        }, {
                            getView().showProgress()
                            getView().navigator.handleThrowable(it)
                        })
        )
    }

    protected open fun proceedToStep(step: Step) {
        // A FINISH step with no cached login opens the default module here; with a cached login,
        // null goes to the one-argument openModule instead.
        if (step.type == Step.StepType.FINISH) {
            val login = CapabilitiesCache.getLogin()
            if (login.isNullOrEmpty()) {
                openModule()
            } else {
                openModule(null)
            }
        } else {
            // Any other step type pushes a new step fragment built from the values just submitted.
            getView().showFragmentWithBack(StepFragmentFactory.createStepFragment(step, parameterValues),
                    true, false)
        }
    }

    private fun openModule() {
        val module = ModuleLookup.getDefaultModule()
        // With no default module nothing happens.
        if (module != null) {
            getView().goBack()
            getView().showFragment(module.fragment, false)
        }
    }

    private fun handleResponse(response: EnrollmentResponse) {
        // Marks and scrolls to the inputs named in the details before the result code is handled.
        getView().showOptions(response.details)

        // Results 124, 134 and 113 get their own handling; any other result goes to the navigator.
        when (response.result) {
            124 -> {
                onBackRequested()
                getView().navigator.handle(response)
            }
            134 -> getView().showUpdateRequiredDialog({
                onBackRequested()
            })
            113 -> {
                getView().showFragment(LoginFragment.newCompleteLoginInstance(), true)
            }
            else -> getView().navigator.handle(response)
        }
    }

}
