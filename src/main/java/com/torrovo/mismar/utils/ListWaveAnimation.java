/*
 * Gives a ListView a staggered entry animation.
 */
package com.torrovo.mismar.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.torrovo.mismar.R;

public class ListWaveAnimation {
	public static void showTheWave(Context c,ListView list){
		 Animation animation=null; 
		
		 animation = AnimationUtils.loadAnimation(c, R.anim.wave_scale); 
		
		// A delay of 0.5 starts each row half of one animation's length after the row above it.
		// The animation runs the next time the list lays out its children.
		LayoutAnimationController controller = new LayoutAnimationController(animation, 0.5f);
	    list.setLayoutAnimation(controller);	
	}
}
