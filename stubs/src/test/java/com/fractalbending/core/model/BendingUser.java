// Stand-in for the Fractal Bending mod's BendingUser: a player's chosen element and whether bending is on.
package com.fractalbending.core.model;

public final class BendingUser {
    private String element;
    private boolean bendingEnabled = true;

    public String element() { return element; }

    public void element(String element) { this.element = element; }

    public boolean bendingEnabled() { return bendingEnabled; }

    public void bendingEnabled(boolean enabled) { this.bendingEnabled = enabled; }
}
