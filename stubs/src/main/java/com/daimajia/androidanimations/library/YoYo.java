// Stand-in for AndroidViewAnimations' YoYo: slides a view in from or out to the side by its own size with a fade.
package com.daimajia.androidanimations.library;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class YoYo {
    private YoYo() {
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final Techniques technique;
        private long duration = 1000;
        private int repeat;

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer repeat(int times) {
            repeat = times;
            return this;
        }

        /**
         * Returns nothing here, where YoYo's playOn returns a YoYoString handle for stopping the
         * animation.
         */
        public void playOn(View view) {
            Techniques t = technique;
            float off = t.side * (t.horizontal ? view.getWidth() : view.getHeight());
            PropertyValuesHolder move = PropertyValuesHolder.ofFloat(t.horizontal ? View.TRANSLATION_X : View.TRANSLATION_Y,
                    t.in ? off : 0, t.in ? 0 : off);
            PropertyValuesHolder fade = PropertyValuesHolder.ofFloat(View.ALPHA, t.in ? 0 : 1, t.in ? 1 : 0);
            ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(view, move, fade);
            a.setDuration(duration);
            a.setRepeatCount(repeat);
            a.start();
        }
    }
}
