/*
 * Inflates the fragment_mine layout and returns it as the fragment's view. No data is bound, and
 * the inflater and container arguments are unused.
 */
package nordevio.chaoban.com.code.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nordevio.chaoban.com.code.R;

public class MineFragment extends Fragment {
    private View mFragmentView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout parameters are not applied at
        // inflation.
        mFragmentView =  View.inflate(getContext(), R.layout.fragment_mine,null);
        return mFragmentView;
    }
}
