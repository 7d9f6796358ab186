package com.example.libconfigprogress;

/**
 * Stand-in for the maker's progress library: a progress listener (see ProgressListener).
 */
public abstract class SimpleProgressListener<T extends ConfigProgress> extends ProgressListener<T> {
}
