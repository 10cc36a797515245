/*
 * TextView that applies the medium font resource in all three constructors, so views inflated from
 * XML and views created in code both get it. The font is set after super() returns, so it replaces
 * any typeface taken from attributes or style.
 */
package co.brimevio.plus.inappmessaging.display.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import co.brimevio.plus.inappmessaging.R;

public class ContentTextView extends TextView {
	public ContentTextView(Context context) {
		super(context);
		applyFont(context);
	}
	
	public ContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}
	
	public ContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont(context);
	}
	
	public void applyFont(Context context){
		this.setTypeface(ResourcesCompat.getFont(context, R.font.iran_yekan_mobile_medium));
	}
}
