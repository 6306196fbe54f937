/*
 * Maps the selected tab's position to a panel: position 0 shows the size panel and every other
 * position shows the blur panel, while unselecting or reselecting a tab changes nothing.
 */
package app.blur.editor;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab 0 shows the size panel, tab 1 the blur panel.
 */
public class TabSelectHandler implements TabLayout.OnTabSelectedListener {
   public final BlurFragment fragment;

   public TabSelectHandler(BlurFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onTabSelected(TabLayout.Tab tab) {
      if (tab.getPosition() == 0) fragment.showFragment(fragment.sizePanel);
      else fragment.showFragment(fragment.blurPanel);
   }

   @Override
   public void onTabUnselected(TabLayout.Tab tab) {
   }

   @Override
   public void onTabReselected(TabLayout.Tab tab) {
   }
}
