/*
 * Abstract fragment base that inflates a shared list layout, takes the hosting activity's support
 * fragment manager, gives the RecyclerView a vertical LinearLayoutManager and then calls the
 * subclass's loadData. Because loadData runs last inside onCreateView, subclasses can rely on
 * recyclerView and fragmentManager being set when it runs.
 */
package cn.nordalix.inspectionframework.widget.crumbview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.inspectionframework.R;

public abstract class BaseBreadCrumbFragment<T> extends Fragment {

    protected RecyclerView recyclerView;
    public FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null root, so the parent container plays no part in
        // building it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_base_bread_crumb_fragment, null);
        fragmentManager = getActivity().getSupportFragmentManager();
        initRecyclerView(view);
        loadData();
        return view;
    }

    public abstract void loadData();

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

}
