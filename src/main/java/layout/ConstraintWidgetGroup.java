package layout;

import solver.Metrics;

import java.util.ArrayList;

/**
 *
 * A widget that holds a list of child widgets.
 *
 */
public class ConstraintWidgetGroup extends ConstraintWidget {
  public ArrayList<ConstraintWidget> children = new ArrayList<>();

  public ArrayList<ConstraintWidget> getChildren() {
    return children;
  }

  /**
   * update (children) this widget group
   */
  public void updateAll() {
    // The field is public and may have been set to null, so the walk stops there.
    if(children == null) {
      return;
    }
    for(int i = 0, size = children.size(); i < size; i++) {
      ConstraintWidget widget = children.get(i);

      // Recurses through nested groups only; other children are skipped.
      if(widget instanceof ConstraintWidgetGroup) {
        ((ConstraintWidgetGroup) widget).updateAll();
      }
    }
  }

  /**
   * Adds a new child to the group, removes it from its
   * previous group and sets its parent to be this.
   */
  public void addChild(ConstraintWidget widget) {
    children.add(widget);
    // The cast requires any previous parent to be a ConstraintWidgetGroup; any other parent type
    // throws ClassCastException.
    if(widget.getParent() != null) {
      ((ConstraintWidgetGroup) widget.getParent()).removeChild(widget);
    }
    widget.setParent(this);
  }

  public void removeChild(ConstraintWidget widget) {
    children.remove(widget);
    // A removed widget is also reset.
    widget.reset();
  }

  public void removeAllChildren() {
    // Unlike removeChild, this neither resets the children nor clears their parent.
    children.clear();
  }

  @Override
  public void reset() {
    children.clear();
    super.reset();
  }

  @Override
  public void applyMetrics(Metrics metrics) {
    super.applyMetrics(metrics);
    // Metrics go to this widget first, then to each direct child; nested groups pass them on
    // through this same override.
    for(int i = 0, size = children.size(); i < size; i++) {
      ConstraintWidget widget = children.get(i);
      widget.applyMetrics(metrics);
    }
  }
}
