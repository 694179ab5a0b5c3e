package com.quavonex.livetalk.strangerscall.Main_Menu.RelateToFragment_OnBack;

import androidx.fragment.app.Fragment;

/**
 * Base of every screen that replaces R.id.MainMenuFragment.
 */
public class RootFragment extends Fragment {
}
