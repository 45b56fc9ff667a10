/*
 * Shared lifecycle for the app's fragments: hides the soft keyboard on start and stop, and on
 * start makes the root view swallow taps and wires a visible left button to pop the back stack.
 */
package com.ixnetor.sports.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.calritia.cx.R;

public class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // A click listener makes the root clickable, so taps on empty space stop here instead of
        // reaching a fragment added underneath.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        final Button button = (Button) getView().findViewById(R.id.ID_BTN_LEFT);
        // Checked only at start; a button hidden then gets no back handler.
        if (button != null && button.getVisibility() == View.VISIBLE) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
