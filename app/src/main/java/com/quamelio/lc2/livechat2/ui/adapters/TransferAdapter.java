/*
 * Shows transfer items grouped under numeric headers, ordered by type and then id. Each header is
 * placed ahead of the transfers whose type equals its id. The comparator interleaves the two kinds
 * by parsing each header's id as an integer. checkIfContentIsEqual decides which updates count as
 * changed.
 */
package com.quamelio.lc2.livechat2.ui.adapters;

import android.content.Context;

import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.common.SimpleHeaderViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.transfers.TransferViewModel;

import java.util.Comparator;

public class TransferAdapter extends BaseRecyclerAdapter {
    private final BaseViewHolder.BaseInteractionListener listener;

    /**
     * Example: a header with id "2" sorts after all type-1 transfers and before every type-2
     * transfer. Header ids must be decimal integers, as Integer.parseInt throws otherwise.
     */
    private Comparator<BaseViewModel> comparator = (BaseViewModel left, BaseViewModel right) -> {
        if (left instanceof TransferViewModel && right instanceof TransferViewModel) {
            TransferViewModel leftTransfer = (TransferViewModel) left;
            TransferViewModel rightTransfer = (TransferViewModel) right;
            int leftState = leftTransfer.getType();
            int rightState = rightTransfer.getType();
            if (leftTransfer.equals(rightTransfer)) {
                return 0;
            }
            // Transfers sort by ascending type, with ids deciding within a type.
            if (leftState < rightState) {
                return -1;
            }
            if (leftState == rightState) {
                return leftTransfer.getId().compareTo(rightTransfer.getId());
            }
            return 1;
        } else if (left instanceof TransferViewModel && right instanceof SimpleHeaderViewModel) {
            TransferViewModel leftTransfer = (TransferViewModel) left;
            SimpleHeaderViewModel headerViewModel = (SimpleHeaderViewModel) right;
            // A transfer precedes a header only when its type is below the header's number. An
            // equal or higher type puts the header first.
            if (leftTransfer.getType() < Integer.parseInt(headerViewModel.getId())) {
                return -1;
            }
            return 1;
        } else if (left instanceof SimpleHeaderViewModel && right instanceof TransferViewModel) {
            SimpleHeaderViewModel headerViewModel = (SimpleHeaderViewModel) left;
            // Mirror of the case above with the names swapped: leftItem is the transfer's type. A
            // type equal to or above the header number returns -1, putting the header first.
            int leftItem = ((TransferViewModel) right).getType();
            int rightItem = Integer.parseInt(headerViewModel.getId());
            if (leftItem > rightItem) {
                return -1;
            }
            if (leftItem == rightItem) {
                return -1;
            }
            return 1;
        } else if (left instanceof SimpleHeaderViewModel && right instanceof SimpleHeaderViewModel) {
            // Headers order by ascending number. A larger left header falls through to the final
            // 1.
            int leftItem = Integer.parseInt(left.getId());
            int rightItem = Integer.parseInt(right.getId());
            if (leftItem < rightItem) {
                return -1;
            } else if (leftItem == rightItem) {
                return 0;
            }
        }
        // Any other pairing returns 1, placing left after right.
        return 1;
    };

    public TransferAdapter(Context context, BaseViewHolder.BaseInteractionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected boolean checkIfContentIsEqual(BaseViewModel oldItem, BaseViewModel newItem) {
        if (oldItem instanceof TransferViewModel && newItem instanceof TransferViewModel) {
            TransferViewModel oldTransferModel = (TransferViewModel) oldItem;
            TransferViewModel newTransferModel = (TransferViewModel) newItem;
            // A transfer counts as changed when its name, accepting flag, chat count or type
            // differ.
            if (!oldTransferModel.getName().equals(newTransferModel.getName()) ||
                    oldTransferModel.isAcceptingChats() != newTransferModel.isAcceptingChats() ||
                    oldTransferModel.getChatCount() != newTransferModel.getChatCount() ||
                    oldTransferModel.getType() != newTransferModel.getType()) {
                return false;
            }
        }
        // Headers differ only by id, ignoring case. A transfer paired with a header counts as
        // equal.
        if (oldItem instanceof SimpleHeaderViewModel && newItem instanceof SimpleHeaderViewModel) {
            SimpleHeaderViewModel headerViewModelOne = (SimpleHeaderViewModel) oldItem;
            SimpleHeaderViewModel headerViewModelTwo = (SimpleHeaderViewModel) newItem;
            if (!headerViewModelOne.getId().equalsIgnoreCase(headerViewModelTwo.getId())) {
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
    public BaseViewHolder.BaseInteractionListener getListener() {
        return listener;
    }
}
