/*
 * Stand-in for the FlowTextView library view, which no registry here serves: a text view,
 * inflatable from the layouts, that shows the text given to setText at the size in pixels
 * given to setTextSize. It does not flow the text around other views.
 */
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FlowTextView extends TextView {

	public FlowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
