/*
 * Presenter for changing an expired password. On attach it asks the view for one required
 * new-password field. On submit it sends the login, the new password and the device id, then picks
 * the next screen from the response.
 */
package ru.garvefen.mobilebank.android.fragment.step

import ru.garvefen.mobilebank.android.modulity.facilities.login.confirm.ConfirmDeviceFragment
import ru.garvefen.mobilebanksdk.dto.input.FieldDto
import ru.garvefen.mobilebanksdk.dto.response.LoginResponse
import ru.garvefen.mobilebanksdk.http.WebService
import ru.garvefen.mobilebanksdk.support.CryptoProviderFactory
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction

class ExpiredPassPresenter(view: NextStepContract.NextStepView, private val login: String) : BaseFragmentPresenter<NextStepContract.NextStepView>(view) {

    /**
     * Must equal the id given to the field in onAttach, since submitFields reads the password back
     * under this key.
     */
    private val REQUEST_ID_PASS = "new"

    override fun onAttach() {
        super.onAttach()
        val field = FieldDto()
        field.id = REQUEST_ID_PASS
        field.stereotype = "newPassword"
        field.required = true
        getView().showFields(listOf(field))
    }

    override fun submitFields(fields: Map<String, String>?) {
        // A null map throws here. A map without the key leaves newPass null, and that null is
        // still sent.
        val newPass = fields!!.get(REQUEST_ID_PASS)

        getView().setCancelListener(null)
        // showProgress is called from doOnTerminate, so it runs on both completion and error.
        addSubscription(WebService.changeExpiredPassword(login, newPass, CryptoProviderFactory.create().getDeviceId())
                .doOnTerminate { getView().showProgress() }
                .subscribe(
                        {
                            if (it.isSuccess) {
                                openModule(newPass)
                            } else {
                                // Device-related failures lead to device confirmation with the new
                                // password. Result code 134 leads to an update dialog that returns
                                // to registration, and anything else goes to the navigator.
                                when (it.result) {
                                    LoginResponse.DEVICE_CONFIRMATION_REQUIRED, LoginResponse.ILLEGAL_DEVICE -> {
                                        getView().showFragment(ConfirmDeviceFragment(newPass), true)
                                    }
                                    134 -> getView().showUpdateRequiredDialog(object : VoidAction {
                                        override fun action() {
                                            navigateToRegistration()
                                        }
                                    })
                                    else -> getView().navigator.handle(it)
                                }
                            }
                        },
                        {
                            getView().navigator.handleThrowable(it)
                        }
                ))
    }

}
