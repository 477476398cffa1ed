/*
 * Screen for replacing an expired password. The factory stores the login in the arguments, and the
 * presenter built from them drives the form and the request.
 */
package ru.garvefen.mobilebank.android.fragment.step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import ru.garvefen.mobilebank.dayhanbank2.R
import ru.garvefen.mobilebanksdk.dto.common.Step

/**
 * Фрагмент для изменения пароля
 */
class ChangeExpiredPassFragment : StepFragment() {

    override fun createPresenter(step: Step?): NextStepContract.NextStepPresenter {
        // A missing argument becomes an empty login.
        return ExpiredPassPresenter(this, arguments?.getString(EXTRA_LOGIN).orEmpty())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.fragment_change_expired_pass, container, false)

    companion object Factory {

        // Key shared by newInstance and createPresenter.
        private const val EXTRA_LOGIN = "log"

        @JvmStatic
        fun newInstance(login: String): StepFragment {
            val fragment = ChangeExpiredPassFragment()
            fragment.arguments = Bundle()
            fragment.arguments!!.putString(EXTRA_LOGIN, login)

            return fragment
        }
    }
}
