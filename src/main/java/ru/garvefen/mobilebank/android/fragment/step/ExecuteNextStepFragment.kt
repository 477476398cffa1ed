/*
 * Formless step screen that starts the next step as soon as it is created and only forwards the
 * resulting navigation.
 */
package ru.garvefen.mobilebank.android.fragment.step

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup
import ru.garvefen.mobilebank.dayhanbank2.R
import ru.garvefen.mobilebank.android.fragment.login.BaseStepFragment
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail
import ru.garvefen.mobilebanksdk.dto.input.FormInput

/**
 * Фрагмент для запуска следующего шага
 */
class ExecuteNextStepFragment : BaseStepFragment(), NextStepContract.NextStepView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val presenter = StepPresenterImpl(this, null)
        attachPresenter(presenter)
        // Fields are submitted as null straight away in onCreate, before onCreateView has run.
        presenter.submitFields(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.fragment_execute_next_step, container, false)

    /**
     * The cancel listener, fields and options are all ignored, so this screen never shows a form.
     */
    override fun setCancelListener(listener: DialogInterface.OnCancelListener?) {}

    /**
     * Both navigation overrides drop the caller's resetState and always pass false.
     */
    override fun showFragment(fragment: Fragment, resetState: Boolean) {
        super.showFragment(fragment, false)
    }

    override fun showFragmentWithBack(fragment: Fragment?, resetState: Boolean, stackable: Boolean) {
        super.showFragmentWithBack(fragment, false, stackable)
    }

    override fun showFields(fields: List<FormInput>?) {}

    override fun showOptions(options: List<EnrollmentDetail>?) {}
}
