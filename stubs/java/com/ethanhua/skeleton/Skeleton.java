// Stand-in for the Skeleton library (com.ethanhua.skeleton), which no registry here serves.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {

    /** Starts a skeleton screen for recyclerView; configure it and call show(). */
    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
