/*
 * Holds a named group of ImageItem entries and a count that starts at zero.
 */
package com.valvoria.uya.photo.util;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
