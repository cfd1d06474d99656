// Stand-in for libGDX's ControllerAdapter: a ControllerListener to extend.
package com.badlogic.gdx.controllers;

/** Base for controller listeners. */
public class ControllerAdapter implements ControllerListener {
}
