/*
 * Builds the content view for a top or bottom banner message and tells the window host where to
 * place it. The constructor injects from InAppMessagingComponent, which must fill messageCounter,
 * because piamSettings dereferences it. A bitmap passed to setBannerImage before createView
 * decides whether the image slot is shown. createView inflates a custom view or layout, falling
 * back to the built-in banner, then finds child views by tag and styles each from the message.
 * getWindowParams chooses top or bottom gravity from the message type.
 */
package co.brimevio.plus.inappmessaging.window

import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat

import co.brimevio.plus.inappmessaging.MessageCounter
import co.brimevio.plus.inappmessaging.R
import co.brimevio.plus.inappmessaging.di.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.inappmessaging.messages.downstream.ViewDirection
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.utils.log.Plog


class AbstractView(private val message: PiamMessage) : BannerViewBase() {
    /**
     * Throws NullPointerException if injection left messageCounter null.
     */
    private val piamSettings: MessageCounter
        get() = messageCounter!!

    /**
     * Read when createView runs, so an image set after that call does not appear.
     */
    private var bannerImage: Bitmap? = null

    init {
        val component = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)
            ?: throw ComponentNotAvailableException("inappmessaging")
        component.inject(this)
    }

    override fun setBannerImage(image: Bitmap) {
        bannerImage = image
    }

    override fun createView(): View {
        // A resource id of 0 means no custom layout was configured, so the built-in piam_banner is
        // used.
        val defaultLayout = if (piamSettings.defaultLayoutResource == 0) R.layout.piam_banner else piamSettings.defaultLayoutResource
        val contentView = try {
            // A configured view takes precedence over any layout. If inflating the custom layout
            // throws, the catch falls back to the built-in layout.
            piamSettings.view ?: View.inflate(getContext(), defaultLayout, null)
        } catch (e: Exception) {
            Plog.warn("InAppMessaging", "Custom default layout seems invalid. Falling back to default layout.")
            View.inflate(getContext(), R.layout.piam_banner, null)
        }

        // Parts are located by tag, so a custom layout that lacks a tag simply skips that styling.
        val container: CardView? = contentView?.findViewWithTag("piam_container")
        container?.let { card ->
            message.background?.let { card.setCardBackgroundColor(Color.parseColor(it)) }
        }

        // The message height is in dp. For example, 100 on a screen with density 2.0 becomes 200
        // px.
        contentView?.findViewWithTag<ViewGroup?>("piam_board")?.let {
            message.height?.let { boardHeight ->
                val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, boardHeight.toFloat(), it.context.applicationContext.resources.displayMetrics).toInt()
                it.layoutParams.height = height
            }
        }

        // Visibility is reset first, so a view hidden while showing an earlier message becomes
        // visible again when this message has a title.
        contentView?.findViewWithTag<TextView>("piam_title")?.also { title ->
            title.visibility = View.VISIBLE

            // return@also leaves only this block, so content and image styling still run.
            val msgTitle = message.title ?: run {
                title.visibility = View.GONE
                return@also
            }

            title.text = msgTitle.text ?: ""
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on anything else, which aborts createView.
            msgTitle.color?.let { title.setTextColor(Color.parseColor(it)) }

            // The value goes through toInt, so only a whole number of sp is applied.
            msgTitle.size?.let { title.textSize = it.toInt().toFloat() }

            // let returns Unit, which is non-null, so the elvis branch runs only when no
            // background color is given. In that case the title reuses the card's background
            // drawable.
            msgTitle.backgroundColor?.let { title.setBackgroundColor(Color.parseColor(it)) }
                ?: ViewCompat.setBackground(title, container?.background)

            // A null or unrecognized direction falls through to LEFT.
            title.gravity =
                when(msgTitle.direction) {
                    ViewDirection.RIGHT -> Gravity.RIGHT
                    ViewDirection.CENTER -> Gravity.CENTER
                    else -> Gravity.LEFT
                }
        }

        // Follows the same visibility, color, size, background and gravity rules as the title.
        contentView?.findViewWithTag<TextView>("piam_content")?.also { content ->
            content.visibility = View.VISIBLE

            val msgContent = message.content ?: run {
                content.visibility = View.GONE
                return@also
            }

            content.text = msgContent.text ?: ""
            msgContent.color?.let { content.setTextColor(Color.parseColor(it)) }

            msgContent.size?.let { content.textSize = it.toInt().toFloat() }

            msgContent.backgroundColor?.let { content.setBackgroundColor(Color.parseColor(it)) }
                ?: ViewCompat.setBackground(content, container?.background)

            content.gravity =
                when(msgContent.direction) {
                    ViewDirection.RIGHT -> Gravity.RIGHT
                    ViewDirection.CENTER -> Gravity.CENTER
                    else -> Gravity.LEFT
                }
        }

        contentView?.findViewWithTag<ImageView>("piam_image")?.also {
            // Shown only when a bitmap was supplied, otherwise the slot is removed from the
            // layout.
            if (bannerImage != null) {
                it.visibility = View.VISIBLE
                it.setImageBitmap(bannerImage)
            } else {
                it.visibility = View.GONE
            }
        }

        contentView.findViewWithTag<ImageView>("piam_close")?.also {
        }
        return contentView
    }

    override fun getWindowParams(): PiamWindowConfiguration {
        // Any type other than TOP_BANNER, including a null type, is placed as a bottom banner.
        return if (message.type == PiamType.TOP_BANNER) {
            PiamWindowConfiguration(
                PiamType.TOP_BANNER,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Gravity.TOP)
        } else {
            PiamWindowConfiguration(
                PiamType.BOTTOM_BANNER,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
        }
    }

    override fun getMessage(): PiamMessage = message
}
