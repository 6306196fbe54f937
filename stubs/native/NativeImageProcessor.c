/* Stand-in for the native image-processing library that EditActivity loads with System.loadLibrary("NativeImageProcessor"); it only has to load. */
