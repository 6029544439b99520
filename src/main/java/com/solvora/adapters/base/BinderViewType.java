/*
 * View kinds whose integer code is the enum ordinal, with LIST being 0.
 */
package com.solvora.adapters.base;

public enum BinderViewType implements ViewType {
    LIST,
    GALLERY,
    SEARCH_LIST,
    LOADING_VIEW;

    @Override
    public int viewType() {
        return ordinal();
    }
}
