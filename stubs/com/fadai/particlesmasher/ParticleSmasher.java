// Stands in for the ParticleSmasher library's com.fadai.particlesmasher.ParticleSmasher: the smash effect's overlay,
// a full-window view laid over the activity's content; ParticleSmasherView draws the effect.
package com.fadai.particlesmasher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ParticleSmasher extends View {
    public ParticleSmasher(Activity activity) {
        super(activity);
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
