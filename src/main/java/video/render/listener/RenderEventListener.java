/*
 * Callback interface that receives a renderer, a state name, an int and a view-changed flag.
 */
package video.render.listener;

import c.i.a.p.c.a_2;

public interface RenderEventListener {

   public void onRenderStateChanged(
           a_2 renderer,
           String stateName,
           int slow,
           boolean viewChanged
   );
}
