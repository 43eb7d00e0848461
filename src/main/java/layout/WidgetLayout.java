/*
 * Holds a layout's minimum size, padding, offsets and measured size, all starting at zero, plus a
 * measure cache; laying out only marks each non-null child in the first childCount array slots
 * dirty.
 */
package layout;

import measure.MeasureSupport.MeasureCache;
import measure.MeasureSupport.MeasureListener;

public class WidgetLayout extends ConstraintBase {
  private int minWidth = 0;
  private int minHeight = 0;
  private int paddingLeft = 0;
  private int paddingTop = 0;
  private int paddingRight = 0;
  private int paddingBottom = 0;
  private int offsetX = 0;
  private int offsetY = 0;
  private boolean dirty = false;

  private int measuredWidth = 0;
  private int measuredHeight = 0;

  protected MeasureCache measureCache = new MeasureCache();
  MeasureListener measureListener = null;

  @Override
  public void layout(WidgetContainer parent) {
    relayoutChildren();
  }

  public void relayoutChildren() {
    for(int i = 0; i < childCount; i++) {
      ConstraintWidget child = children[i];

      // Empty slots below childCount are skipped rather than dereferenced.
      if(child == null) {
        continue;
      }

      child.markDirty(true);
    }
  }

  public boolean isDirty() {
    return dirty;
  }
}
