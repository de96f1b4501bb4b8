package com.quamelio.lc2.compkit.adapters.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.viewholders.CannedViewHolder;
import com.quamelio.lc2.compkit.adapters.viewholders.ChatHeaderViewHolder;
import com.quamelio.lc2.compkit.adapters.viewholders.DividerViewHolder;
import com.quamelio.lc2.compkit.adapters.viewholders.SneakPeekViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.chats.ChatViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.common.SimpleHeaderViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.conversation.DateHeaderViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.conversation.MessageViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.conversation.PreChatSurveyViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.conversation.SystemMessageViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.profile.ProfileHeaderViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.profile.ProfileOptionViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.transfers.TransferViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.visitors.VisitorHeaderViewHolder;
import com.quamelio.lc2.livechat2.ui.adapters.viewholders.visitors.VisitorViewHolder;
import com.quamelio.lc2.livechat4.ui.adapters.viewholders.ClientDetailsAdditionalViewHolder;
import com.quamelio.lc2.livechat4.ui.adapters.viewholders.ClientDetailsNameViewHolder;
import com.quamelio.lc2.livechat4.ui.adapters.viewholders.ClientDetailsRequiredViewHolder;
import com.quamelio.lc2.livechat4.ui.adapters.viewholders.Lc4ChatViewHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * List adapter over a sorted collection. Subclasses give the order (getComparator), say when a
 * row must be redrawn (checkIfContentIsEqual) and supply the row listener. Items are the same
 * when BaseViewModel.equals holds (type and id), so adding an item that is already there replaces
 * it in place, as long as the comparator still finds it where it is stored.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String EXTRA_ITEMS = "items";

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final SortedCollection collection;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.collection = new SortedCollection(new SortedListAdapterCallback<BaseViewModel>(this) {
            @Override
            public int compare(BaseViewModel left, BaseViewModel right) {
                return getComparator().compare(left, right);
            }

            @Override
            public boolean areContentsTheSame(BaseViewModel oldItem, BaseViewModel newItem) {
                return checkIfContentIsEqual(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(BaseViewModel item1, BaseViewModel item2) {
                return item1.equals(item2);
            }
        });
    }

    protected abstract Comparator<BaseViewModel> getComparator();

    /**
     * False makes the row redraw when an item is replaced.
     */
    protected abstract boolean checkIfContentIsEqual(BaseViewModel one, BaseViewModel two);

    public abstract BaseViewHolder.BaseInteractionListener getListener();

    /**
     * Adds the item, or replaces the stored one equal to it, and returns its position.
     */
    public synchronized int addOrUpdate(BaseViewModel item) {
        return collection.add(item);
    }

    public boolean remove(BaseViewModel item) {
        return collection.remove(item);
    }

    public BaseViewModel remove(int position) {
        return collection.removeItemAt(position);
    }

    /**
     * Does nothing when no item has this id.
     */
    public void removeById(String id) {
        for (int i = collection.size() - 1; i >= 0; i--) {
            if (collection.get(i).getId().equalsIgnoreCase(id)) {
                collection.removeItemAt(i);
            }
        }
    }

    /**
     * -1 when the item is not in the list.
     */
    public int indexOf(BaseViewModel item) {
        return collection.indexOf(item);
    }

    public BaseViewModel getItem(int position) {
        return collection.get(position);
    }

    /**
     * Null instead of an exception for a position outside the list, e.g. when the list shrank
     * while a background pass was reading it.
     */
    public BaseViewModel getItemSafe(int position) {
        try {
            return collection.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Ids compare ignoring case, as in BaseViewModel.equals. Null when absent.
     */
    public BaseViewModel getItemById(String id) {
        for (BaseViewModel item : collection) {
            if (item.getId().equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The first in list order, or null when no item has that type.
     */
    public <K extends BaseViewModel> K getFirstItemOfType(Class<K> type) {
        for (BaseViewModel item : collection) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        return null;
    }

    /**
     * Drops every item not in the list, then adds or updates each one of it.
     */
    public void addAllRemoveUnpresent(List<? extends BaseViewModel> items) {
        for (int i = collection.size() - 1; i >= 0; i--) {
            if (!items.contains(collection.get(i))) {
                collection.removeItemAt(i);
            }
        }
        for (BaseViewModel item : items) {
            addOrUpdate(item);
        }
    }

    /**
     * The items in list order, under "items".
     */
    public Bundle getBundle() {
        ArrayList<BaseViewModel> items = new ArrayList<>();
        for (BaseViewModel item : collection) {
            items.add(item);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_ITEMS, items);
        return bundle;
    }

    /**
     * Puts back the items written by getBundle, replacing equal ones already in the list. A null
     * bundle changes nothing.
     */
    public void setBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ArrayList<BaseViewModel> items = bundle.getParcelableArrayList(EXTRA_ITEMS);
        if (items != null) {
            for (BaseViewModel item : items) {
                collection.add(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return collection.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getModelType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BaseViewModel.Types.CHAT:
                return new ChatViewHolder(inflater.inflate(R.layout.row_chat, parent, false), context);
            case BaseViewModel.Types.CHAT_HEADER:
                return new ChatHeaderViewHolder(inflater.inflate(R.layout.row_chat_header, parent, false), context);
            case BaseViewModel.Types.VISITOR:
                return new VisitorViewHolder(inflater.inflate(R.layout.row_visitor, parent, false), context);
            case BaseViewModel.Types.VISITOR_HEADER:
                return new VisitorHeaderViewHolder(inflater.inflate(R.layout.viewholder_visitor_header, parent, false), context);
            case BaseViewModel.Types.PROFILE_HEADER:
                return new ProfileHeaderViewHolder(inflater.inflate(R.layout.row_profile_header, parent, false), context);
            case BaseViewModel.Types.PROFILE_OPTION:
                return new ProfileOptionViewHolder(inflater.inflate(R.layout.row_profile_option, parent, false), context);
            case BaseViewModel.Types.RIGHT_MESSAGE:
                return new MessageViewHolder(inflater.inflate(R.layout.row_message_right, parent, false), context);
            case BaseViewModel.Types.LEFT_MESSAGE:
                return new MessageViewHolder(inflater.inflate(R.layout.row_message_left, parent, false), context);
            case BaseViewModel.Types.SYSTEM_MESSAGE:
                return new SystemMessageViewHolder(inflater.inflate(R.layout.row_system_message, parent, false), context);
            case BaseViewModel.Types.PRECHAT_SURVEY:
                return new PreChatSurveyViewHolder(inflater.inflate(R.layout.row_prechat_survey, parent, false), context);
            case BaseViewModel.Types.DATE_HEADER:
                return new DateHeaderViewHolder(inflater.inflate(R.layout.row_date_header, parent, false), context);
            case BaseViewModel.Types.TRANSFER:
                return new TransferViewHolder(inflater.inflate(R.layout.row_transfer, parent, false), context);
            case BaseViewModel.Types.LC4_CHAT:
                return new Lc4ChatViewHolder(inflater.inflate(R.layout.row_lc4_chat, parent, false), context);
            case BaseViewModel.Types.CLIENT_DETAILS_NAME:
                return new ClientDetailsNameViewHolder(inflater.inflate(R.layout.row_client_details_name, parent, false), context);
            case BaseViewModel.Types.CLIENT_DETAILS_REQUIRED:
                return new ClientDetailsRequiredViewHolder(inflater.inflate(R.layout.row_client_details_required, parent, false), context);
            case BaseViewModel.Types.CLIENT_DETAILS_ADDITIONAl:
                return new ClientDetailsAdditionalViewHolder(inflater.inflate(R.layout.row_client_details_additional, parent, false), context);
            case BaseViewModel.Types.DIVIDER:
                return new DividerViewHolder(inflater.inflate(R.layout.row_divider, parent, false), context);
            case BaseViewModel.Types.CANNED_ENTRY:
                return new CannedViewHolder(inflater.inflate(R.layout.row_canned, parent, false), context);
            case BaseViewModel.Types.RIGHT_SNEAKPEEK:
                return new SneakPeekViewHolder(inflater.inflate(R.layout.row_sneakpeek_right, parent, false), context);
            case BaseViewModel.Types.LEFT_SNEAKPEEK:
                return new SneakPeekViewHolder(inflater.inflate(R.layout.row_sneakpeek_left, parent, false), context);
            case BaseViewModel.Types.SIMPLE_HEADER:
                return new SimpleHeaderViewHolder(inflater.inflate(R.layout.row_simple_header, parent, false), context);
            default:
                throw new IllegalArgumentException("No view holder for model type " + viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(getItem(position), getListener());
    }

    /**
     * Without a payload this is the full bind above, so overrides of that one still run.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.onBind(getItem(position), getListener(), payloads);
        }
    }

    /**
     * Sorted list that can also be walked in order and emptied of one model class.
     */
    protected static class SortedCollection extends SortedList<BaseViewModel> implements Iterable<BaseViewModel> {

        SortedCollection(SortedList.Callback<BaseViewModel> callback) {
            super(BaseViewModel.class, callback);
        }

        /**
         * Removes every item that is an instance of the class, subclasses included.
         */
        public void removeByType(Class<? extends BaseViewModel> type) {
            for (int i = size() - 1; i >= 0; i--) {
                if (type.isInstance(get(i))) {
                    removeItemAt(i);
                }
            }
        }

        /**
         * Walks positions 0 to size()-1, reading the size on each step; it does not copy the list.
         */
        @Override
        public Iterator<BaseViewModel> iterator() {
            return new Iterator<BaseViewModel>() {
                private int position = 0;

                @Override
                public boolean hasNext() {
                    return position < size();
                }

                @Override
                public BaseViewModel next() {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    return get(position++);
                }
            };
        }
    }
}
