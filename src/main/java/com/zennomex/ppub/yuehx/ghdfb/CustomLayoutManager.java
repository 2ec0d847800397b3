/*
 * Lays out RecyclerView items in one horizontal row and rescales every attached child after each
 * full layout pass and each horizontal scroll, so items shrink the farther their centre sits from
 * the middle of the RecyclerView. onLayoutChildren and scrollHorizontallyBy both let
 * LinearLayoutManager place the children first, then call updateChildScales on the settled
 * positions.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class CustomLayoutManager extends LinearLayoutManager {
    /**
     * Largest shrink: a child at or beyond maxDistance from the centre is drawn at 1 - 0.15 = 0.85
     * of its size.
     */
    public final float scaleRange;
    public final float distanceFactor;

    public CustomLayoutManager(Context context) {
        super(context, HORIZONTAL, false);

        Intrinsics.checkNotNullParameter(context, "context");

        scaleRange = 0.15f;
        distanceFactor = 0.75f;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updateChildScales();
    }

    // Shrinks each child by up to scaleRange the farther it sits from the horizontal center.
    public final void updateChildScales() {
        float width = (float) getWidth();
        float center = width / 2.0f;
        // The distance at which the shrink reaches scaleRange; with a width of 1000 the centre is
        // 500 and maxDistance is 375.
        float maxDistance = distanceFactor * center;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Intrinsics.checkNotNull(child);

            int left = getDecoratedLeft(child);
            int right = getDecoratedRight(child);

            float childCenter = (left + right) / 2.0f;

            float distance = Math.abs(center - childCenter);
            float clampedDistance = Math.min(maxDistance, distance);

            // Linear falloff: for width 1000 and a child centred at 300, the distance is 200, so
            // the scale is 1 - (200 / 375) * 0.15 = 0.92.
            float scale = 1 - (clampedDistance / maxDistance) * scaleRange;

            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scaling runs after the scroll so that children laid out during it are scaled too; the
        // scrolled amount is returned unchanged.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        updateChildScales();
        return scrolled;
    }
}
