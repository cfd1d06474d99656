package com.taltavik.graphics;
public class SoundEffect {}
