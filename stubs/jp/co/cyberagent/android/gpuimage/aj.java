// Stand-in for the GPUImage library, whose OpenGL renderer Robolectric can't run: a preset filter
// whose kind nothing in the app names, so it draws the picture unchanged.
package jp.co.cyberagent.android.gpuimage;

public class aj extends GPUImageFilter {
}
