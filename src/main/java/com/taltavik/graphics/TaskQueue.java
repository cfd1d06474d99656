package com.taltavik.graphics;

import java.util.ArrayList;

/**
 * Pending tasks; GameController runs the first one when it switches screens.
 */
public class TaskQueue {
    /** A piece of work waiting in the queue. */
    public interface Task {
        void execute();
    }

    public static final ArrayList<Task> tasks = new ArrayList<>();
}
