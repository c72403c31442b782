/* Stand-in for the photo-filter library's native part, libNativeImageProcessor: the filters
 * here do their pixel work in Java (stubs/app/photofilter/pack), so the library only has to load. */
