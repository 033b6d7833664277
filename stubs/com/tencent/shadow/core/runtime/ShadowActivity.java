// Stand-in for the plug-in runtime's activity base (the host program that loads this app as a plug-in
// is not rebuilt): here the screens run in an ordinary FragmentActivity.
package com.tencent.shadow.core.runtime;

import androidx.fragment.app.FragmentActivity;

public class ShadowActivity extends FragmentActivity {
}
