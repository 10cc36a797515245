package co.brimevio.plus.inappmessaging.window

import android.widget.PopupWindow

/**
 * The popup window a message is shown in over the current activity.
 */
class ViewHelper : PopupWindow()
