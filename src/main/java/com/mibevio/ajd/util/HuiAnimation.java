package com.mibevio.ajd.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The "like" burst on a profile head.
 */
public class HuiAnimation {

    /**
     * The head beats once while the like icon pops up over it and fades away; the icon then takes
     * back the visibility it had before.
     */
    public static void playAnimation(final ImageView ivLike, ImageView ivHead) {
        ScaleAnimation beat = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        beat.setDuration(200);
        beat.setRepeatCount(1);
        beat.setRepeatMode(Animation.REVERSE);
        ivHead.startAnimation(beat);

        final int oldVisibility = ivLike.getVisibility();
        ivLike.setVisibility(View.VISIBLE);
        AnimationSet pop = new AnimationSet(true);
        pop.addAnimation(new ScaleAnimation(0.5f, 2f, 0.5f, 2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        pop.addAnimation(new AlphaAnimation(1f, 0f));
        pop.setDuration(800);
        pop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivLike.setVisibility(oldVisibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ivLike.startAnimation(pop);
    }
}
