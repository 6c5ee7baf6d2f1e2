/*
 * Callback that AppContext.cameraResponseAccept invokes when a photo is accepted.
 */
package com.sydavia.dasl.patanalysis.Controller;

public interface CameraResponse {
    void onAcceptPhoto();
}
