/*
 * Supplies the shared frame for parameter input widgets. It holds the presenter and fills the
 * title and the two error lines from views that subclasses inflate into it. Each view is found by
 * id on first use and then cached. If a view is missing, the matching call does nothing, because
 * all access to it is null-safe.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ru.garvefen.mobilebanksdk.R
import java.io.Serializable

@Suppress("UNCHECKED_CAST")
abstract class InputFieldView<InputView, Value, Id : Serializable>(context: Context, presenter: ParameterContracts.ParameterOwner<in InputView, Value, out Id>) : FrameLayout(context), ParameterContracts.ParameterInputView<Value> {

    private var titleView: View? = null
    private var titleText: TextView? = null
    private var validationErrorText: TextView? = null
    private var errorText: TextView? = null

    protected var title: String? = null

    /**
     * Casts away the in/out projections so subclasses can call the presenter with their own types;
     * the cast is not checked at runtime.
     */
    val presenter: ParameterContracts.ParameterOwner<InputView, Value, Id> = presenter as ParameterContracts.ParameterOwner<InputView, Value, Id>

    override fun getView(): View
    {
        return this
    }

    override fun isValid(): Boolean
    {
        return true
    }

    override fun setError(error: String?)
    {
        if (errorText == null)
            errorText = findViewById(R.id.text_error)

        errorText?.text = error
        // A null error hides the line, so passing null clears a previous message.
        errorText?.visibility = if (error == null) View.GONE else View.VISIBLE
    }

    override fun setValidationError(error: String?)
    {
        if (validationErrorText == null)
            validationErrorText = findViewById(R.id.text_error_validation)

        validationErrorText?.text = error
        validationErrorText?.visibility = if (error == null) View.GONE else View.VISIBLE
    }

    open fun showTitle(title: String?): InputFieldView<InputView, Value, Id>
    {
        this.title = title
        // Both title views are looked up together, and whether to look them up depends on
        // titleText alone.
        if (titleText == null)
        {
            titleView = findViewById(R.id.view_title)
            titleText = findViewById(R.id.text_title)
        }

        titleText?.text = title
        titleView?.visibility = View.VISIBLE
        titleText?.visibility = View.VISIBLE

        return this
    }
}
