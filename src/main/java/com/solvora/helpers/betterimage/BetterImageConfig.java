/*
 * Integer request codes that tell apart the document, gallery, multi-select, camera and chooser
 * results an activity receives.
 */
package com.solvora.helpers.betterimage;

public interface BetterImageConfig {

    int REQ_PICK_PICTURE_FROM_DOCUMENTS = 7457;
    int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    int REQ_TAKE_PICTURE = 7459;
    int REQ_SOURCE_CHOOSER = 7460;
    int REQ_PICK_PICTURE_FROM_GALLERY_MULTI_SELECT = 7462;
}
