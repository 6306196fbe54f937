// Stand-in for org.wysaid (android-gpuimage-plus) TextureRenderer: only its Viewport, the area the
// image is drawn in, is used here.
package org.wysaid.texUtils;

public class TextureRenderer {
    public static class Viewport {
        public int x, y, width, height;

        public Viewport(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
