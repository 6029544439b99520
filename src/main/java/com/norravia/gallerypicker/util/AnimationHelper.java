/*
 * Fades a view in or out with the platform's stock fade animations. A fade-in makes the view
 * visible before it starts. A fade-out hides the view only once the animation ends.
 */
package com.norravia.gallerypicker.util;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

    public static void fadeView(@NonNull final View view, boolean fadeIn) {
        // Visibility is set first, since an invisible view would animate without being drawn.
        if (fadeIn){
            view.setVisibility(View.VISIBLE);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            view.startAnimation(fadeInAnimation);
        } else {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
            fadeOutAnimation.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE keeps the view's layout space. Setting it in the end callback lets
                    // the fade play out in full.
                    view.setVisibility(View.INVISIBLE);
                }
            });
            view.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Empty listener, so callers override only the callbacks they need.
     */
    private static class AnimationAdapter implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            //no react
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //no react
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //no react
        }
    }
}
