// Stand-in for the RongCloud IM SDK (io.rong.imkit.RongContext): the kit context that input
// plugins are built with. The stand-in keeps nothing in it.
package io.rong.imkit;

public class RongContext {
    private static final RongContext instance = new RongContext();

    private RongContext() {
    }

    public static RongContext getInstance() {
        return instance;
    }
}
