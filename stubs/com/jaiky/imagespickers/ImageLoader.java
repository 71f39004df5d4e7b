// Stand-in for the image picker (com.jaiky.imagespickers): the picture loader that a picker
// config is built with. The stand-in shows no pictures, so it asks nothing of the loader.
package com.jaiky.imagespickers;

public interface ImageLoader {
}
