// Stand-in for the video player library's BaseVideoController (com.dueeeke.videoplayer): a layer
// over the player that passes the player's state and progress on to its control components.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

/** Controller stand-in: holds control components and forwards state and progress to them. */
public class BaseVideoController extends FrameLayout {
    protected final Set<IControlComponent> components = new LinkedHashSet<>();

    public BaseVideoController(Context context) {
        super(context);
    }

    /** A private component is only told of changes; another one that is a View is also shown. */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        components.add(component);
        if (!isPrivate && component instanceof View) {
            addView((View) component);
        }
    }

    public void removeAllControlComponent() {
        for (IControlComponent component : components) {
            if (component instanceof View) {
                removeView((View) component);
            }
        }
        components.clear();
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : components) {
            component.onPlayStateChanged(playState);
        }
    }

    public void setProgress(int duration, int position) {
        for (IControlComponent component : components) {
            component.setProgress(duration, position);
        }
    }
}
