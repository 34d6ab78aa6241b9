/*
 * Declares an empty support Fragment with no members, so it keeps all of the base class's
 * behaviour.
 */
package com.cynevo.studio.clean.booster.master.fragments.placeholder;

import android.support.v4.app.Fragment;

public class PlaceholderFragment extends Fragment {}
