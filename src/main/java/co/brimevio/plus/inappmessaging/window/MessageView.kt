package co.brimevio.plus.inappmessaging.window

import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.brimevio.plus.inappmessaging.di.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.display.customView.ContentTextView
import co.brimevio.plus.inappmessaging.display.customView.TitleTextView
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.inappmessaging.messages.downstream.Text
import co.brimevio.plus.inappmessaging.messages.downstream.ViewDirection
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException

/**
 * Center or full-screen modal message: title, image, content and a row of buttons, each running
 * its own action. The app's custom view (setDefaultLayout(View)) is used instead when set.
 */
class MessageView(private val message: PiamMessage) : BannerViewBase() {
    private var image: Bitmap? = null

    init {
        // Injection runs in init, so the inherited fields are set before any show(). Without the
        // component, the constructor throws ComponentNotAvailableException.
        val component = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)
            ?: throw ComponentNotAvailableException("inappmessaging")
        component.inject(this)
    }

    override fun setBannerImage(image: Bitmap) {
        this.image = image
    }

    override fun createView(): View {
        // A custom view from the counter replaces the whole generated layout, so the title, image,
        // content and buttons are not drawn.
        messageCounter?.view?.let { return it }
        val context = getContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.tag = "piam_container"
        // Padding is in pixels, not dp.
        root.setPadding(24, 24, 24, 24)
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // "#12", and that escapes createView.
        root.setBackgroundColor(message.background?.let { Color.parseColor(it) } ?: Color.WHITE)

        message.title?.let { root.addView(styled(TitleTextView(context), it).apply { tag = "piam_title" }) }
        // Set only by show() after a successful download, so it is absent when there is no URL or
        // the download failed.
        image?.let { bitmap ->
            root.addView(ImageView(context).apply { tag = "piam_image"; setImageBitmap(bitmap); adjustViewBounds = true })
        }
        message.content?.let { root.addView(styled(ContentTextView(context), it).apply { tag = "piam_content" }) }

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        message.buttons.forEachIndexed { index, piamButton ->
            buttons.addView(Button(context).apply {
                text = piamButton.text ?: ""
                piamButton.textColor?.let { setTextColor(Color.parseColor(it)) }
                piamButton.backgroundColor?.let { setBackgroundColor(Color.parseColor(it)) }
                // The TextView size setter treats this value as sp.
                piamButton.textSize?.let { textSize = it.toFloat() }
                gravity = gravityOf(piamButton.textDirection)
                // The index is the button's position in message.buttons, which onClicked uses to
                // pick that button's action.
                setOnClickListener { onClicked(index) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(buttons)
        return root
    }

    private fun styled(view: TextView, text: Text): TextView {
        view.text = text.text ?: ""
        text.color?.let { view.setTextColor(Color.parseColor(it)) }
        text.size?.let { view.textSize = it.toFloat() }
        text.backgroundColor?.let { view.setBackgroundColor(Color.parseColor(it)) }
        view.gravity = gravityOf(text.direction)
        return view
    }

    /**
     * Null or any other direction falls back to left.
     */
    private fun gravityOf(direction: ViewDirection?) = when (direction) {
        ViewDirection.RIGHT -> Gravity.RIGHT
        ViewDirection.CENTER -> Gravity.CENTER
        else -> Gravity.LEFT
    }

    override fun getWindowParams(): PiamWindowConfiguration {
        // Every type other than FULL_SCREEN_MODAL is shown as a wrapped, centred modal.
        return if (message.type == PiamType.FULL_SCREEN_MODAL) {
            PiamWindowConfiguration(PiamType.FULL_SCREEN_MODAL,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        } else {
            PiamWindowConfiguration(PiamType.CENTER_MODAL,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        }
    }

    override fun getMessage(): PiamMessage = message
}
