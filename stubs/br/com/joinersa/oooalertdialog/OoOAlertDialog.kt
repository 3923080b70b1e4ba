// Stand-in for the OoOAlertDialog library (not served here): build() shows a plain AlertDialog with the
// title, message and cancelable flag given; its positive button calls the listener. The animation is kept only.
package br.com.joinersa.oooalertdialog

import android.app.Activity
import android.app.AlertDialog

enum class Animation { POP }

interface OnClickListener {
    fun onClick()
}

class OoOAlertDialog {
    class Builder(private val activity: Activity) {
        private var title: String? = null
        private var message: String? = null
        private var cancelable = true
        private var animation: Animation? = null
        private var positiveText: String? = null
        private var positiveListener: OnClickListener? = null

        fun setTitle(title: String) = apply { this.title = title }
        fun setMessage(message: String) = apply { this.message = message }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setAnimation(animation: Animation) = apply { this.animation = animation }
        fun setPositiveButton(text: String, listener: OnClickListener) = apply {
            positiveText = text
            positiveListener = listener
        }

        fun build(): AlertDialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveText) { _, _ -> positiveListener?.onClick() }
            .show()
    }
}
