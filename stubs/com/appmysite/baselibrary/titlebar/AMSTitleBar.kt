package com.appmysite.baselibrary.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import titlebar.AMSTitleBarListener

/**
 * Stand-in for the title bar of the app builder's base library, which is not published: a row with
 * a left button and the title given as android:text in the layout.
 */
class AMSTitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    enum class LeftButton { MENU }

    enum class RightButton

    private val leftButtonView = Button(context)
    private val titleView = TextView(context)
    private var listener: AMSTitleBarListener? = null
    private var leftButton: LeftButton? = null

    init {
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = attributes.getText(0)
        attributes.recycle()
        leftButtonView.visibility = View.GONE
        leftButtonView.setOnClickListener { leftButton?.let { listener?.onLeftButtonClick(it) } }
        addView(leftButtonView)
        addView(titleView)
    }

    fun setTitleVisibility(visibility: Int) {
        titleView.visibility = visibility
    }

    fun setLeftButton(button: LeftButton) {
        leftButton = button
        leftButtonView.text = button.name.lowercase().replaceFirstChar { it.uppercase() }
        leftButtonView.visibility = View.VISIBLE
    }

    fun setTitleBarListener(listener: AMSTitleBarListener) {
        this.listener = listener
    }
}
