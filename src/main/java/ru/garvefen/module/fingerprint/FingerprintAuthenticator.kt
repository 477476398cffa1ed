/*
 * Runs one fingerprint scan and routes its outcome either to optional icon and hint views or to
 * the error and success listeners. start begins a scan only when hardware and enrolled
 * fingerprints exist, and stop cancels it and marks the cancellation so that the error the scan
 * then reports is ignored. On success it either decrypts the saved password with the authenticated
 * cipher or encrypts the given password, and passes the result to the auth listener. Error and
 * help messages shown in the views revert to the idle hint after a timeout.
 */
package ru.garvefen.module.fingerprint

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.support.annotation.RequiresApi
import android.widget.ImageView
import android.widget.TextView
import ru.garvefen.mobilebanksdk.BaseBankApplication
import ru.garvefen.mobilebanksdk.modulity.module.AuthenticationModule.AuthListener
import ru.garvefen.mobilebanksdk.modulity.module.AuthenticationModule.ErrorListener
import ru.garvefen.mobilebanksdk.modulity.module.AuthenticationModule.Session

@RequiresApi(api = Build.VERSION_CODES.M)
class FingerprintAuthenticator : FingerprintManager.AuthenticationCallback, Session {

    /**
     * hintView must be non-null whenever iconView is, because the code tests only iconView and
     * then unwraps hintView with !!.
     */
    private val iconView : ImageView?
    private val hintView : TextView?
    private val authenticatedCallback : AuthListener
    private val errorCallback : ErrorListener
    /**
     * Read only when decryptMode is false; it is the plain value that gets encrypted after a
     * successful scan.
     */
    private val password : String?
    private val decryptMode: Boolean

    private val context : Context
    private val compat : FingerprintHardware

    private var cancellationSignal : CancellationSignal? = null
    /**
     * Set by stop just before cancelling, so the error reported for that cancellation is dropped;
     * start clears it for a fresh scan.
     */
    private var cancelled: Boolean = false

    constructor(iconView : ImageView?, hintView : TextView?, authenticatedCallback : AuthListener,
                errorCallback : ErrorListener, password : String?, decryptMode : Boolean) : super() {
        this.iconView = iconView
        this.hintView = hintView

        this.authenticatedCallback = authenticatedCallback
        this.errorCallback = errorCallback
        this.password = password
        this.decryptMode = decryptMode
        this.context = BaseBankApplication.getAppContext()
        compat = FingerprintHardware.getInstance(context)
    }

    // Without views; decrypts the saved password on success
    constructor(authenticatedCallback : AuthListener, errorCallback : ErrorListener)
            : this(null, null, authenticatedCallback, errorCallback, null, true)

    private fun isFingerprintAvailable(): Boolean {
        return compat.isHardwareDetected && compat.hasEnrolled()
    }

    override fun start() {
        // With no hardware or no enrolled fingerprint, start returns quietly and neither listener
        // is ever called.
        if (!isFingerprintAvailable()) {
            return
        }
        cancellationSignal = CancellationSignal()
        cancelled = false
        // The crypto object passed here is what the success result later carries back, and its
        // cipher is used by decryptAndAuthenticate.
        compat.authenticate(FingerprintCrypto.createCryptoObject(), 0, cancellationSignal, this, null)
        iconView?.setImageResource(R.drawable.ic_fp_40px)
    }

    override fun stop() {
        // Calling stop before start, or after start returned early, does nothing.
        if (cancellationSignal != null) {
            cancelled = true
            cancellationSignal!!.cancel()
        }
    }

    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
        // Without views, the else branch reports to errorCallback just as showError would.
        if (!cancelled) {
            if (iconView != null) {
                showError(errString)
            } else {
                errorCallback.onError(errString.toString())
            }
        }
    }

    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
        // Help and failed-match messages ignore the cancelled flag; without views each of them
        // reaches errorCallback as an error.
        showError(helpString)
    }

    override fun onAuthenticationFailed() {
        val errString = context.resources.getString(R.string.fingerprint_not_recognized)
        showError(errString)
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
        if (result == null) {
            errorCallback.onError(context.getString(R.string.fingerprint_auth_obj_is_null))
            return
        }
        if (iconView != null) {
            // Removing the pending reset keeps an earlier error timeout from overwriting the
            // success state.
            hintView!!.removeCallbacks(resetHintRunnable)
            iconView.setImageResource(R.drawable.ic_fingerprint_success)
            hintView.setTextColor(hintView.resources.getColor(R.color.success_color, null))
            hintView.text = hintView.resources.getString(R.string.fingerprint_success)
        }
        if (decryptMode) {
            decryptAndAuthenticate(result)
        } else {
            if (password.isNullOrEmpty()) {
                errorCallback.onError(context.getString(R.string.fingerprint_empty_password))
            } else {
                // Handler() binds to the calling thread's Looper, so the encrypted value is
                // delivered in a later message on that thread rather than inline.
                Handler().post {
                    authenticatedCallback.onAuthenticated(FingerprintCrypto.encrypt(password!!))
                }
            }
        }
    }

    private fun decryptAndAuthenticate(result: FingerprintManager.AuthenticationResult) {
        // There are three failure exits, and each reports a single message: no saved password, no
        // crypto object, or a null or empty decryption result.
        val encryptedPassword = FingerprintPrefs.getEncryptedPassword()
        if (encryptedPassword == null) {
            errorCallback.onError(context.getString(R.string.password_not_saved))
            return
        }
        val cryptoObject = result.cryptoObject
        if (cryptoObject == null) {
            errorCallback.onError(context.getString(R.string.password_not_decoded))
            return
        }
        // The cipher comes from the crypto object of the authenticated scan, so decryption is done
        // only after a successful match.
        val decryptedPassword = FingerprintCrypto.decrypt(encryptedPassword, cryptoObject.cipher)
        if (decryptedPassword.isNullOrEmpty()) {
            errorCallback.onError(context.getString(R.string.password_not_decoded))
        } else {
            authenticatedCallback.onAuthenticated(decryptedPassword)
        }
    }

    private fun showError(error: CharSequence) {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.ic_fingerprint_error)
            hintView!!.text = error
            hintView.setTextColor(hintView.resources.getColor(R.color.warning_color, null))
            hintView.removeCallbacks(resetHintRunnable)
            // Each new message restarts the timeout. For example, errors at 0 ms and 1000 ms reset
            // the hint at 2600 ms, not at 1600 ms.
            hintView.postDelayed(resetHintRunnable, ERROR_TIMEOUT_MILLIS)
        } else {
            errorCallback.onError(error.toString())
        }
    }

    /**
     * Restores the icon, the hint text and the hint colour to the idle state that start shows.
     */
    private val resetHintRunnable = Runnable {
        if (iconView != null && hintView != null) {
            hintView.setTextColor(hintView.resources.getColor(R.color.hint_color, null))
            hintView.text = hintView.resources.getString(R.string.fingerprint_hint)
            iconView.setImageResource(R.drawable.ic_fp_40px)
        }
    }

    companion object {
        /**
         * How long an error or help message stays before the hint resets.
         */
        private const val ERROR_TIMEOUT_MILLIS = 1600L
    }
}
