/*
 * Groups a HandlerProvider's widgets into sets connected through their anchors, measures each set
 * along both axes, and writes positions back onto the widgets. applyLayout drives it: it resets
 * every widget, has addToGroup build groups by following anchors to siblings (recording the links
 * measureWidget later walks), measures groups with measureGroup, sizes the root from the results
 * when it wraps its content, then calls positionWidgets per axis. Anchors are indexed per axis:
 * orientation * 2 is the start anchor and orientation * 2 + 1 the end anchor, with 0 horizontal
 * and 1 vertical. When grouping is off or addToGroup reports failure, the root's whole widget list
 * becomes one DfxFrame instead.
 */
package layout;

import app.core.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConstraintSolver {
    public static void applyLayout(HandlerProvider root) {
        // On this early return, solved and the matched fields keep whatever the previous pass left
        // in them.
        if ((root.flags & 32) != 32) {
            // grouping disabled: solve all widgets as a single group
            root.dfxFrameList.clear();
            root.dfxFrameList.add(0, new DfxFrame(root.layoutWidgets));
            return;
        }

        // solved starts true and addToGroup clears it for any widget it cannot group; the matched
        // flags are reset so an earlier wrap-content result does not survive this pass.
        root.solved = true;
        root.matchedAny = root.horizontalMatched = root.verticalMatched = false;

        List<MeasurementResult> topLevelWidgets = root.layoutWidgets;
        List<DfxFrame> dfxFrameList = root.dfxFrameList;
        boolean verticalMatched = root.getVerticalBehaviour() == 2 /* wrap_content */;
        boolean horizontalMatched = root.getHorizontalBehaviour() == 2 /* wrap_content */;
        // matched becomes addToGroup's isTopDown. Only in that mode can addToGroup return false,
        // so the single-group fallback happens only when the root wraps on some axis; otherwise
        // problem widgets are just marked out of group.
        boolean matched = horizontalMatched || verticalMatched;

        dfxFrameList.clear();

        // reset all widgets so that every group can be built from scratch
        for (MeasurementResult widget : topLevelWidgets) {
            // Clearing dfxFrameId lets the next loop tell ungrouped widgets apart; addToGroup sets
            // it on every widget it reaches.
            widget.dfxFrameId = null;
            widget.visited = false;
            widget.resetSolver();
        }
        // build a group from every widget that is not grouped yet
        for (MeasurementResult widget : topLevelWidgets) {
            // Widgets reached through an earlier widget's anchors already carry a group and start
            // no new one; groups may still merge inside addToGroup.
            if (widget.dfxFrameId == null) {
                DfxFrame dfxFrame = new DfxFrame(new ArrayList<>(), true);
                dfxFrameList.add(dfxFrame);
                boolean valid = addToGroup(widget, dfxFrame, dfxFrameList,
                        matched);

                if (!valid) {
                    // fall back to solving all widgets as a single group
                    root.dfxFrameList.clear();
                    root.dfxFrameList.add(0, new DfxFrame(root.layoutWidgets));
                    root.solved = false;
                    return;
                }
            }
        }

        // group-wise measure the width, height
        int horizontalGroupMaxSize = 0;
        int verticalGroupMaxSize = 0;
        // Each axis takes the largest group extent: groups measuring 120 and 200 wide give 200.
        for (DfxFrame dfxGroup : dfxFrameList) {
            horizontalGroupMaxSize = Math.max(horizontalGroupMaxSize,
                    measureGroup(dfxGroup, 0));
            verticalGroupMaxSize = Math.max(verticalGroupMaxSize,
                    measureGroup(dfxGroup, 1));
        }
        if (horizontalMatched) {
            // The wrapping axis is switched from behaviour 2 to 1 with the measured size, which is
            // also kept in horizontalMatchSize.
            root.setHorizontalBehaviour(1);
            root.setWidth(horizontalGroupMaxSize);
            root.matchedAny = true;
            root.horizontalMatched = true;
            root.horizontalMatchSize = horizontalGroupMaxSize;
        }
        if (verticalMatched) {
            root.setVerticalBehaviour(1);
            root.setHeight(verticalGroupMaxSize);
            root.matchedAny = true;
            root.verticalMatched = true;
            root.verticalMatchSize = verticalGroupMaxSize;
        }
        // Must follow the resize above, since positionWidgets places widgets relative to the
        // container size passed in.
        positionWidgets(dfxFrameList, 0, root.getWidth());
        positionWidgets(dfxFrameList, 1, root.getHeight());
    }


    /**
     * measure the width and height of group
     * @param group The group to be measured
     * @param orientation 1 : vertical; 0 : horizontal
     */
    public static int measureGroup(DfxFrame group, int orientation) {
        int groupSize = 0;
        // increment is the index of this axis's start anchor and increment + 1 its end anchor.
        int increment = orientation * 2;

        List<MeasurementResult> widgets;
        if (orientation == 0) {
            widgets = group.horizontalStart;
        } else if (orientation == 1) {
            widgets = group.verticalStart;
        } else {
            // Orientation must be 0 or 1; any other value leaves widgets null.
            widgets = null;
        }
        int nbWidgets = widgets.size();

        for (int i = 0; i < nbWidgets; i++) {
            MeasurementResult widget = widgets.get(i);
            // wrap is false only when the end anchor is connected and the start anchor is not, so
            // such widgets are measured bottom-up.
            boolean wrap = (widget.anchors[increment + 1].target == null
                    || widget.anchors[increment + 0].target != null
                            && widget.anchors[increment + 1].target != null);

            int distance = measureWidget(widget, orientation, wrap, 0);
            groupSize = Math.max(groupSize, distance);
        }

        // An empty start list records and returns 0.
        group.measured[orientation] = groupSize;
        return groupSize;
    }

    /**
     * Measures the width or height of one widget and of the widgets depending on it
     * @param layoutWidget widget to be measured
     * @param orientation 1 : vertical; 0 : horizontal
     * @param isTopDown true if the measure process is in the top-down anchor direction
     * @param acc start position of the widget
     * @return the measured extent
     */
    public static int measureWidget(MeasurementResult layoutWidget, int orientation, boolean isTopDown, int acc) {
        // Widgets that addToGroup marked out of group contribute nothing and are neither
        // positioned nor descended into.
        if (!layoutWidget.inGroup) {
            return 0;
        }

        // Vertically, a connected baseline makes the start baseline-relative, so bias is
        // subtracted from the incoming position and later from startMax.
        boolean selfDependantH = layoutWidget.baselineAnchor.target != null
                        && orientation == 1;

        int bias, marginB, d1, d2, distToBottom;

        // getHeight() is split at the widget's bias field. Height 40 and bias 30 give bias 30,
        // marginB 10 top-down, but bias 10, marginB 30 bottom-up, where the start and end anchors
        // also swap.
        if (isTopDown) {
            bias = layoutWidget.bias;
            marginB = layoutWidget.getHeight() - layoutWidget.bias;
            d1 = orientation * 2;
            d2 = d1 + 1;
        } else {
            distToBottom = layoutWidget.getHeight();
            marginB = layoutWidget.bias;
            bias = distToBottom - layoutWidget.bias;
            d1 = orientation * 2 + 1;
            d2 = d1 - 1;
        }

        Anchor[] layoutWidgetAnchors = layoutWidget.anchors;
        int direction;
        // When only d2 is connected the walk starts from that side: the anchors swap and direction
        // -1 makes margins and the widget's own size count backwards.
        if (layoutWidgetAnchors[d2].target != null
                && layoutWidgetAnchors[d1].target == null
        ) {
            // only the end side is connected: measure in reverse
            direction = -1;
            int temp = d2;
            d2 = d1;
            d1 = temp;
        }
        else {
            direction = 1;
        }
        int position1 = selfDependantH ? acc - bias : acc;
        // The bias shift between two parent anchors plus the outgoing anchor's margin, negated
        // when walking backwards.
        int offset = computeBiasOffset(layoutWidget, orientation) + layoutWidgetAnchors[d1].getMargin() * direction;
        int distToTop = position1 + offset;

        int selfSize = direction * (orientation == 0 ? layoutWidget.getWidth() : layoutWidget.getHeight());

        int startMax = 0;
        // Widgets linked to the start node begin where this widget begins; those linked to the end
        // node begin selfSize further on. Each loop keeps the largest returned extent.
        for (Link child : layoutWidget.anchors[d1].node.links) {
            Anchor anchor = ((BaseFragment)child).anchor;
            startMax = Math.max(startMax,  measureWidget(anchor.owner,
                            orientation, isTopDown, distToTop));
        }
        int endMax = 0;
        for (Link child : layoutWidget.anchors[d2].node.links) {
            Anchor anchor = ((BaseFragment)child).anchor;
            endMax = Math.max(endMax,  measureWidget(anchor.owner,
                    orientation, isTopDown, selfSize + distToTop));
        }
        int height;
        if (selfDependantH) {
            startMax -= bias;
            height = endMax + marginB;
        } else {
            // The extent is what hangs off the end plus the widget's own size, or plus the part
            // below the baseline when baseline-relative.
            height = endMax + selfSize;
        }

        int distToBaseline;
        if (orientation /* 1 == vertical */== 1) {
            int baselineDistance = 0;
            for (Link child : layoutWidget.baselineAnchor.node.links) {
                BaseFragment baselineAnchor = (BaseFragment)child;
                if (direction == 1) {
                    baselineDistance = Math.max(baselineDistance, measureWidget(baselineAnchor.anchor.owner, orientation, isTopDown, bias + distToTop));
                } else {
                    baselineDistance = Math.max(baselineDistance, measureWidget(baselineAnchor.anchor.owner, orientation, isTopDown, marginB * direction + distToTop));
                }
            }
            // Baseline children were measured from the baseline, so the start-to-baseline distance
            // is added back (subtracted backwards) unless the widget itself is baseline-relative.
            if (layoutWidget.baselineAnchor.node.links.size() > 0
                    && !selfDependantH) {
                if (direction == 1) {
                    baselineDistance += bias;
                } else {
                    baselineDistance -= marginB;
                }
            }
            distToBaseline = baselineDistance;
        } else {
            distToBaseline = 0;
        }

        // Example: startMax 30, end children reaching 40 past a 100-wide widget (height 140), no
        // baseline, offset 16 gives max(30, 140, 0) + 16 = 156.
        int result = Math.max(startMax, Math.max(height, distToBaseline)) + offset;
        int start = distToTop;
        distToBottom = selfSize + distToTop;
        // Walking backwards selfSize is negative, so the edges swap to keep start the smaller
        // coordinate: distToTop 200 with size -50 gives 150..200.
        if (direction == -1) {
            start = distToBottom;
            distToBottom = distToTop;
        }

        // Top-down passes fix the frame now; bottom-up passes store only the start, which
        // positionWidgets later subtracts from the container size.
        if (isTopDown) {
            AppUtils.connectBarrier(layoutWidget, orientation, start);
            layoutWidget.setFrame(start, distToBottom, orientation);
        } else {
            layoutWidget.dfxFrameId.apply(layoutWidget, orientation);
            if (orientation == 0) {
                layoutWidget.horizontalPosition = start;
            } else if (orientation == 1) {
                layoutWidget.verticalPosition = start;
            }
        }

        // Ratio widgets (behaviour 3 with a non-zero ratio) and widgets tied to the parent on both
        // sides are also passed to their group's apply.
        if (layoutWidget.getBehaviour(orientation) == 3 &&
                layoutWidget.dimensionRatio != 0.0F) {
            layoutWidget.dfxFrameId.apply(layoutWidget, orientation);
        }

        if (layoutWidgetAnchors[d1].target != null && layoutWidgetAnchors[d2].target != null) {
            MeasurementResult m = layoutWidget.parent;
            if (layoutWidgetAnchors[d1].target.owner == m
                    && layoutWidgetAnchors[d2].target.owner == m) {
                layoutWidget.dfxFrameId.apply(layoutWidget, orientation);
            }
        }
        return result;
    }

    /**
     * Compute the offset due to a bias between two opposite anchors.
     *
     * @param layoutWidget the fragment to evaluate
     * @param orientation the orientation we are evaluating
     * @return the amount to be added to the position, based on the biais and the dimension
     */
    public static int computeBiasOffset(MeasurementResult layoutWidget, int orientation) {
        int offset = 0;

        int d1 = orientation * 2;
        int d2 = d1 + 1;
        Anchor firstAnchor = layoutWidget.anchors[d1];
        Anchor secondAnchor = layoutWidget.anchors[d2];
        // Only a widget tied to its parent on both sides is shifted: the space left after both
        // margins and its own size is scaled by the bias percent and truncated. Parent 400,
        // margins 8 and 8, widget 100, bias 0.5 gives (400 - 16 - 100) * 0.5 = 142; all other
        // widgets get 0.
        if (firstAnchor.target != null && firstAnchor.target.owner == layoutWidget.parent && // related as direct child
                secondAnchor.target != null && secondAnchor.target.owner == layoutWidget.parent) {
            MeasurementResult p = layoutWidget.parent;

            int parentDimension = p.getDimension(orientation);
            float biasPercent = (orientation == 0) ? layoutWidget.horizontalBiasPercent : layoutWidget.verticalBiasPercent;
            int dimension = layoutWidget.getDimension(orientation);

            offset = (int) ((parentDimension - firstAnchor.getMargin() - secondAnchor.getMargin() - dimension) * biasPercent);
        }

        return offset;
    }

    /**
     * Derives one dimension from the other, checking horizontal behaviour 3 first. For width, side
     * 0 multiplies the height by the ratio and other sides divide: height 200, ratio 1.5 gives 300
     * or 133 truncated. For height, side 1 multiplies the width. Returns the new size, or -1 with
     * nothing changed when neither axis has behaviour 3.
     */
    public static int applyDimensionRatio(MeasurementResult layoutWidget) {
        int size;
        if (layoutWidget.getHorizontalBehaviour() == 3) {
            size =
                    (int) (layoutWidget.dimensionRatioSide == 0
                            ? layoutWidget.getHeight() * layoutWidget.dimensionRatio
                            : layoutWidget.getHeight() / layoutWidget.dimensionRatio);
            layoutWidget.setWidth(size);
        } else if (layoutWidget.getVerticalBehaviour() == 3) {
            size =
                    (int) (layoutWidget.dimensionRatioSide == 1
                            ? layoutWidget.getWidth() * layoutWidget.dimensionRatio
                            : layoutWidget.getWidth() / layoutWidget.dimensionRatio);
            layoutWidget.setHeight(size);
        } else {
            size = -1;
        }
        return size;
    }

    /**
     * Compute and set the position for the widgets of every group
     * @param dfxFrameList the groups of anchors
     * @param orientation 1 : vertical; 0 : horizontal
     * @param bias size of the container in this orientation
     */
    public static void positionWidgets(List<DfxFrame> dfxFrameList, int orientation, int bias) {
        int offset = 0;
        int FIRST_ANCHOR = orientation * 2;

        int numGroups = dfxFrameList.size();
        for (int j = 0; j < numGroups; j++) {
            DfxFrame dfxGroup = dfxFrameList.get(j);
            // These are the horizontalWidgets and verticalWidgets lists, not the start lists
            // measureGroup walks.
            List<MeasurementResult> widgets = orientation == 0 ? dfxGroup.horizontalWidgets
                    : orientation == 1 ? dfxGroup.verticalWidgets : null;
            int numWidgets = widgets.size();
            for (int i = 0; i < numWidgets; i++) {
                MeasurementResult layoutWidget = widgets.get(i);
                if (!layoutWidget.inGroup) {
                    continue;
                }

                Anchor ad1 = layoutWidget.anchors[FIRST_ANCHOR + 0];
                Anchor ad2 = layoutWidget.anchors[FIRST_ANCHOR + 1];

                boolean dependantTopAndBottomAnchors =
                        ad1.target != null &&
                        ad2.target != null;
                // A widget anchored on both sides gets only its barrier connection at the bias
                // offset plus its start margin; no frame is set for it here.
                if (dependantTopAndBottomAnchors) {
                    offset = computeBiasOffset(layoutWidget, orientation);
                    AppUtils.connectBarrier(layoutWidget, orientation, offset + ad1.getMargin());
                    continue;
                }

                // The size is recomputed, the end node is chained to the start node with that size
                // and mode 1, and the frame spans from the start node's size value onward.
                if (layoutWidget.dimensionRatio != 0 &&
                        layoutWidget.getBehaviour(orientation) == 3) {
                    int size = applyDimensionRatio(layoutWidget);
                    int startPos = (int) layoutWidget.anchors[FIRST_ANCHOR + 0].node.size;
                    BaseFragment endNode = ad2.node;
                    endNode.source = ad1.node;
                    endNode.size = size;
                    endNode.mode = 1;
                    layoutWidget.setFrame(startPos, startPos + size, orientation);
                    continue;
                }

                // Other widgets are placed from the far edge using the position stored by a
                // bottom-up measure: container 400, stored 50, width 100 gives frame 250..350.
                int position = bias;
                if (orientation == 0) {
                    position -= layoutWidget.horizontalPosition;
                } else if (orientation == 1) {
                    position -= layoutWidget.verticalPosition;
                }
                int size = layoutWidget.getDimension(orientation);
                layoutWidget.setFrame(position - size, position, orientation);
                AppUtils.connectBarrier(layoutWidget, orientation, position - size);
            }
        }
    }


    /**
     * Add one widget to the given group and propagate to the other widgets to create groups
     * by propagating in the anchor references
     *
     * @param widget the widget we want to add to the group
     * @param group the group the widget should be added
     * @param dfxFrameList the list of groups we want to propagate to
     * @param isTopDown true if the group is in the TopDown anchor direction mode
     * @return false if we encountered an error while processing (e.g. over-constrained).
     */
    public static boolean addToGroup(MeasurementResult widget, DfxFrame group,
                                      List<DfxFrame> dfxFrameList, boolean isTopDown) {
        // Null widgets are skipped without failing the grouping.
        if (widget == null) {
            return true;
        }
        widget.dirty = false;
        // The parent must be a HandlerProvider; its solved flag is cleared whenever this widget
        // cannot be grouped.
        HandlerProvider container = (HandlerProvider) widget.parent;


        if (widget.dfxFrameId != null) {
            // already grouped: merge its group into this one
            if (widget.dfxFrameId != group) {
                // The other group's widgets and both start lists move here, invalidity carries
                // over, the old group leaves the list and its widgets are re-pointed to this
                // group.
                group.widgets.addAll(widget.dfxFrameId.widgets);
                group.horizontalStart.addAll(widget.dfxFrameId.horizontalStart);
                group.verticalStart.addAll(widget.dfxFrameId.verticalStart);

                if (!widget.dfxFrameId.valid) {
                    group.valid = false;
                }
                dfxFrameList.remove(widget.dfxFrameId);
                Iterator<MeasurementResult> it = widget.dfxFrameId.widgets.iterator();
                while (it.hasNext()) {
                    MeasurementResult w0 = it.next();
                    w0.dfxFrameId = group;
                }
            }
            // This return also ends recursion: dfxFrameId is set before anchors are followed, so a
            // cycle of anchors comes back here instead of looping.
            return true;
        }

        // inGroup is set first and cleared by whichever check below rejects the widget; the widget
        // stays in the group's list either way.
        widget.inGroup = true;
        group.widgets.add(widget); // join group
        widget.dfxFrameId = group;
        if (widget.leftAnchor.target == null
                && widget.topAnchor.target == null
                && widget.rightAnchor.target == null
                && widget.bottomAnchor.target == null
                && widget.baselineAnchor.target == null
                && widget.centerAnchor.target == null) {
            // not constrained to anything
            group.valid = false;
            container.solved = false;
            widget.inGroup = false;
            // Only top-down mode aborts; otherwise the widget stays in the group but is skipped by
            // measuring and positioning.
            if (isTopDown) {
                return false;
            }
        }

        // Opposite anchors on one axis always abort top-down; bottom-up they are accepted only
        // when both point at the parent, the case computeBiasOffset handles.
        if (widget.topAnchor.target != null && widget.bottomAnchor.target != null) {
            container.getVerticalBehaviour();
            if (isTopDown) {
                group.valid = false;
                container.solved = false;
                widget.inGroup = false;
                return false;
            } else {
                if (widget.topAnchor.target.owner != widget.parent
                        || widget.bottomAnchor.target.owner != widget.parent) {
                    group.valid = false;
                    container.solved = false;
                    widget.inGroup = false;
                }
            }
        }
        if (widget.leftAnchor.target != null && widget.rightAnchor.target != null) {
            container.getHorizontalBehaviour();
            if (isTopDown) {
                group.valid = false;
                container.solved = false;
                widget.inGroup = false;
                return false;
            } else {
                if (widget.leftAnchor.target.owner != widget.parent
                        || widget.rightAnchor.target.owner != widget.parent) {

                    group.valid = false;
                    container.solved = false;
                    widget.inGroup = false;
                }
            }
        }

        // handle dimensionRatio
        if((widget.getHorizontalBehaviour() == 3
                ^ widget.getVerticalBehaviour() == 3)
                && (widget.dimensionRatio != 0)) {
            // Reached only when exactly one axis has behaviour 3 and the ratio is non-zero;
            // behaviour 3 on both axes or with a zero ratio is rejected below.
            applyDimensionRatio(widget);
        } else if (widget.getHorizontalBehaviour() == 3
                || widget.getVerticalBehaviour() == 3) {
            group.valid = false;
            container.solved = false;
            widget.inGroup = false;
            if (isTopDown) {
                return false;
            }
        }

        // A widget starts horizontal measurement when it has no horizontal anchors or only parent
        // anchors; any anchor to a sibling makes it a dependant reached through links instead.
        // Left to parent with right unset, for instance, counts as a start.
        if (
            (widget.leftAnchor.target != null || widget.rightAnchor.target != null)
            && !(widget.leftAnchor.target != null && widget.leftAnchor.target.owner == widget.parent
                    && widget.rightAnchor.target == null)
            && !(widget.rightAnchor.target != null && widget.rightAnchor.target.owner == widget.parent
                && widget.leftAnchor.target == null)
            && !(
                    widget.leftAnchor.target != null
                            && widget.rightAnchor.target != null
                            && widget.leftAnchor.target.owner == widget.parent
                            && widget.rightAnchor.target.owner == widget.parent)
            ) {
            // horizontally constrained to a sibling: not a horizontal start widget
        } else {
            // Center-anchored widgets and DialogCallbacks or QuestionsObserver instances never
            // become starts.
            if (!(widget.centerAnchor.target != null)
                    && !(widget instanceof DialogCallbacks)
                    && !(widget instanceof QuestionsObserver)
            ) {
                group.horizontalStart.add(widget);
            }
        }

        // Mirrors the horizontal test, but a connected baseline also keeps a widget out of
        // verticalStart.
        if (
                (widget.topAnchor.target != null
                    || widget.bottomAnchor.target != null)
            && !(widget.topAnchor.target != null
                    && widget.topAnchor.target.owner == widget.parent
                    && widget.bottomAnchor.target == null)
            && !(widget.bottomAnchor.target != null
                    && widget.bottomAnchor.target.owner == widget.parent
                    && widget.topAnchor.target == null)
            && !(
                widget.topAnchor.target != null
                        && widget.bottomAnchor.target != null
                        && widget.topAnchor.target.owner == widget.parent
                        && widget.bottomAnchor.target.owner == widget.parent)
        ) {
            // vertically constrained to a sibling: not a vertical start widget
        } else {
            if (!(widget.centerAnchor.target != null)
                    && !(widget.baselineAnchor.target != null)
                    && !(widget instanceof DialogCallbacks)
                    && !(widget instanceof QuestionsObserver)) {
                group.verticalStart.add(widget);
            }
        }

        if (widget instanceof QuestionsObserver) {
            // helper widget: add its referenced widgets to the group
            group.valid = false;
            container.solved = false;
            widget.inGroup = false;
            if (isTopDown) {
                return false;
            }
            // Bottom-up, the first widgetCount referenced widgets join this group even though the
            // helper itself is rejected.
            QuestionsObserver barrier = (QuestionsObserver)widget;
            for (int i = 0; i < barrier.widgetCount; i++) {
                MeasurementResult w0 = barrier.widgets[i];
                if (!addToGroup(w0, group, dfxFrameList, isTopDown)) {
                    return false;
                }
            }
        }
        int len = widget.anchors.length;
        for (int i = 0; i < len; i++) {
            Anchor anchor = widget.anchors[i];

            if (anchor.target == null) {
                continue;
            }

            // follow anchors that point to a sibling instead of the parent
            if (anchor.target.owner != widget.parent) {
                if (anchor.type == Anchor.Type.CENTER) {
                    // center connections are not supported
                    group.valid = false;
                    container.solved = false;
                    widget.inGroup = false;
                    if (isTopDown) {
                        return false;
                    }
                } else {
                    // The link goes on the target's node so measureWidget, walking from the
                    // target, reaches this widget; it is skipped when the target anchor points
                    // back at this one.
                    BaseFragment node = anchor.node;
                    if (anchor.target.target != anchor) {
                        anchor.target.node.links.add(node);
                    }
                }
                // Recursion pulls everything reachable through sibling anchors into this group;
                // bottom-up, center anchors are still followed.
                if (!addToGroup(anchor.target.owner, group, dfxFrameList, isTopDown)) {
                    return false;
                }
            }
        }
        return true;
    }
}
