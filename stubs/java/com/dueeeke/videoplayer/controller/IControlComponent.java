// Stand-in for the video player library's control component interface (com.dueeeke.videoplayer):
// a part of a controller that follows the player's state and progress.
package com.dueeeke.videoplayer.controller;

/** Told by its controller of each play state and, while playing, of the progress. */
public interface IControlComponent {
    void onPlayStateChanged(int playState);

    void setProgress(int duration, int position);
}
