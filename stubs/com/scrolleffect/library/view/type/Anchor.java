// Stand-in for the scroll-effect library (com.scrolleffect.library), which this build cannot have:
// the view a scroll listener moves.
package com.scrolleffect.library.view.type;

public enum Anchor {
    FOOTER
}
