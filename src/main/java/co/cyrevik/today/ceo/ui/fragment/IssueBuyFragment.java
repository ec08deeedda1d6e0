/*
 * Declares a DialogFragment subclass that adds no members of its own.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.app.DialogFragment;

public class IssueBuyFragment extends DialogFragment{
}
