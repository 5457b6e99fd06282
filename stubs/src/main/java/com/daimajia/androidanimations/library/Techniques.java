// Stand-in for AndroidViewAnimations' Techniques: the slide animations, by axis, side and direction.
package com.daimajia.androidanimations.library;

public enum Techniques {
    SlideInRight(true, 1, true), SlideInDown(false, -1, true), SlideInUp(false, 1, true),
    SlideOutUp(false, -1, false), SlideOutRight(true, 1, false), SlideOutDown(false, 1, false);

    final boolean horizontal, in;
    final int side;

    Techniques(boolean horizontal, int side, boolean in) {
        this.horizontal = horizontal;
        this.side = side;
        this.in = in;
    }
}
