package com.lzy.imagepicker.view;

/**
 * Stand-in for lzy ImagePicker's crop frame; only its shapes are named by the app.
 */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
