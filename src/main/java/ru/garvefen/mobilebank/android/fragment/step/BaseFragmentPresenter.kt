/*
 * Shared base for step presenters. It holds the view and offers two exits: back to the
 * registration module, or on into the module that follows a completed step.
 */
package ru.garvefen.mobilebank.android.fragment.step

import ru.garvefen.mobilebanksdk.BaseBankApplication
import ru.garvefen.mobilebanksdk.display.ModuleLookup
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry
import ru.garvefen.mobilebanksdk.modulity.module.FragmentFactory
import ru.garvefen.mobilebanksdk.modulity.module.ModuleEntry
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenterImpl
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction

abstract class BaseFragmentPresenter<T : NextStepContract.NextStepView>(private val view: T) : BasePresenterImpl(), NextStepContract.NextStepPresenter {

    fun getView(): T {
        return view
    }

    /**
     * The fragment host is refreshed first. If no registration module is found, the view is left
     * unchanged.
     */
    fun navigateToRegistration() {
        BaseBankApplication.getInstance().appConfig.fragmentHost.refresh()
        val fragmentFactory = ModuleLookup.findModuleByPriority(ModuleEntry.Priority.REGISTRATION)
        if(fragmentFactory != null) {
            view.goBack()
            view.showFragment(fragmentFactory.getFragment(), false)
        }
    }

    /**
     * When a registration module exists, the view receives goBack twice: once here and once inside
     * navigateToRegistration.
     */
    override fun onBackRequested() {
        view.goBack();
        navigateToRegistration()
    }

    /**
     * The progress action goes to the created fragment. When there is no factory, or it returns
     * null, the same action is registered on the view instead.
     */
    fun openModule(pass: String?) {
        val moduleFactory = ModuleRegistry.find(FragmentFactory::class.java)

        val action = object : VoidAction {
            override fun action() {
                getView().showProgress()
            }
        }

        if (moduleFactory != null) {
            val lastFragment = moduleFactory.createFragment(pass, action)
            if (lastFragment != null) {
                view.showFragment(lastFragment, true)
                return;
            }
        }

        view.registerAction(action)
    }
}
