// Stand-in for libGDX's ControllerListener: the type listeners are registered as; no controller ever calls it.
package com.badlogic.gdx.controllers;

/** Listener for game controllers. */
public interface ControllerListener {
}
