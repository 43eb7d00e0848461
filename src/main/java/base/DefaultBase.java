package base;

import anim.Animation;

public class DefaultBase extends Animation {

}
