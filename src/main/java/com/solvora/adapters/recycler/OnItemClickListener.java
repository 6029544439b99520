/*
 * Callback for reporting a click on a view together with an integer position.
 */
package com.solvora.adapters.recycler;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);

}
