/*
 * Lists visitors grouped by state under sticky headers, ordered by state, then last visit time,
 * then id. addOrUpdate places an item using its previous state while oldState is set. It then
 * clears oldState and asks the collection to recompute the item's position by its current state.
 * getHeaderId groups consecutive visitors by state for the sticky-headers library.
 * onBindHeaderViewHolder fills one shared header model with that state and its count from the map
 * given to setStateCounts.
 */
package com.quamelio.lc2.livechat2.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.visitors.VisitorHeaderViewHolder;
import com.quamelio.lc2.livechat2.ui.viewmodels.visitors.VisitorHeaderViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.visitors.VisitorViewModel;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Comparator;
import java.util.HashMap;

public class VisitorAdapter extends BaseRecyclerAdapter implements StickyRecyclerHeadersAdapter<VisitorHeaderViewHolder> {
    /**
     * One header model is reused for every header bind. Each bind overwrites its state and count
     * before handing it to the holder.
     */
    VisitorHeaderViewModel header = new VisitorHeaderViewModel(0);
    private BaseViewHolder.BaseInteractionListener listener;
    /**
     * While oldState is not -1 it stands in for state, so an item being updated is compared by
     * where it was sorted before.
     */
    private Comparator<BaseViewModel> comparator = (BaseViewModel left, BaseViewModel right) -> {
        if (left instanceof VisitorViewModel && right instanceof VisitorViewModel) {
            VisitorViewModel leftVisitor = (VisitorViewModel) left;
            VisitorViewModel rightVisitor = (VisitorViewModel) right;
            int leftState;
            int rightState;
            if (leftVisitor.getOldState() != -1) {
                leftState = leftVisitor.getOldState();
            } else {
                leftState = leftVisitor.getState();
            }
            if (rightVisitor.getOldState() != -1) {
                rightState = rightVisitor.getOldState();
            } else {
                rightState = rightVisitor.getState();
            }

            if (leftVisitor.equals(rightVisitor)) {
                return 0;
            }
            // Lower states come first. Within a state, the earlier last visit time comes first
            // (100 before 250), and then ids decide. A left state above the right, and any pair
            // that is not two visitors, return 1.
            if (leftState < rightState) {
                return -1;
            }
            if (leftState == rightState) {
                if (leftVisitor.getLastVisitTime() < rightVisitor.getLastVisitTime()) {
                    return -1;
                }
                if (leftVisitor.getLastVisitTime() > rightVisitor.getLastVisitTime()) {
                    return 1;
                }
                return leftVisitor.getId().compareTo(rightVisitor.getId());
            }
        }
        return 1;
    };
    private HashMap<Integer, Integer> counts = new HashMap<>();

    public VisitorAdapter(Context context, BaseViewHolder.BaseInteractionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public synchronized int addOrUpdate(BaseViewModel item) {
        int index = super.addOrUpdate(item);
        // oldState is cleared only after the base call, so the comparator used the old state
        // during it. The position is then recomputed with the current state.
        if (item instanceof VisitorViewModel) {
            ((VisitorViewModel) item).setOldState(-1);
        }
        collection.recalculatePositionOfItemAt(index);
        return index;
    }

    @Override
    protected boolean checkIfContentIsEqual(BaseViewModel one, BaseViewModel two) {
        if (one instanceof VisitorViewModel && two instanceof VisitorViewModel) {
            // A visitor counts as changed when either name or page is null, or when name, page,
            // state or country flag differ.
            if (((VisitorViewModel) one).getName() == null || ((VisitorViewModel) two).getName() == null || !((VisitorViewModel) one).getName().equals(((VisitorViewModel) two).getName()) || ((VisitorViewModel) one).getPage() == null || ((VisitorViewModel) two).getPage() == null || !((VisitorViewModel) one).getPage().equals((((VisitorViewModel) two).getPage())) ||
                    ((VisitorViewModel) one).getState() != ((VisitorViewModel) two).getState() || ((VisitorViewModel) one).getCountryFlag() != ((VisitorViewModel) two).getCountryFlag()) {
                return false;
            }
        } else if (one instanceof VisitorHeaderViewModel && two instanceof VisitorHeaderViewModel) {
            // Headers differ only by count. Any other pair counts as equal.
            int oldCount = ((VisitorHeaderViewModel) one).getCount();
            int newCount = ((VisitorHeaderViewModel) two).getCount();
            if (oldCount != newCount) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected Comparator<BaseViewModel> getComparator() {
        return comparator;
    }

    @Override
    public long getHeaderId(int position) {
        // Positions past the end, and rows that are not visitors, get -1. The sticky-headers
        // library shows one header per run of rows sharing an id, so each visitor state gets its
        // own header.
        if (position < getItemCount()) {
            BaseViewModel item = getItem(position);
            if (item instanceof VisitorViewModel) {
                return ((VisitorViewModel) item).getState();
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public BaseViewHolder.BaseInteractionListener getListener() {
        return listener;
    }

    /**
     * Replaces the map reference. Headers already shown keep their old count until they are bound
     * again.
     */
    public void setStateCounts(HashMap<Integer, Integer> counts) {
        this.counts = counts;
    }

    @Override
    public void onBindHeaderViewHolder(VisitorHeaderViewHolder viewholder, int position) {
        // The row at position must be a visitor, since it is cast without a check.
        int status = ((VisitorViewModel) getItem(position)).getState();
        header.setState(status);
        // A state absent from the map shows a count of 0.
        Integer count = counts.get(status);
        if (count != null) {
            header.setCount(count);
        } else {
            header.setCount(0);
        }
        viewholder.onBind(header, listener);
    }

    @Override
    public VisitorHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent only supplies layout params.
        return new VisitorHeaderViewHolder(inflater.inflate(R.layout.viewholder_visitor_header, parent, false), context);
    }
}
