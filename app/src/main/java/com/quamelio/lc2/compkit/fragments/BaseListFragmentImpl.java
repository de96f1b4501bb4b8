package com.quamelio.lc2.compkit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.layoutmanagers.WrapContentLinearLayoutManager;
import com.quamelio.lc2.compkit.presenters.BaseListPresenterImpl;

/**
 * A RecyclerView screen driven by a list presenter. The presenter is made in onCreate, attached
 * and loaded once the view state is restored (onLoad with the arguments on a fresh start,
 * onLoadFromInstance after a restart) and detached in onDestroy.
 * The layout must hold a RecyclerView "list"; a TextView "empty" and a View "progress" are used
 * when present.
 */
public abstract class BaseListFragmentImpl<P extends BaseListPresenterImpl> extends Fragment implements BaseListFragment {

    /**
     * onLoadMore is asked for once the last visible row is this close to the end.
     */
    private static final int LOAD_MORE_THRESHOLD = 5;

    protected BaseRecyclerAdapter adapter;
    private RecyclerView list;
    private TextView empty;
    private View progress;

    private P presenter;
    private LinearLayoutManager layoutManager;
    private View root;
    private String selectedId = "";

    public abstract P initializePresenter();

    public abstract BaseRecyclerAdapter newAdapterInstance();

    /**
     * String shown when the list is empty; 0 shows none.
     */
    protected abstract int getEmptyTextId();

    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    /**
     * Null leaves the list without item animations.
     */
    protected RecyclerView.ItemAnimator newItemAnimatorInstance() {
        return new DefaultItemAnimator();
    }

    /**
     * Built after the adapter, so decorations may use it.
     */
    protected RecyclerView.ItemDecoration[] newItemDecoratorsInstance() {
        return new RecyclerView.ItemDecoration[0];
    }

    /**
     * True lays position 0 out at the bottom, as in a conversation.
     */
    protected boolean isReverse() {
        return false;
    }

    protected boolean isSelectable() {
        return false;
    }

    /**
     * While true, reaching the end does not ask for more.
     */
    protected boolean isLoading() {
        return false;
    }

    protected void onLoadMore() {
    }

    /**
     * Called when a scroll stops with position 0 visible.
     */
    protected void onScrolledToBeginning() {
    }

    /**
     * First and last visible positions after each scroll or layout pass.
     */
    protected void onItemsVisibilityChanged(int start, int end) {
    }

    protected void assignViews(View rootView) {
        list = (RecyclerView) rootView.findViewById(R.id.list);
        empty = (TextView) rootView.findViewById(R.id.empty);
        progress = rootView.findViewById(R.id.progress);

        if (empty != null) {
            int emptyTextId = getEmptyTextId();
            empty.setText(emptyTextId != 0 ? getString(emptyTextId) : "");
        }

        // Kept across view re-creation, so the rows stay while the fragment lives.
        if (adapter == null) {
            adapter = newAdapterInstance();
        }
        layoutManager = new WrapContentLinearLayoutManager(getContext(), isReverse());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(newItemAnimatorInstance());
        list.setAdapter(adapter);
        RecyclerView.ItemDecoration[] decorations = newItemDecoratorsInstance();
        if (decorations != null) {
            for (RecyclerView.ItemDecoration decoration : decorations) {
                list.addItemDecoration(decoration);
            }
        }
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstVisibleItemPosition() == 0) {
                    onScrolledToBeginning();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                onItemsVisibilityChanged(first, last);
                if (dy != 0 && !isLoading() && last >= adapter.getItemCount() - LOAD_MORE_THRESHOLD) {
                    onLoadMore();
                }
            }
        });
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initializePresenter();
        presenter.setIsTablet(isTablet());
        presenter.setOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(), container, false);
        assignViews(root);
        return root;
    }

    /**
     * Runs after onViewCreated of every subclass, so the presenter finds all views in place.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        presenter.onAttach(this, savedInstanceState);
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            presenter.onLoad(arguments != null ? arguments : new Bundle());
        } else {
            presenter.onLoadFromInstance(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the first attach the presenter has no view to read the list from.
        if (presenter != null && presenter.isViewAvailable()) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (list != null) {
            list.setAdapter(null);
        }
        list = null;
        empty = null;
        progress = null;
        layoutManager = null;
        root = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDetach();
    }

    @Override
    public boolean isAvailable() {
        return isAdded() && root != null;
    }

    /**
     * Tablets are screens at least 600dp wide on their shortest side.
     */
    @Override
    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public void addOrUpdate(BaseViewModel item) {
        adapter.addOrUpdate(item);
    }

    @Override
    public void remove(BaseViewModel item) {
        adapter.remove(item);
    }

    @Override
    public void removeById(String id) {
        adapter.removeById(id);
    }

    @Override
    public BaseViewModel getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public int getItemCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public void showEmpty() {
        setVisibility(list, View.GONE);
        setVisibility(empty, View.VISIBLE);
        setVisibility(progress, View.GONE);
    }

    @Override
    public void showList() {
        setVisibility(list, View.VISIBLE);
        setVisibility(empty, View.GONE);
        setVisibility(progress, View.GONE);
    }

    @Override
    public void showProgress(boolean show) {
        setVisibility(progress, show ? View.VISIBLE : View.GONE);
    }

    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void scrollToTop() {
        scrollToPosition(0);
    }

    @Override
    public void scrollToPosition(int position) {
        if (list != null) {
            list.scrollToPosition(position);
        }
    }

    @Override
    public int getCurrentPosition() {
        return layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : RecyclerView.NO_POSITION;
    }

    /**
     * "" until an id is selected.
     */
    @Override
    public String getSelectedId() {
        return selectedId;
    }

    /**
     * Kept only when the list is selectable; null clears the selection.
     */
    public void setSelectedId(String id) {
        if (isSelectable()) {
            selectedId = id != null ? id : "";
        }
    }

    @Override
    public void setTitle(int titleId) {
        getActivity().setTitle(titleId);
    }

    @Override
    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    /**
     * Shows or hides the up arrow of the host's action bar.
     */
    @Override
    public void setBackNavigation(boolean enabled) {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        }
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void finishWithResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        activity.setResult(resultCode, data);
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        getActivity().onBackPressed();
    }

    @Override
    public Bundle getParcelableList() {
        return adapter != null ? adapter.getBundle() : new Bundle();
    }

    @Override
    public void setParcelableList(Bundle bundle) {
        if (adapter != null) {
            adapter.setBundle(bundle);
        }
    }
}
