// Stand-in for the image picker library, which is not served (see RxImagePicker).
package com.mlsdev.rximagepicker;

public enum Sources {
    CAMERA
}
