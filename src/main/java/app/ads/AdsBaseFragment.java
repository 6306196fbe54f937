/*
 * An empty abstract Fragment base that AdsFragment extends, adding no behavior of its own.
 */
package app.ads;

import androidx.fragment.app.Fragment;

public abstract class AdsBaseFragment extends Fragment {
}
