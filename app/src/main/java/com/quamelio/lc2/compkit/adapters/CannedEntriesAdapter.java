package com.quamelio.lc2.compkit.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.viewmodels.CannedViewModel;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Canned responses matching the text typed after "#", best matches first (CannedViewModel
 * order).
 */
public class CannedEntriesAdapter extends BaseRecyclerAdapter {

    private final BaseViewHolder.BaseInteractionListener listener;

    /**
     * The same entry compares as 0 whatever its match flag, so a new copy finds the stored one.
     */
    private Comparator<BaseViewModel> comparator = (BaseViewModel left, BaseViewModel right) -> {
        if (left.equals(right)) {
            return 0;
        }
        if (left instanceof CannedViewModel && right instanceof CannedViewModel) {
            int result = ((CannedViewModel) left).compareTo((CannedViewModel) right);
            return result != 0 ? result : left.getId().compareTo(right.getId());
        }
        return left.getId().compareTo(right.getId());
    };

    public CannedEntriesAdapter(Context context, BaseViewHolder.BaseInteractionListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * A new copy of a stored entry first sorts with the stored entry's match flag, so it replaces
     * that entry where it stands, and then moves to the place its own flag gives it.
     */
    @Override
    public synchronized int addOrUpdate(BaseViewModel item) {
        if (!(item instanceof CannedViewModel)) {
            return super.addOrUpdate(item);
        }
        CannedViewModel entry = (CannedViewModel) item;
        BaseViewModel stored = getItemById(entry.getId());
        if (stored instanceof CannedViewModel) {
            entry.setOldHasMatchingTag(((CannedViewModel) stored).getHasMatchingTag());
        }
        int index = super.addOrUpdate(entry);
        if (entry.hasOldMatchingState()) {
            entry.resetOldState();
            collection.recalculatePositionOfItemAt(index);
        }
        return index;
    }

    @Override
    protected Comparator<BaseViewModel> getComparator() {
        return comparator;
    }

    @Override
    public BaseViewHolder.BaseInteractionListener getListener() {
        return listener;
    }

    /**
     * Text, tags and query decide; the query matters because it sets the highlighting.
     */
    @Override
    protected boolean checkIfContentIsEqual(BaseViewModel one, BaseViewModel two) {
        if (one instanceof CannedViewModel && two instanceof CannedViewModel) {
            CannedViewModel first = (CannedViewModel) one;
            CannedViewModel second = (CannedViewModel) two;
            return TextUtils.equals(first.getText(), second.getText())
                    && Arrays.equals(first.getTags(), second.getTags())
                    && TextUtils.equals(first.getQuery(), second.getQuery());
        }
        return true;
    }
}
