/*
 * Forces center-crop scaling on each ImageView added to a watched ViewGroup (the native ad's media
 * view), so added images fill it, cropping where needed; the constructor ignores the fragment.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CenterCropChildListener implements ViewGroup.OnHierarchyChangeListener {

       public CenterCropChildListener(AdsFragment fragment){

       }

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof ImageView) {
               ImageView imageView = (ImageView) child;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // requestLayout makes the new scale type take effect on the next layout pass.
                imageView.requestLayout();
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
}
