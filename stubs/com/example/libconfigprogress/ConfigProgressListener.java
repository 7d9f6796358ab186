package com.example.libconfigprogress;

/**
 * Stand-in for the maker's progress library: a progress listener of any progress view (see
 * ProgressListener).
 */
public abstract class ConfigProgressListener extends ProgressListener<ConfigProgress> {
}
