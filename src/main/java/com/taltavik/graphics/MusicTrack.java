package com.taltavik.graphics;
public class MusicTrack {}
