package app.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bridge.ResourceLoader;
import app.widget.LoadingDialog;

/**
 * Base for the hall's tab fragments: inflates the layout named by the subclass from the resource
 * package and finds views by name inside this fragment's own root.
 */
public abstract class BaseFragment extends Fragment {
    public LoadingDialog loadingDialog;
    public View contentView;

    /** A layout id in the resource package, from ResourceLoader.getLayoutId. */
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(ResourceLoader.INSTANCE.resources.getLayout(getLayoutId()), container, false);
        return contentView;
    }

    // Searches only this fragment's root: the tab fragments share ids inside one activity. Falls
    // back to a view tagged with the name, like BaseActivity.
    public <T extends View> T findViewByName(String name) {
        if (contentView == null) {
            return null;
        }
        View target = contentView.findViewById(ResourceLoader.getViewIdByName(name));
        if (target == null) {
            target = contentView.findViewWithTag(name);
        }
        return (T) target;
    }

    public void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void showLoading() {
        // The dialog is created once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
