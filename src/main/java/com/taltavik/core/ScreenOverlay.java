package com.taltavik.core;

/**
 * Something GameplayView can hold to draw over its screen. GameplayView keeps the field but never
 * sets or reads it, so it carries nothing yet.
 */
public class ScreenOverlay {
}
