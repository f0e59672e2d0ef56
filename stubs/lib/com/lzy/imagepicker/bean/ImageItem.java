package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for lzy ImagePicker's picked image: its name and path on the device.
 */
public class ImageItem implements Serializable {

    public String name;
    public String path;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && String.valueOf(path).equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return String.valueOf(path).hashCode();
    }
}
