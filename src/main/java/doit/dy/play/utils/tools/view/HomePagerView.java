/*
 * A ViewPager subclass that only passes XML inflation arguments to its parent.
 */
package doit.dy.play.utils.tools.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HomePagerView extends ViewPager {

	public HomePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
