/*
 * Empty subclass of Animation that adds no behaviour of its own.
 */
package base;

import android.view.animation.Animation;

public class DefaultBase extends Animation {

}
