// Stand-in for MaterialDrawableBuilder: only the icon names the app sets.
package net.steamcrafted.materialiconlib;

public class MaterialDrawableBuilder {
    public enum IconValue {
        SHUFFLE, REPEAT, REPEAT_ONCE, REPEAT_OFF, CLOSE
    }
}
