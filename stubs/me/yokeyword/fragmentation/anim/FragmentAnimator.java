// Stand-in for the Fragmentation library (me.yokeyword.fragmentation, not served): the animator
// type its fragments return; it carries no animation here.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
