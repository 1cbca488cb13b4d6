/*
 * An ImageView that, when inflated from XML, sets a blue circle background and a loading image,
 * then starts that image's frame animation at once.
 */
package doit.dy.play.utils.tools.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import doit.dy.play.R;

public class loadimgView extends ImageView {

	public loadimgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.circle_bg_blue);
		setImageResource(R.drawable.loading);
		setScaleType(ScaleType.FIT_CENTER);
		AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
		animationDrawable.start();
	}

}
