package layout;

import solver.Measurer;

public class WidgetMeasurer {

  static boolean[] visited = new boolean[3];

  /**
   * Resolves the anchors of a widget that matches its parent, in each
   * direction where the parent does not wrap its content.
   */
  static void applyMatchParent(WidgetContainer parent, Measurer measurer, ConstraintWidget widget) {
    // Both axes start unresolved; a block below sets its axis to 2 only when it resolves that
    // axis, so an axis left out stays at -1.
    widget.horizontalResolution = -1;
    widget.verticalResolution = -1;

    // in horizontal pass ...
    if(parent.dimensionBehaviours[0] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT &&
      widget.dimensionBehaviours[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
      /**
       * The anchors sit at the parent's edges minus the margins,
       * so they can be resolved and set directly.
       */

      int left = widget.leftAnchor.margin;
      // The left edge is just the margin from the parent's origin; the right is measured back from
      // the parent's width, e.g. width 100 and right margin 8 put it at 92.
      int right = parent.getWidth() - widget.rightAnchor.margin;
      widget.leftAnchor.solution = measurer.resolve(widget.leftAnchor);
      widget.rightAnchor.solution = measurer.resolve(widget.rightAnchor);
      measurer.setValue(widget.leftAnchor.solution, left);
      measurer.setValue(widget.rightAnchor.solution, right);
      widget.horizontalResolution = 2;
      widget.setHorizontalDimension(left, right);
    }

    // in vertical pass ...
    if(parent.dimensionBehaviours[1] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT &&
      widget.dimensionBehaviours[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
      int top = widget.topAnchor.margin;
      int bottom = parent.getHeight() - widget.bottomAnchor.margin;
      widget.topAnchor.solution = measurer.resolve(widget.topAnchor);
      widget.bottomAnchor.solution = measurer.resolve(widget.bottomAnchor);
      measurer.setValue(widget.topAnchor.solution, top);
      measurer.setValue(widget.bottomAnchor.solution, bottom);

      // 8 is the gone visibility
      if(widget.baselineDistance > 0 || widget.getVisibility() == 8) {
        widget.baselineAnchor.solution = measurer.resolve(widget.baselineAnchor);
        measurer.setValue(widget.baselineAnchor.solution, top + widget.baselineDistance);
      }

      widget.verticalResolution = 2;
      widget.setVerticalDimension(top, bottom);
    }
  }

  /**
   * Returns true only when all the bits set in the mask
   * are set in the flags.
   */
  public static final boolean hasFlag(int flag, int mask) {
    // With mask 0 this is always true, since (flag & 0) == 0.
    return (flag & mask) == mask;
  }
}
