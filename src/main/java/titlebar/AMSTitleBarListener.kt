/*
 * Callbacks for title bar events: back, search text changes and close, and the left and right
 * buttons.
 */
package titlebar

import com.appmysite.baselibrary.titlebar.AMSTitleBar

interface AMSTitleBarListener {
    fun onBackClick()

    fun onSearchTextChanged(textValue: String)

    fun onSearchClosed()

    fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButton)

    fun onRightButtonClick(rightButton: AMSTitleBar.RightButton)
}
