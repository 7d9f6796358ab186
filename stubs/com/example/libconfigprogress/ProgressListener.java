package com.example.libconfigprogress;

/**
 * Stand-in for the maker's progress library: the listener of a progress view's run. onStart
 * starts the run (callers set its duration first), onFinish gets the step it ended with.
 */
public abstract class ProgressListener<T extends ConfigProgress> {
    public void onStart(T view) {
        view.start();
    }

    public abstract void onFinish(T view, int step);
}
