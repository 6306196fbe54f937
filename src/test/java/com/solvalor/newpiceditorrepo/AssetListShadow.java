package com.solvalor.newpiceditorrepo;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix: Robolectric's AssetManager.list on the resource apk names nested files as "dir/file";
 * Android names only the directory, which the app's asset lists (bg/, stickers/, ...) rely on.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {

  @Implementation
  protected static String[] nativeList(long ptr, String path) throws IOException {
    String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
    if (names == null) {
      return null;
    }
    Set<String> entries = new LinkedHashSet<>();
    for (String name : names) {
      int slash = name.indexOf('/');
      entries.add(slash < 0 ? name : name.substring(0, slash));
    }
    return entries.toArray(new String[0]);
  }
}
