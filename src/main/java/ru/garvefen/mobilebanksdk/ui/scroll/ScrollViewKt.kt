/*
 * Smoothly scrolls a ScrollView so that a descendant view sits 30 pixels below its top, with the
 * offset clamped at zero.
 */
package ru.garvefen.mobilebanksdk.ui.scroll

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

fun ScrollView.scrollToView(view: View?) {
    view ?: return

    var topOffset = computeTopOffset(this, view) - 30
    if (topOffset < 0) {
        topOffset = 0
    }
    val finalTopOffset = topOffset
    post {
        smoothScrollTo(0, finalTopOffset)
    }
}

/**
 * Adds each view's top while walking up the parents to the group, for example tops 40 and 100 give
 * 140.
 */
private fun computeTopOffset(group: ViewGroup, view: View): Int {
    return if (view.parent == group) {
        view.top
    } else if (view.parent is View) {
        val top = view.top
        val parent = view.parent as View
        computeTopOffset(group, parent) + top
    } else {
        0
    }
}
