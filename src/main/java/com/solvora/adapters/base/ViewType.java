/*
 * Gives each view kind an integer code for use as an adapter view type.
 */
package com.solvora.adapters.base;

public interface ViewType {
    int viewType();
}
